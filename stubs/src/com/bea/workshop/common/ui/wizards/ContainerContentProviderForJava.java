// Stand-in for the maker's new-file wizards: the source folders and packages of the open Java projects that are valid.
package com.bea.workshop.common.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class ContainerContentProviderForJava implements ITreeContentProvider {
    protected boolean isValidProject(IProject project) {
        return true;
    }

    /** The valid Java projects of the workspace root. */
    public Object[] getElements(Object input) {
        List<Object> projects = new ArrayList<>();
        if (input instanceof IWorkspaceRoot root) {
            for (IProject project : root.getProjects()) {
                try {
                    if (project.isOpen() && project.hasNature(JavaCore.NATURE_ID) && isValidProject(project)) {
                        projects.add(JavaCore.create(project));
                    }
                } catch (CoreException e) {
                    // a project that cannot be read is left out
                }
            }
        }
        return projects.toArray();
    }

    /** A project's source folders; a source folder's packages (its default package is the folder itself). */
    public Object[] getChildren(Object parent) {
        List<Object> children = new ArrayList<>();
        try {
            if (parent instanceof IJavaProject project) {
                for (IPackageFragmentRoot root : project.getPackageFragmentRoots()) {
                    if (root.getKind() == IPackageFragmentRoot.K_SOURCE) children.add(root);
                }
            } else if (parent instanceof IPackageFragmentRoot root) {
                for (IJavaElement child : root.getChildren()) {
                    if (!((IPackageFragment) child).isDefaultPackage()) children.add(child);
                }
            }
        } catch (CoreException e) {
            // nothing to show under an element that cannot be read
        }
        return children.toArray();
    }

    public Object getParent(Object element) {
        if (element instanceof IJavaProject project) return project.getProject().getWorkspace().getRoot();
        return element instanceof IJavaElement javaElement ? javaElement.getParent() : null;
    }

    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
    }
}
