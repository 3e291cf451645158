// Stand-in for the maker's controls plug-ins: an event of a referenced control, called back on the service.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.controls.core.model.IEventSetMethod;

public class ControlCallback extends ControlCall {
    public ControlCallback(ControlServiceDescription control, IEventSetMethod event) {
        super(control, event);
    }

    public ControlServiceDescription getControl() {
        return _parent;
    }

    public IEventSetMethod getEvent() {
        return (IEventSetMethod) _method;
    }

    public boolean isInbound() {
        return false;
    }
}
