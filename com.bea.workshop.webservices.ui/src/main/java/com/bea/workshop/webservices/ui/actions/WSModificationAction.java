package com.bea.workshop.webservices.ui.actions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Base for actions that work on the selected compilation unit.
 */
public abstract class WSModificationAction extends Action {
    
    /**
     * This method will be used to acquire the ICompilationUnit which is being selected.
     * Protection mechanism should be in place in case this returns null...
     * 
     * @return Returns the icu.
     */
    public abstract ICompilationUnit getIcu();
    
    /**
     * get the shell
     * 
     * @return Shell
     */
    public Shell getShell() {
        // Requires an active workbench window.
        return getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    /**
     * get the workbench
     * 
     * @return IWorkbench workbench
     */
    public IWorkbench getWorkbench() {
        return PlatformUI.getWorkbench();
    }

    /**
     * Returns the progress monitor.
     * 
     * @return IProgressMonitor progressMonitor
     */
    protected IProgressMonitor getProgressMonitor() {
        // Work given this monitor reports no progress and cannot be cancelled.
        return new NullProgressMonitor();
    }

    /**
     * Returns the project that the current selection belongs to.
     * 
     * @return IProject project
     */
    protected IProject getCurrentProject()
    {
        ICompilationUnit icu = getIcu();
        // Checked only when assertions are enabled; otherwise a null unit fails on the next line.
        assert icu != null : "ICompilationUnit unexpectedly null";
        return getIcu().getResource().getProject();
    }

}
