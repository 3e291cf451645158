// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): a service shown in the design view.
package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.swt.graphics.Image;

public interface IServiceDescription extends IServiceViewObject {
    String getName();

    Image getIcon();

    ICallList getCalls();

    List<IDiagnostic> getDiagnostics();

    void registerChangeNotifier(IServiceChangeNotifier notifier);

    void unregisterChangeNotifier();
}
