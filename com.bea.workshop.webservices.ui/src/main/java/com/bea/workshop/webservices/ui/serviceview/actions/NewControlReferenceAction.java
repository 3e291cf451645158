/*
 * Inserts a control reference into the web service's compilation unit through InsertControlUtil's
 * insertion for the project. The action is enabled only for a service implementation that has a
 * compilation unit and sits in a controls project.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.controls.core.ControlsProjectUtil;
import com.bea.workshop.controls.ui.util.InsertControlUtil;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.window.Window;

/**
 * Action to insert a control reference into a web service class.
 */
public class NewControlReferenceAction extends AbstractUndoableWebServiceAction
{
   private static ResourceLoader _resourceLoader = new ResourceLoader(NewControlReferenceAction.class);   

   private ICompilationUnit _icu;

   public NewControlReferenceAction(GlobalActionSupport support, IWebServiceModel model)
   {
      super(support, model);
      
      _icu = ((IType)model.getArtifact()).getCompilationUnit();      
      IWebService ws = model.getWebService();
      setEnabled(_icu != null && ws != null && ws.isServiceImplementation() && 
            ControlsProjectUtil.isControlsProject(((IType)model.getArtifact()).getResource().getProject()));
      setText(_resourceLoader.resource("new-control-reference"));
   }   
   
   public IStatus performAction()
   {
      int result = InsertControlUtil.insertControl(_icu.getJavaProject().getProject(), _icu);
      // Any result other than Window.OK gives CANCEL_STATUS, so the base run() leaves the editor
      // enabled. OK disables the editor until the model update finishes or five seconds pass.
      return result == Window.OK ? Status.OK_STATUS : Status.CANCEL_STATUS;
   }
}
