// Stand-in for the maker's new-file wizards: the source folders and packages of the valid Java projects.
package com.bea.workshop.common.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class ContainerContentProviderForJava implements ITreeContentProvider {
    protected boolean isValidProject(IProject project) {
        return true;
    }

    public Object[] getElements(Object input) {
        throw new UnsupportedOperationException();
    }

    public Object[] getChildren(Object parent) {
        throw new UnsupportedOperationException();
    }

    public Object getParent(Object element) {
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren(Object element) {
        throw new UnsupportedOperationException();
    }
}
