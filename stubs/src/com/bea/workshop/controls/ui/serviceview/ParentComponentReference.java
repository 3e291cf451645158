// Stand-in for the maker's controls plug-ins: the service field that refers to a control.
package com.bea.workshop.controls.ui.serviceview;

public abstract class ParentComponentReference {
    public abstract String getReferenceLabel();

    public abstract Object getReferringService();
}
