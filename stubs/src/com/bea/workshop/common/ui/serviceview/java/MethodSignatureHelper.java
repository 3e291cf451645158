// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): rewrites a method's signature in its unit and in the interface.
package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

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
        throw new UnsupportedOperationException();
    }

    public IStatus setSignature(String signature) {
        throw new UnsupportedOperationException();
    }
}
