package com.bea.workshop.webservices.ui.codemanipulation;

import com.bea.workshop.common.model.UpdateBlockedException;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;

/**
 * Base for insert operations that need a fully updated, valid web service model of the unit before
 * they run.
 */
public abstract class WebServiceModelInsertOperation extends InsertOperation
{

   /**
    * @param icu The icu we are inserting into
    */
   public WebServiceModelInsertOperation (ICompilationUnit icu)
   {
      super(icu);
   }

   /**
    * Get the model for this operation if it has been fully validated.  An
    * error message dialog is shown if validation fails.
    * @param monitor The progress monitor used while waiting for the model
    * @return The model, or null if validation fails
    */
   protected IWebServiceModel getModel (IProgressMonitor monitor)
   {
      // The cast assumes the unit's resource is a file.
      IWebServiceModel wsModel = WebServiceModelManager.getWebServiceModel(
            (IFile)getIcu().getResource());
      
      if (wsModel == null)
      {
         DialogService.showErrorDialog( 
               WebServicesUIMessages.getFormattedString(
                  "ModelInsertOperation.error.invalidWebService",//$NON-NLS-1$
                  getIcu().getElementName()));
         return null;
      }

      try
      {
         // A blocked update is only logged. The hasBeenUpdated check below decides whether to
         // continue.
         wsModel.waitForInitialUpdate(-1, false, monitor);
      }
      catch (UpdateBlockedException e)
      {
         LoggingService.logFatal(WebServicesUIPlugin.getDefault(), e);
      }
      
      // This catches both a blocked update and one that did not complete.
      if (!wsModel.hasBeenUpdated())
      {
         DialogService.showErrorDialog(
               WebServicesUIMessages.getString("ModelInsertOperation.error.notUpdated")); //$NON-NLS-1$
         return null;
      }

      // A model that is in a bad state, or that has no web service, gets the same message as a
      // missing model.
      if (!wsModel.isValidState() || wsModel.getWebService() == null)
      {
         DialogService.showErrorDialog(
               WebServicesUIMessages.getFormattedString("ModelInsertOperation.error.invalidWebService", //$NON-NLS-1$
                                                        getIcu().getElementName()));
            return null;
      }
      
      return wsModel;
   }   
}
