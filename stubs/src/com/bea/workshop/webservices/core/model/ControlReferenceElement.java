// Stand-in for the maker's web service core model: a field of the service annotated @Control.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.BaseDiagnostic;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.controls.core.model.ControlManager;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.core.model.IControlModel;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;

class ControlReferenceElement extends ModelElement implements IControlReference {
    ControlReferenceElement(WebServiceModel model, String key, ASTNode node, IType type) {
        super(model, key, node, type);
    }

    public String getFullyQualifiedType() {
        return str("type");
    }

    public String getFieldName() {
        return str("fieldName");
    }

    /** The project's control of the field's type, or null when the type is not a control. */
    public IControl getControl() {
        IControlModel controls = ControlManager.getControlModel(_model.getFile().getProject());
        return controls == null ? null : controls.findControlByTypeName(getFullyQualifiedType());
    }

    @Override
    public List<IDiagnostic> getDiagnostics() {
        List<IDiagnostic> diagnostics = super.getDiagnostics();
        if (getControl() == null) {
            diagnostics.add(new BaseDiagnostic(IDiagnostic.Level.Error,
                getFullyQualifiedType() + " of field " + getFieldName() + " is not a control of this project"));
        }
        return diagnostics;
    }

    public IStatus requestRemove() {
        return _model.removeControlReference(this);
    }
}
