/*
 * Lets the user add a web method to a web service. selectionChanged enables the action only when
 * the compilation unit's web service model reports that a web method can be added. run passes that
 * unit to an InsertWebMethodOperation, which validates the model again before opening the
 * new-web-method action.
 */
package com.bea.workshop.webservices.ui.object.actions;

import com.bea.workshop.common.model.UpdateBlockedException;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.actions.WSObjectContribModificationAction;
import com.bea.workshop.webservices.ui.codemanipulation.InsertWebMethodOperation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class InsertMethodObjectAction extends WSObjectContribModificationAction
{
   public void run (IAction action)
   {
      // Without a compilation unit the call does nothing.
      if (getIcu() == null)
         return;
      try
      {
         // A CoreException is logged and not passed on.
         new InsertWebMethodOperation(getIcu()).run(getProgressMonitor());
      }
      catch (CoreException e)
      {
         WebServicesUIPlugin.log(e);
      }
   }



   /* (non-Javadoc)
    * @see com.bea.workshop.webservices.ui.actions.WSObjectContribModificationAction#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
    */
   @Override
   public void selectionChanged (IAction action, ISelection aSelection)
   {
      super.selectionChanged(action, aSelection);
      
      // Starts false, so a missing unit, model or web service disables the action.
      boolean enableAction = false;
      
      // Unlike the callback action, this one checks the compilation unit from the base class
      // instead of adapting the first selected element.
      ICompilationUnit icu = getIcu();
      if (icu != null)
      {
         IFile wsFile = (IFile)icu.getResource();
         IWebServiceModel model = WebServiceModelManager.getWebServiceModel(wsFile);
         if (model != null)
         {
            try
            {
               // Blocks until the model's first update. If the update is blocked, the error is
               // logged and the check goes on with whatever the model holds.
               model.waitForInitialUpdate();
            }
            catch (UpdateBlockedException e)
            {  
               LoggingService.logFatal(WebServicesUIPlugin.getDefault(), e);
            }
            IWebService ws = model.getWebService();
            // Requires both a web service and its permission to add a web method.
            enableAction = (ws != null && ws.canAddWebMethod());
         }
      }
      action.setEnabled(enableAction);
   }

}
