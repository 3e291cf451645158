/*
 * Adds a callback web method with a default name from the resource bundle, made unique against the
 * callback type's methods and the callback reference's web methods. Before the add is requested,
 * it registers a listener that recognizes the new method by that exact name. Once the model update
 * finishes, the editor selects the method and starts renaming it, unless renaming after creation
 * is off or no notifier exists.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;

/**
 * New Callback Action - create a new WebMethod for the callback
 * service.
 * 
 *
 */

public class NewCallbackAction
	extends EditorAwareAction
{
   private static ResourceLoader _resourceLoader = new ResourceLoader(NewCallbackAction.class);
	
	// ========================================================================
	// Constructors
	public NewCallbackAction(GlobalActionSupport support, IWebServiceModel model, IServiceChangeNotifier notifier)
	{
		super(support, model, notifier);
		
		setEnabled(_model.hasBeenUpdated() && _model.isValidState() && _model.getWebService().canAddCallbackMethod());
		setText(_resourceLoader.resource("new-callback"));
	}

   public NewCallbackAction(IWebServiceModel model)
   {
      // A null editor makes getEditor fall back to the active workbench editor. That editor is
      // used only if it is a ServiceViewEditor whose file is this model's artifact resource.
      this(model, null);
   }
   
   public NewCallbackAction(IWebServiceModel model, ServiceViewEditor editor)
   {
      super(model, editor);
      setEnabled(_model.hasBeenUpdated() && _model.isValidState() && _model.getWebService().canAddCallbackMethod());
      setText(_resourceLoader.resource("new-callback"));
   }
	// ========================================================================
	// AbstractUndoableWebServiceAction Implementation

	
	public IStatus performAction()
	{
		IWebService ws = _model.getWebService();
		assert ws != null;
      IType type = _model.getCallbackArtifact();
      String defaultName = _resourceLoader.resource("webmethod-name");
      // With no callback type the default name is used unchanged. Otherwise, if the name and the
      // name plus 1 are both taken, the result is the name plus 2.
      final String actualName = type == null ? defaultName :
         MethodNameUtil.getNextMethodName(_model.getCallbackArtifact(), defaultName, getExistingWebMethodNames(ws));
      // Registered before requestAddCallbackMethod so the listener is already in place when the
      // Added event arrives. It matches on the computed name because any added model object can be
      // an event source.
      registerNotifier(new EditNewElementListener.IModelEventMapper<IWebMethod>(){

         public IWebMethod getElement(ModelEvent event)
         {
            Object source = event.getSource();
            if (source != null && source instanceof IWebMethod)
            {
               IWebMethod method = (IWebMethod) source;
               if (method.getMethodName().equals(actualName))
               {
                  return method;
               }
            }
            return null;
         }
         
      });
		return ws.requestAddCallbackMethod(actualName);

	}
	
	private List<String> getExistingWebMethodNames(IWebService ws)
	{
      ArrayList<String> names = new ArrayList<String>();
      // These names are joined with the callback type's own methods when methodExists checks for
      // conflicts.
      for (IWebMethod method : ws.getCallbackReference().getWebMethods())
      {
         names.add(method.getMethodName());
      }
      return names;
	}
}
