// Stand-in for the maker's controls plug-ins: a method of a referenced control.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.controls.core.model.IControlMethod;

public class ControlMethod extends ControlCall {
    public ControlMethod(ControlServiceDescription parent, IControlMethod method) {
        super(parent, method);
    }

    public ControlServiceDescription getParent() {
        return _parent;
    }

    public boolean isInbound() {
        return true;
    }
}
