package com.bea.workshop.webservices.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Object contribution that derives web service artifacts from a selected file. It keeps the last
 * selection for the subclass's run.
 */
public abstract class WebServiceDerivedAction implements IObjectActionDelegate {
    private ISelection _selection;

    public void setActivePart(IAction aAction, IWorkbenchPart aTargetPart) {
    }

    public void selectionChanged(IAction aAction, ISelection aSelection) {
        _selection = aSelection;
    }

    public ISelection getSelection() {
        return _selection;
    }

    public Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }
}
