// Stand-in for the maker's common actions: opens the artifact it refers to in its editor.
package com.bea.workshop.common.ui.actions;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;

public abstract class OpenArtifactAction extends Action {
    public abstract IAdaptable getArtifactReference();

    @Override
    public void run() {
        IJavaElement element = getArtifactReference().getAdapter(IJavaElement.class);
        try {
            JavaUI.openInEditor(element);
        } catch (Exception e) {
            com.bea.workshop.common.ui.dialogs.DialogService.showErrorDialog(e);
        }
    }
}
