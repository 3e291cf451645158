// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the calls of a service or component.
package com.bea.workshop.common.ui.serviceview.model;

import java.util.List;

public interface ICallList {
    List<ICall> getCalls();
}
