// Stand-in for the maker's controls plug-ins: a control shown in the design view.
package com.bea.workshop.controls.ui.serviceview;

public interface IControlDescription {
    String getControlType();
}
