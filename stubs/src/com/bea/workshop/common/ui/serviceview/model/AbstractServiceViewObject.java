// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): base of design view objects.
package com.bea.workshop.common.ui.serviceview.model;

public abstract class AbstractServiceViewObject implements IServiceViewObject {
    public Object getUnderlyingObject() {
        return null;
    }

    /** The object itself when it is of the asked type. */
    public Object getAdapter(Class adapter) {
        return adapter.isInstance(this) ? this : null;
    }
}
