// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the components of a service.
package com.bea.workshop.common.ui.serviceview.model;

import java.util.List;

public interface IComponentList {
    List<IServiceComponent> getComponents();
}
