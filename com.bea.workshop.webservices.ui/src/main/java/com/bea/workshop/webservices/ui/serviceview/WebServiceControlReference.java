/*
 * Ties a control field's model reference to the description of the service that declares it, so
 * the control's description can reach both; the two are fixed at construction and never change.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.controls.ui.serviceview.ParentComponentReference;
import com.bea.workshop.webservices.core.model.IControlReference;

/**
 * A service's control field, as the parent reference of a control description. The label is the
 * field name.
 */
public class WebServiceControlReference extends ParentComponentReference {
    /**
     * Lets code holding only this parent reference find the declaring service's description.
     */
    private final WebServiceDescription _referringService;
    private final IControlReference _controlReference;

    public WebServiceControlReference(WebServiceDescription referringService, IControlReference controlReference) {
        _referringService = referringService;
        _controlReference = controlReference;
    }

    public IControlReference getControlReference() {
        return _controlReference;
    }

    public String getReferenceLabel() {
        return _controlReference.getFieldName();
    }

    public WebServiceDescription getReferringService() {
        return _referringService;
    }
}
