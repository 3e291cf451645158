/*
 * Remembers the latest selection handed to this object contribution and turns its first element
 * into a Java compilation unit on demand, which is how subclasses get getIcu.
 */
package com.bea.workshop.webservices.ui.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Web service action contributed to objects in the workbench.
 *
 */
public abstract class WSObjectContribModificationAction extends WSModificationAction 
    implements IObjectActionDelegate
{
    private ISelection _selection;

    public void selectionChanged(IAction aAction, ISelection aSelection)
    {
        _selection = aSelection;
    }
    
    public ICompilationUnit getIcu()
    {
        // Yields null when no selection is remembered, the selection is not structured, its first
        // element does not adapt to a file, or that file is not a compilation unit.
        if ((_selection != null) && (_selection instanceof IStructuredSelection))
        {
            Object obj = ((IStructuredSelection)_selection).getFirstElement();
            if (obj instanceof IAdaptable) {
                IAdaptable adaptable = (IAdaptable)obj;
                IFile file = adaptable.getAdapter(IFile.class);
                IJavaElement elem = JavaCore.create(file);
                if (elem instanceof ICompilationUnit) return (ICompilationUnit)elem;
            }
        }
        return null;
    }

    /**
     * The target part is ignored; only the remembered selection matters.
     */
    public void setActivePart( IAction aAction, IWorkbenchPart aTargetPart) {
        // noop
    }
}
