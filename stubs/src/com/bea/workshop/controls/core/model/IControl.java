// Stand-in for the maker's controls plug-ins: a control type of the project.
package com.bea.workshop.controls.core.model;

import java.util.List;

public interface IControl {
    String getName();

    String getTypeName();

    List<IControlMethod> getMethods();

    List<IEventSetMethod> getEventSetMethods();
}
