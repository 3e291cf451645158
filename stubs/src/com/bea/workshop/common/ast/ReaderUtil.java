// Stand-in for the maker's AST edit helpers: reads declarations, annotations and type names from JDT's DOM.
package com.bea.workshop.common.ast;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.*;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.*;

public class ReaderUtil {
    /** The unit's current source (its working copy when there is one) as a DOM, with bindings or without. */
    public static CompilationUnit parse(ICompilationUnit unit, boolean bindings) {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        parser.setSource(unit);
        parser.setResolveBindings(bindings);
        parser.setBindingsRecovery(bindings);
        return (CompilationUnit) parser.createAST(null);
    }

    /** The top-level class or interface named like the file, else the first one. */
    public static TypeDeclaration getPrimaryType(CompilationUnit unit) {
        IJavaElement element = unit.getJavaElement();
        String name = element == null ? null : element.getElementName().replaceFirst("\\.java$", "");
        TypeDeclaration first = null;
        for (Object o : unit.types()) {
            if (!(o instanceof TypeDeclaration)) continue;
            TypeDeclaration td = (TypeDeclaration) o;
            if (td.getName().getIdentifier().equals(name)) return td;
            if (first == null) first = td;
        }
        return first;
    }

    /** The class or interface of this simple name, top-level or nested, or null. */
    public static TypeDeclaration findType(CompilationUnit unit, String simpleName) {
        List<TypeDeclaration> all = new ArrayList<>();
        collectTypes(unit.types(), all);
        for (TypeDeclaration td : all) {
            if (td.getName().getIdentifier().equals(simpleName)) return td;
        }
        return null;
    }

    private static void collectTypes(List<?> decls, List<TypeDeclaration> out) {
        for (Object o : decls) {
            if (o instanceof TypeDeclaration) {
                out.add((TypeDeclaration) o);
                collectTypes(((TypeDeclaration) o).bodyDeclarations(), out);
            }
        }
    }

    /** The method of the type with this name and these parameter types (compared by their simple erasures). */
    public static IJavaElement findMethod(IType type, String name, List<String> paramTypes) {
        if (type == null) return null;
        try {
            for (IMethod m : type.getMethods()) {
                if (!m.getElementName().equals(name) || m.getParameterTypes().length != paramTypes.size()) continue;
                boolean same = true;
                for (int i = 0; i < paramTypes.size() && same; i++) {
                    String declared = Signature.toString(Signature.getTypeErasure(m.getParameterTypes()[i]));
                    same = simpleErasure(declared).equals(simpleErasure(paramTypes.get(i)));
                }
                if (same) return m;
            }
        } catch (JavaModelException e) {
            // a type that cannot be read has no methods to find
        }
        return null;
    }

    /** "java.util.List<String>[]" gives "List[]". */
    public static String simpleErasure(String type) {
        String t = type.replaceAll("<.*>", "").replace("...", "[]").replace(" ", "");
        int dims = t.indexOf('[');
        String base = dims < 0 ? t : t.substring(0, dims);
        return base.substring(base.lastIndexOf('.') + 1) + (dims < 0 ? "" : t.substring(dims));
    }

    /** The method declared in the type with this name and parameter types, or null. */
    public static MethodDeclaration findMethod(TypeDeclaration type, String name, List<String> paramTypes) {
        for (MethodDeclaration md : type.getMethods()) {
            if (md.getName().getIdentifier().equals(name) && sameTypes(getParameterTypes(md), paramTypes)) return md;
        }
        return null;
    }

    private static boolean sameTypes(List<String> a, List<String> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!simpleErasure(a.get(i)).equals(simpleErasure(b.get(i)))) return false;
        }
        return true;
    }

    /** The parameter types as written in the source. */
    public static List<String> getParameterTypes(MethodDeclaration md) {
        List<String> types = new ArrayList<>();
        for (Object o : md.parameters()) {
            SingleVariableDeclaration p = (SingleVariableDeclaration) o;
            types.add(p.getType().toString() + "[]".repeat(p.getExtraDimensions()) + (p.isVarargs() ? "..." : ""));
        }
        return types;
    }

    /** The annotation of this fully qualified type on the declaration, written qualified or simple with an import. */
    public static Annotation findAnnotation(BodyDeclaration decl, String qualifiedName) {
        if (decl == null) return null;
        for (Object o : decl.modifiers()) {
            if (o instanceof Annotation && isAnnotation((Annotation) o, qualifiedName)) return (Annotation) o;
        }
        return null;
    }

    public static boolean isAnnotation(Annotation a, String qualifiedName) {
        String name = a.getTypeName().getFullyQualifiedName();
        if (name.equals(qualifiedName)) return true;
        int dot = qualifiedName.lastIndexOf('.');
        if (!name.equals(qualifiedName.substring(dot + 1))) return false;
        return isVisible((CompilationUnit) a.getRoot(), qualifiedName);
    }

    /** Whether the unit can name the type by its simple name: imported, imported on demand, or in its package. */
    public static boolean isVisible(CompilationUnit unit, String qualifiedName) {
        String pkg = qualifiedName.substring(0, Math.max(0, qualifiedName.lastIndexOf('.')));
        if (unit.getPackage() != null ? unit.getPackage().getName().getFullyQualifiedName().equals(pkg) : pkg.isEmpty()) return true;
        for (Object o : unit.imports()) {
            ImportDeclaration imp = (ImportDeclaration) o;
            if (imp.isStatic()) continue;
            String n = imp.getName().getFullyQualifiedName();
            if (imp.isOnDemand() ? n.equals(pkg) : n.equals(qualifiedName)) return true;
        }
        return false;
    }

    /** The value of the annotation's member ("value" for a single-member annotation), or null. */
    public static Expression getMemberValue(Annotation a, String member) {
        if (a instanceof SingleMemberAnnotation) return "value".equals(member) ? ((SingleMemberAnnotation) a).getValue() : null;
        if (a instanceof NormalAnnotation) {
            for (Object o : ((NormalAnnotation) a).values()) {
                MemberValuePair pair = (MemberValuePair) o;
                if (pair.getName().getIdentifier().equals(member)) return pair.getValue();
            }
        }
        return null;
    }

    /** A string member's literal value, or null when absent or not a literal. */
    public static String getStringValue(Annotation a, String member) {
        Expression e = a == null ? null : getMemberValue(a, member);
        return e instanceof StringLiteral ? ((StringLiteral) e).getLiteralValue() : null;
    }

    /** Whether the parser found syntax errors in the unit. */
    public static boolean hasSyntaxErrors(CompilationUnit unit) {
        for (IProblem p : unit.getProblems()) {
            if (p.isError() && (p.getID() & IProblem.Syntax) != 0) return true;
        }
        return false;
    }

    /** The qualified name of a type the unit names (as its primary type resolves it), else the name as written. */
    public static String resolveTypeName(CompilationUnit unit, String typeName) {
        String name = typeName.replaceAll("<.*>|\\[\\]|\\.\\.\\.", "").trim();
        try {
            IType context = unit.getJavaElement() instanceof ICompilationUnit ? ((ICompilationUnit) unit.getJavaElement()).findPrimaryType() : null;
            String[][] found = context == null || name.isEmpty() || Character.isLowerCase(name.charAt(0)) && !name.contains(".") ? null : context.resolveType(name);
            if (found != null && found.length == 1) return found[0][0].isEmpty() ? found[0][1] : found[0][0] + "." + found[0][1];
        } catch (JavaModelException e) {
            // unresolved
        }
        return name;
    }
}
