// Stand-in for the maker's AST edit helpers: writes declarations, annotations and imports through the edit's rewrite.
package com.bea.workshop.common.ast;

import java.util.List;

import org.eclipse.jdt.core.dom.*;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

public class WriterUtil {
    /** Inserts the field source after the type's last field (first in the body when it has none). */
    public static ITrackedNodePosition insertField(TypeDeclaration type, String fieldSource, WriterContext ctx) {
        ASTRewrite rewrite = ctx.getRewrite();
        ASTNode field = rewrite.createStringPlaceholder(normalize(fieldSource, ctx), ASTNode.FIELD_DECLARATION);
        ListRewrite body = rewrite.getListRewrite(type, type.getBodyDeclarationsProperty());
        List<?> decls = type.bodyDeclarations();
        FieldDeclaration last = null;
        for (Object o : decls) {
            if (o instanceof FieldDeclaration) last = (FieldDeclaration) o;
        }
        if (last != null) body.insertAfter(field, last, null);
        else body.insertFirst(field, null);
        return rewrite.track(field);
    }

    /** Appends the method source to the type's body. */
    public static ITrackedNodePosition insertMethod(TypeDeclaration type, String methodSource, WriterContext ctx) {
        ASTRewrite rewrite = ctx.getRewrite();
        ASTNode method = rewrite.createStringPlaceholder(normalize(methodSource, ctx), ASTNode.METHOD_DECLARATION);
        rewrite.getListRewrite(type, type.getBodyDeclarationsProperty()).insertLast(method, null);
        return rewrite.track(method);
    }

    /** Puts the annotation source ("@Name", "@Name(value)") first among the declaration's modifiers. */
    public static void addAnnotation(BodyDeclaration decl, String annotationSource, WriterContext ctx) {
        int kind = !annotationSource.contains("(") ? ASTNode.MARKER_ANNOTATION
            : annotationSource.matches("@[\\w.]+\\s*\\(\\s*\\w+\\s*=.*") ? ASTNode.NORMAL_ANNOTATION : ASTNode.SINGLE_MEMBER_ANNOTATION;
        ASTRewrite rewrite = ctx.getRewrite();
        ASTNode annotation = rewrite.createStringPlaceholder(annotationSource, kind);
        rewrite.getListRewrite(decl, decl.getModifiersProperty()).insertFirst(annotation, null);
    }

    public static void remove(ASTNode node, WriterContext ctx) {
        ctx.getRewrite().remove(node, null);
    }

    /**
     * Imports the type unless the unit already sees it or another import takes its simple name. Returns the
     * name the source should use: the simple name, or the qualified one when it could not be imported.
     */
    public static String ensureImport(TypeDeclaration type, String qualifiedName, WriterContext ctx) {
        CompilationUnit unit = ctx.getCompilationUnit();
        String simple = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
        if (!qualifiedName.contains(".") || qualifiedName.equals("java.lang." + simple) || ReaderUtil.isVisible(unit, qualifiedName)) {
            return simple;
        }
        for (Object o : unit.imports()) {
            ImportDeclaration imp = (ImportDeclaration) o;
            if (!imp.isOnDemand() && !imp.isStatic() && imp.getName().getFullyQualifiedName().endsWith("." + simple)) return qualifiedName;
        }
        if (ReaderUtil.findType(unit, simple) != null) return qualifiedName;
        String added = ctx._imports.putIfAbsent(simple, qualifiedName);
        if (added != null) return added.equals(qualifiedName) ? simple : qualifiedName;
        AST ast = unit.getAST();
        ImportDeclaration imp = ast.newImportDeclaration();
        imp.setName(ast.newName(qualifiedName));
        ctx.getRewrite().getListRewrite(unit, CompilationUnit.IMPORTS_PROPERTY).insertLast(imp, null);
        return simple;
    }

    /** The first of base (unless numbered), base1, base2... that no field of the type has. */
    public static String freeFieldName(TypeDeclaration type, String base, boolean numbered) {
        java.util.Set<String> taken = new java.util.HashSet<>();
        for (FieldDeclaration fd : type.getFields()) {
            for (Object o : fd.fragments()) taken.add(((org.eclipse.jdt.core.dom.VariableDeclarationFragment) o).getName().getIdentifier());
        }
        if (!numbered && !taken.contains(base)) return base;
        int i = 1;
        while (taken.contains(base + i)) i++;
        return base + i;
    }

    /**
     * The source with its first line trimmed, and the others keeping their indentation relative to it (a
     * leading tab counts one indentation unit of the unit), so the rewrite indents them at the insertion point.
     */
    private static String normalize(String source, WriterContext ctx) {
        String unit = ctx.getIndent() != null ? ctx.getIndent() : "\t";
        StringBuilder sb = new StringBuilder();
        for (String line : source.strip().split("\\R")) {
            if (sb.length() > 0) sb.append(ctx.getLineDelimiter());
            int tabs = 0;
            while (tabs < line.length() && line.charAt(tabs) == '\t') tabs++;
            sb.append(unit.repeat(tabs)).append(line.substring(tabs).stripTrailing());
        }
        return sb.toString();
    }
}
