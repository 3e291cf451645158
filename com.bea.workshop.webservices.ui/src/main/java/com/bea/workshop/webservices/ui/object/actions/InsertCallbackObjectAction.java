/*
 * Lets the user add a callback to a web service. selectionChanged enables the action only when the
 * first selected element adapts to a file whose web service model reports that a callback method
 * can be added. run then hands the action's compilation unit to an InsertCallbackOperation, which
 * validates the model again before inserting anything.
 */
package com.bea.workshop.webservices.ui.object.actions;

import com.bea.workshop.common.model.UpdateBlockedException;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.actions.WSObjectContribModificationAction;
import com.bea.workshop.webservices.ui.codemanipulation.InsertCallbackOperation;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class InsertCallbackObjectAction extends WSObjectContribModificationAction
{
   public void run (IAction action)
   {
      // Without a compilation unit there is nothing to insert into, so the call does nothing.
      if (getIcu() == null)
         return;
      try
      {
         new InsertCallbackOperation(getIcu()).run(getProgressMonitor());
      }
      catch (CoreException e)
      {
         // A CoreException from the operation is logged and not passed on.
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
      
      // Starts false, so any selection that fails a check below leaves the action disabled.
      boolean enableAction = false;
      
      if (aSelection instanceof IStructuredSelection)
      {
         IStructuredSelection selection = (IStructuredSelection)aSelection;
         IFile wsFile = null;
         // Only the first selected element is checked.
         Object obj = selection.getFirstElement();
         if (obj instanceof IAdaptable)
         {
            IAdaptable adaptable = (IAdaptable)obj;
            // Null here means the element cannot be adapted to a file, and the action stays
            // disabled.
            wsFile = adaptable.getAdapter(IFile.class);
         }
         
         if (wsFile != null)
         {
            IWebServiceModel model = WebServiceModelManager.getWebServiceModel(wsFile);
            if (model != null)
            {
               try
               {
                  // Blocks until the model's first update. If the update is blocked, the error is
                  // logged and the check goes on with whatever web service the model holds.
                  model.waitForInitialUpdate();
               }
               catch (UpdateBlockedException e)
               {  
                  LoggingService.logFatal(WebServicesUIPlugin.getDefault(), e);
               }
               IWebService ws = model.getWebService();
               // Both a web service and its permission for a callback method are required.
               enableAction = (ws != null && ws.canAddCallbackMethod());
            }
         }
      }
      
      action.setEnabled(enableAction);
   }
}
