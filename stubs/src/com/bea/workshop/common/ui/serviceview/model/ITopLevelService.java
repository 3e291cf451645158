// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the service an editor is open on.
package com.bea.workshop.common.ui.serviceview.model;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITopLevelService extends IServiceDescription {
    IComponentList getComponents();

    ICall getCallbackHandler(ICall callback);

    void addResourceChangeNotifier(IResourceChangeNotifier notifier);

    void removeResourceChangeNotifier(IResourceChangeNotifier notifier);

    boolean isDirty();

    void save(IProgressMonitor monitor);

    void setGlobalActionSupport(GlobalActionSupport support);

    List<String> getStatusMessages();
}
