// Stand-in for the maker's controls plug-ins: what a method and an event of a referenced control share in the design view.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.controls.core.model.IControlMethod;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;

abstract class ControlCall extends AbstractServiceViewObject implements ICall {
    final ControlServiceDescription _parent;
    final IControlMethod _method;

    ControlCall(ControlServiceDescription parent, IControlMethod method) {
        _parent = parent;
        _method = method;
    }

    @Override
    public Object getUnderlyingObject() {
        return _method;
    }

    public String getName() {
        return _method.getMethodName();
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
