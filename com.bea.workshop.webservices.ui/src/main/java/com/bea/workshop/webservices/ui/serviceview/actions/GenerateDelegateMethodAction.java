/*
 * Adds web methods that delegate to control methods, one for each field name and control method at
 * the same index. All additions run inside a single model edit request. Each new method is named
 * after its control method, with a numeric suffix when that name is taken in the service type or
 * by a method added earlier in the same request.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.model.ISingleEditRequest;
import com.bea.workshop.common.model.ModelEditException;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.template.WebMethodBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;

/**
 * Generates a method using an existing control.
 */
public class GenerateDelegateMethodAction extends AbstractUndoableWebServiceAction
{
   private static ResourceLoader _resourceLoader =
     new ResourceLoader(GenerateDelegateMethodAction.class);   
   
   private String[] _fieldNames;
   private IControlMethod[] _controlMethods;
   
   /**
    * Construct the action with a field name and a web service.
    * 
    * @param wsModel
    * @param fieldName
    * @param method
    */
   public GenerateDelegateMethodAction(GlobalActionSupport support, IWebServiceModel wsModel, 
         String fieldName, IControlMethod method)
   {
      this(support, wsModel, new String[] { fieldName }, new IControlMethod[] { method });
   }   
   
   /**
    * Construct the action with an array of field names, array of methods, and a web service.
    * 
    * @param fieldNames
    * @param wsModel
    * @param methods
    */
   public GenerateDelegateMethodAction(GlobalActionSupport support, IWebServiceModel wsModel, 
         String[] fieldNames, IControlMethod[] methods)
   {
      super(support, wsModel);
      assert fieldNames != null;
      assert methods != null;
      // The arrays are read in parallel by index, so their lengths must match.
      assert fieldNames.length == methods.length;
      
      _fieldNames = fieldNames;
      _controlMethods = methods;
      
      setText(_resourceLoader.resource("action-name"));
      // Enabled only once the model has been updated, is in a valid state, and its web service
      // accepts new web methods.
      setEnabled(_model.hasBeenUpdated() && _model.isValidState() && _model.getWebService().canAddWebMethod());
   }

   public IStatus performAction()
   {
      ISingleEditRequest req = new ISingleEditRequest()
      {
         public IStatus runRequest() throws ModelEditException
         {
            IWebService ws = _model.getWebService();
            assert ws != null;

            // Names chosen earlier in this loop are passed as exclusions. For example, two control
            // methods both named doIt give doIt and then doIt1, when the type has neither.
            List<String> alreadyUsed = new ArrayList<String>();
            for (int i = 0; i < _controlMethods.length; i++)
            {
               WebMethodBean bean = new WebMethodBean();
               String delegateName = MethodNameUtil.getNextMethodName((IType) _model.getArtifact(), 
                     _controlMethods[i].getMethodName(), alreadyUsed);
               alreadyUsed.add(delegateName);
               bean.setMethodName(delegateName);
               bean.setDelegate(_controlMethods[i], _fieldNames[i]);
               ws.requestAddWebMethod(bean);
            }

            return Status.OK_STATUS;
         }
      };

      // The model runs the request, and its status goes back to the base run(), where OK disables
      // the editor until the update finishes.
      return _model.runRequest(req);
   }
}
