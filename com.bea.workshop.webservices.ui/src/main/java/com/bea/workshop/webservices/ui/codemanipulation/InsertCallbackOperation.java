/*
 * Inserts a callback into the web service behind the given compilation unit by running the
 * new-callback action on that service's model. The action runs only once the model has been
 * fetched and has passed validation.
 */
package com.bea.workshop.webservices.ui.codemanipulation;

import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.serviceview.actions.NewCallbackAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;

public class InsertCallbackOperation extends WebServiceModelInsertOperation
{

   public InsertCallbackOperation (ICompilationUnit icu)
   {
      super(icu);
   }

   
   /* (non-Javadoc)
    * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
    */
   public void run (IProgressMonitor monitor) throws CoreException
   {
      // getModel waits for the model's first update. It shows an error dialog and returns null if
      // no model exists, if the model was never updated, or if it is invalid or has no web
      // service.
      IWebServiceModel wsModel = getModel(monitor);
      // On null nothing more happens, because the user has already seen the error dialog.
      if (wsModel != null)
         new NewCallbackAction(wsModel).run();
   }
}
