// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): a component referenced by a service.
package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

public interface IServiceComponent extends IServiceViewObject {
    String getName();

    Image getIcon();

    ICallList getCalls();

    List<IDiagnostic> getDiagnostics();

    IAction getDoubleClickAction();

    IAction getDeleteAction();
}
