// Stand-in for the maker's controls plug-ins: a method of a referenced control.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.controls.core.model.IControlMethod;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;

public class ControlMethod extends AbstractServiceViewObject implements ICall {
    private final ControlServiceDescription _parent;
    private final IControlMethod _method;

    public ControlMethod(ControlServiceDescription parent, IControlMethod method) {
        _parent = parent;
        _method = method;
    }

    public ControlServiceDescription getParent() {
        return _parent;
    }

    @Override
    public Object getUnderlyingObject() {
        return _method;
    }

    public String getName() {
        return _method.getMethodName();
    }

    public boolean isInbound() {
        return true;
    }

    public String getSignatureAsString() {
        return _method.getReturnType() + " " + _method.getMethodName() + "(" + String.join(", ", _method.getParameterTypes()) + ")";
    }

    public List<ICallDecorator> getDecorators() {
        return new ArrayList<>();
    }

    public List<IDiagnostic> getDiagnostics() {
        return new ArrayList<>();
    }

    public IAction getDoubleClickAction() {
        return null;
    }

    public IAction getDeleteAction() {
        return null;
    }

    public IAction getDefaultNavigationAction() {
        return null;
    }
}
