/*
 * Adds a web method to the web service behind a compilation unit by running the new-web-method
 * action on its model. getModel first validates the model and returns null, after an error dialog,
 * when the model is missing, not updated or invalid.
 */
package com.bea.workshop.webservices.ui.codemanipulation;

import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.serviceview.actions.NewWebMethodAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;

/**
 * Public insert WebMethod operation.
 */
public class InsertWebMethodOperation extends WebServiceModelInsertOperation
{
    public InsertWebMethodOperation (ICompilationUnit icu)
    {
        super(icu);
    }


    /* (non-Javadoc)
     * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void run (IProgressMonitor monitor) throws CoreException
    {
        // Blocks until the model's first update, reporting progress to the given monitor.
        IWebServiceModel wsModel = getModel(monitor);
        // Null means validation failed and the user was already told, so nothing is inserted.
        if (wsModel != null)
            new NewWebMethodAction(wsModel).run();
    }

}
