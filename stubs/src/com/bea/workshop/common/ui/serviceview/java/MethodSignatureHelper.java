// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): rewrites a method's signature in its unit and in the interface.
package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.ast.EditUtil;
import com.bea.workshop.common.ast.WriterContext;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.BadLocationException;

/**
 * The signature "ReturnType name(Type a, Type b)" of a method, which it rewrites in the primary unit and in
 * the secondary one (the interface), once every confirmation agrees. Parameters keep their annotations.
 */
public class MethodSignatureHelper implements ISignatureEditorContext {
    private final MethodDeclaration _primary;
    private final ICompilationUnit _primaryUnit;
    private final MethodDeclaration _secondary;
    private final ICompilationUnit _secondaryUnit;
    private ISignatureEditConfirmation _confirmation;
    private ISignatureEditConfirmation _secondaryConfirmation;

    public MethodSignatureHelper(MethodDeclaration primary, ICompilationUnit primaryUnit, MethodDeclaration secondary,
            ICompilationUnit secondaryUnit) {
        _primary = primary;
        _primaryUnit = primaryUnit;
        _secondary = secondary;
        _secondaryUnit = secondaryUnit;
    }

    public void setSignatureEditConfirmation(ISignatureEditConfirmation confirmation) {
        _confirmation = confirmation;
    }

    public void setSecondarySignatureEditConfirmation(ISignatureEditConfirmation confirmation) {
        _secondaryConfirmation = confirmation;
    }

    public String getSignature() {
        List<String> params = new ArrayList<>();
        for (Object o : _primary.parameters()) {
            SingleVariableDeclaration p = (SingleVariableDeclaration) o;
            params.add(p.getType() + (p.isVarargs() ? "..." : "") + " " + p.getName());
        }
        return (_primary.getReturnType2() != null ? _primary.getReturnType2() : "void") + " " + _primary.getName() + "("
            + String.join(", ", params) + ")";
    }

    /** CANCEL when a confirmation refuses, an error when the text is not a signature or a unit cannot be edited. */
    public IStatus setSignature(String signature) {
        MethodDeclaration parsed = parse(signature);
        if (parsed == null) return Status.error("\"" + signature + "\" is not a method signature.");
        if (_confirmation != null && !_confirmation.confirmEdit()) return Status.CANCEL_STATUS;
        if (_secondary != null && _secondaryConfirmation != null && !_secondaryConfirmation.confirmEdit()) {
            return Status.CANCEL_STATUS;
        }
        try {
            rewrite(_primaryUnit, _primary, parsed);
            if (_secondary != null) rewrite(_secondaryUnit, _secondary, parsed);
            return Status.OK_STATUS;
        } catch (CoreException | BadLocationException e) {
            return Status.error(e.getMessage(), e);
        }
    }

    private static MethodDeclaration parse(String signature) {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_CLASS_BODY_DECLARATIONS);
        parser.setSource((signature.trim() + " {}").toCharArray());
        ASTNode node = parser.createAST(null);
        if (!(node instanceof TypeDeclaration type) || type.bodyDeclarations().size() != 1
                || !(type.bodyDeclarations().get(0) instanceof MethodDeclaration method) || method.isConstructor()
                || ((CompilationUnit) node.getRoot()).getProblems().length > 0) {
            return null;
        }
        return method;
    }

    private static void rewrite(ICompilationUnit unit, MethodDeclaration old, MethodDeclaration signature)
            throws CoreException, BadLocationException {
        WriterContext ctx = EditUtil.startEdit(unit);
        try {
            MethodDeclaration target = find(ctx.getCompilationUnit(), old);
            if (target == null) throw new CoreException(Status.error(old.getName() + " is no longer in " + unit.getElementName()));
            AST ast = target.getAST();
            ASTRewrite rewrite = ctx.getRewrite();
            rewrite.set(target, MethodDeclaration.NAME_PROPERTY, ast.newSimpleName(signature.getName().getIdentifier()), null);
            rewrite.set(target, MethodDeclaration.RETURN_TYPE2_PROPERTY, ASTNode.copySubtree(ast, signature.getReturnType2()), null);
            ListRewrite params = rewrite.getListRewrite(target, MethodDeclaration.PARAMETERS_PROPERTY);
            List<?> olds = target.parameters();
            List<?> news = signature.parameters();
            for (int i = 0; i < Math.max(olds.size(), news.size()); i++) {
                if (i >= news.size()) {
                    params.remove((ASTNode) olds.get(i), null);
                } else if (i >= olds.size()) {
                    params.insertLast(ASTNode.copySubtree(ast, (ASTNode) news.get(i)), null);
                } else {
                    SingleVariableDeclaration o = (SingleVariableDeclaration) olds.get(i);
                    SingleVariableDeclaration n = (SingleVariableDeclaration) news.get(i);
                    rewrite.set(o, SingleVariableDeclaration.TYPE_PROPERTY, ASTNode.copySubtree(ast, n.getType()), null);
                    rewrite.set(o, SingleVariableDeclaration.NAME_PROPERTY, ast.newSimpleName(n.getName().getIdentifier()), null);
                    rewrite.set(o, SingleVariableDeclaration.VARARGS_PROPERTY, n.isVarargs(), null);
                }
            }
        } finally {
            EditUtil.endEdit(ctx);
        }
    }

    /** The method in the fresh tree with the old one's type, name and parameter types. */
    private static MethodDeclaration find(CompilationUnit cu, MethodDeclaration old) {
        String key = key(old);
        MethodDeclaration[] found = new MethodDeclaration[1];
        cu.accept(new ASTVisitor() {
            @Override
            public boolean visit(MethodDeclaration node) {
                if (found[0] == null && key(node).equals(key)) found[0] = node;
                return false;
            }
        });
        return found[0];
    }

    private static String key(MethodDeclaration method) {
        StringBuilder key = new StringBuilder();
        if (method.getParent() instanceof TypeDeclaration type) key.append(type.getName()).append('.');
        key.append(method.getName()).append('(');
        for (Object o : method.parameters()) key.append(((SingleVariableDeclaration) o).getType()).append(',');
        return key.append(')').toString();
    }
}
