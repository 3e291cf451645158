// Stand-in for the maker's controls plug-ins: the controls of a project.
package com.bea.workshop.controls.core.model;

import com.bea.workshop.common.model.IComponentModel;

import java.util.List;

public interface IControlModel extends IComponentModel {
    List<IControl> getControls();

    IControl findControlByTypeName(String fullyQualifiedName);
}
