/*
 * Deletes one web method, taking the model from the method itself. The status of the removal
 * request decides whether the base run() disables the editor.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import org.eclipse.core.runtime.IStatus;

/**
 * DeleteWebMethodAction
 * 
 */
public class DeleteWebMethodAction extends AbstractUndoableWebServiceAction
{
   private static ResourceLoader _resourceLoader = new ResourceLoader(DeleteWebMethodAction.class);

   private IWebMethod _method;

   /**
    * Create a new method action
    * 
    * @param support
    *           the global action support
    * @param method
    *           the web method to delete
    */
   public DeleteWebMethodAction(GlobalActionSupport support, IWebMethod method)
   {
      super(support, (IWebServiceModel) method.getModel());

      setText(_resourceLoader.resource("delete"));
      
      _method = method;
      // Registering the method makes the base run() show an error instead of acting if the method
      // has been disposed since the action was created.
      setModelObject(_method);
      setEnabled(_method.canRemove());
   }

   @Override
   protected IStatus performAction()
   {
      return _method.requestRemove();
   }

}
