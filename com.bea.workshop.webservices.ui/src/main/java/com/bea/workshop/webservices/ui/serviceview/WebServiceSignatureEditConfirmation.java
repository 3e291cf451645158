package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ui.serviceview.java.ISignatureEditConfirmation;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;

import org.eclipse.jdt.core.IType;

/**
 * Lets a signature be rewritten in a type only when the model manager's artifact edit guards allow
 * that type to be modified.
 */
public class WebServiceSignatureEditConfirmation implements ISignatureEditConfirmation {
    private final IWebServiceModel _model;
    private final IType _type;

    public WebServiceSignatureEditConfirmation(IWebServiceModel model, IType type) {
        _model = model;
        _type = type;
    }

    public boolean confirmEdit() {
        return WebServiceModelManager.getInstance().shouldModifyArtifact(_model, _type);
    }
}
