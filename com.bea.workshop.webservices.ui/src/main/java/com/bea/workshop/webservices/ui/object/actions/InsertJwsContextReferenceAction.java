/*
 * Inserts a context reference field into a web service class, using the "context" base name, the
 * JwsContext type and the Context annotation. It adds a project check on top of the inherited
 * enablement test.
 */
package com.bea.workshop.webservices.ui.object.actions;

import com.bea.workshop.controls.insertmenu.popup.actions.InsertContextReferenceAction;
import com.bea.workshop.webservices.core.util.WebServiceUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class InsertJwsContextReferenceAction extends InsertContextReferenceAction
{
   private static final String BASE_FIELD_NAME = "context"; //$NON-NLS-1$
   private static final String JWS_CONTEXT_TYPE = "weblogic.wsee.jws.JwsContext"; //$NON-NLS-1$
   private static final String CONTEXT_ANNOTATION = "weblogic.jws.Context"; //$NON-NLS-1$

   public InsertJwsContextReferenceAction()
   {
      // The three values are passed to the base action, which creates the field.
      super(BASE_FIELD_NAME, JWS_CONTEXT_TYPE, CONTEXT_ANNOTATION);
   }


   @Override
   protected boolean shouldEnable ()
   {
      // The base action's conditions must hold first.
      if (!super.shouldEnable())
         return false;
      
      boolean shouldEnable = false;
      // With no selected file the action stays disabled.
      IFile wsFile = getSelectedFile();
      if (wsFile != null)
      {
         IProject project = wsFile.getProject();
         // Enables only when WebServiceUtil.isWlsWebServiceProject accepts the project of the
         // selected file.
         if (WebServiceUtil.isWlsWebServiceProject(project))
             shouldEnable = true;
      }
      return shouldEnable;
   }

}
