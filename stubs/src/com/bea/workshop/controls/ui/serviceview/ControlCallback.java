// Stand-in for the maker's controls plug-ins: an event of a referenced control, called back on the service.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.controls.core.model.IEventSetMethod;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;

public class ControlCallback extends AbstractServiceViewObject implements ICall {
    private final ControlServiceDescription _control;
    private final IEventSetMethod _event;

    public ControlCallback(ControlServiceDescription control, IEventSetMethod event) {
        _control = control;
        _event = event;
    }

    public ControlServiceDescription getControl() {
        return _control;
    }

    public IEventSetMethod getEvent() {
        return _event;
    }

    @Override
    public Object getUnderlyingObject() {
        return _event;
    }

    public String getName() {
        return _event.getMethodName();
    }

    public boolean isInbound() {
        return false;
    }

    public String getSignatureAsString() {
        return _event.getReturnType() + " " + _event.getMethodName() + "(" + String.join(", ", _event.getParameterTypes()) + ")";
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
