/*
 * Turns a drop of file paths onto the service view into control insertions. run(DropTargetEvent)
 * resolves each dropped path to a workspace file and keeps those whose primary type is a control
 * known to the project's control model. It then calls the inherited run(), which calls
 * performAction to insert each collected control into the web service's compilation unit. Each
 * dropped workspace file that is not a recognized control produces an info dialog naming it.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandlerAction;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.controls.core.ControlsFileUtil;
import com.bea.workshop.controls.core.model.ControlManager;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.core.model.IControlModel;
import com.bea.workshop.controls.ui.util.InsertControlUtil;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.dnd.DropTargetEvent;

public class ControlFileDropAction extends AbstractUndoableWebServiceAction implements IDropHandlerAction
{
   private static ResourceLoader _resourceLoader = new ResourceLoader(ControlFileDropAction.class);
   
   /**
    * Filled by run(DropTargetEvent) and read by performAction during the inherited run() call that
    * follows.
    */
   private List<IControl> _controls = new ArrayList<IControl>();
   
   public ControlFileDropAction(GlobalActionSupport actionSupport, IWebServiceModel model)
   {
      super(actionSupport, model);
   }

   @Override
   protected IStatus performAction()
   {
      for (IControl control : _controls)
      {
         // Each control is inserted into the compilation unit of the model's artifact, which is
         // cast to IType.
         InsertControlUtil.insertControl(control, ((IType)_model.getArtifact()).getCompilationUnit());
      }
      // CANCEL when nothing was collected makes the base run() skip disabling the editor. OK
      // disables the service view editor until the model update finishes or five seconds pass.
      return _controls.isEmpty() ? Status.CANCEL_STATUS : Status.OK_STATUS;
   }

   public void run(DropTargetEvent event)
   {
      // The drop data must be an array of filesystem path strings, because each entry is turned
      // into a Path below.
      assert event.data instanceof String[];
      String[] fileNames = (String[]) event.data;
      IProject project = ((IType)_model.getArtifact()).getJavaProject().getProject();
      IControlModel controlModel = ControlManager.getControlModel(project);
      for(String name : fileNames)
      {
         // Paths that map to no workspace file give null and are skipped with no dialog.
         IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(name));
         if (file != null)
         {
            boolean valid = false;
            // A file counts only if it has a control extension, interface or implementation form
            // and the project's control model also holds a control whose type name matches the
            // file's primary type.
            if (ControlsFileUtil.isControlExtension(file) || ControlsFileUtil.isControlInterface(file)
                  || ControlsFileUtil.isControlImplementation(file))
            {
               ICompilationUnit controlIcu = JavaCore.createCompilationUnitFrom(file);
               IType controlType = controlIcu.findPrimaryType();
               if (controlType != null && controlType.exists())
               {
                  IControl control = controlModel.findControlByTypeName(controlType.getFullyQualifiedName('.'));
                  if (control != null)
                  {
                     valid = true;
                     _controls.add(control);
                  }
               }
            }
            if (!valid)
            {
               DialogService.showInfoDialog(_resourceLoader.resource("not-control-title"),
                     _resourceLoader.resource("not-control-msg", file.getFullPath()));
            }
         }
      }
      // Runs even when nothing was collected; the disposed check and undo/redo binding still
      // happen, and performAction then returns CANCEL.
      run();
   }
}
