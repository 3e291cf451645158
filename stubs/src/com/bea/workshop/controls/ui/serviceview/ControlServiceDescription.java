// Stand-in for the maker's controls plug-ins: a referenced control in the design view, with its calls.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.controls.core.model.IEventSetMethod;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.graphics.Image;

public class ControlServiceDescription extends AbstractServiceViewObject implements IServiceComponent, IControlDescription {
    private final IControl _control;
    private final ParentComponentReference _reference;

    public ControlServiceDescription(IControl control, ParentComponentReference reference) {
        _control = control;
        _reference = reference;
    }

    public ParentComponentReference getReference() {
        return _reference;
    }

    @Override
    public Object getUnderlyingObject() {
        return _control;
    }

    public String getName() {
        return _reference != null ? _reference.getReferenceLabel() : _control.getName();
    }

    public String getControlType() {
        return _control.getTypeName();
    }

    public Image getIcon() {
        return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_INTERFACE);
    }

    /** The control's methods, then its event set methods as callbacks. */
    public ICallList getCalls() {
        List<ICall> calls = new ArrayList<>();
        for (IControlMethod m : _control.getMethods()) calls.add(new ControlMethod(this, m));
        for (IEventSetMethod e : _control.getEventSetMethods()) calls.add(new ControlCallback(this, e));
        return () -> calls;
    }

    public List<IDiagnostic> getDiagnostics() {
        return new ArrayList<>();
    }
}
