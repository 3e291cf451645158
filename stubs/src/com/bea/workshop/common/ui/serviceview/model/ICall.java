// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): a call in or out of a service.
package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.jface.action.IAction;

public interface ICall extends IServiceViewObject {
    String getName();

    boolean isInbound();

    String getSignatureAsString();

    List<ICallDecorator> getDecorators();

    List<IDiagnostic> getDiagnostics();

    IAction getDoubleClickAction();

    IAction getDeleteAction();

    IAction getDefaultNavigationAction();
}
