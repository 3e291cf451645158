// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): told of changes of the edited file.
package com.bea.workshop.common.ui.serviceview.model;

import java.util.List;

import org.eclipse.ui.IFileEditorInput;

public interface IResourceChangeNotifier {
    void resourceDirtyStateChanged(boolean dirty);

    void resourceStatusChanged(List<String> messages);

    void resourceDeleted();

    void resourceMoved(IFileEditorInput input);
}
