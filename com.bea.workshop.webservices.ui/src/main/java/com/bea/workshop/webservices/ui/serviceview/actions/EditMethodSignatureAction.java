/*
 * Starts in-place editing of a web method's signature in the service view instead of changing the
 * model directly. The action is enabled only when the method has an AST node.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.serviceview.WebMethod;
import com.bea.workshop.webservices.ui.serviceview.WebServiceDescription;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * EditMethodSignatureAction
 * 
 */
public class EditMethodSignatureAction extends AbstractUndoableWebServiceAction
{
   private static ResourceLoader _resourceLoader = new ResourceLoader(EditMethodSignatureAction.class);

   private IWebMethod _method;
   private WebServiceDescription _desc;

   /**
    * Create a new edit signature action
    * 
    * @param webMethod
    *           the web method whose signature is edited
    */
   public EditMethodSignatureAction(WebMethod webMethod)
   {
      super(webMethod.getServiceDescription().getGlobalActionSupport(), (IWebServiceModel) webMethod.getWebMethod().getModel());

      setText(_resourceLoader.resource("edit-signature"));
      
      _method = webMethod.getWebMethod();
      _desc = webMethod.getServiceDescription();
      setModelObject(_method);
      setEnabled(webMethod.getASTNode() != null);
   }

   @Override
   protected IStatus performAction() {
      _desc.selectAndEdit(_method);
      // Returning CANCEL means the base run() leaves the service view editor enabled, so the edit
      // that selectAndEdit has just started is not blocked.
      return Status.CANCEL_STATUS;
   }
}
