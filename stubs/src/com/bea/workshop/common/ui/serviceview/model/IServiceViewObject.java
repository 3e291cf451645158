// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): an object shown in the design view.
package com.bea.workshop.common.ui.serviceview.model;

public interface IServiceViewObject {
    Object getUnderlyingObject();

    Object getAdapter(Class adapter);
}
