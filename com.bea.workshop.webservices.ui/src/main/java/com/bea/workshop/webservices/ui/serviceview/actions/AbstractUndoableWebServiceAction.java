package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.model.IModelListener;
import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.AssociatedEditorSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Base class for web service model actions that bind undo/redo to the
 * associated source editor.
 */
public abstract class AbstractUndoableWebServiceAction extends Action
{
   private static ResourceLoader _resourceLoader = new ResourceLoader(AbstractUndoableWebServiceAction.class);
   
   private ServiceViewEditor _editor;
   private GlobalActionSupport _support;
   protected IWebServiceModel _model;
   private IModelObject _modelObject;
   private boolean _editorReenabled = false;
   private IModelListener _enableListener = null;

   /**
    * Create a new method action
    * @param model
    *           the {@link IWebServiceModel}
    */
   public AbstractUndoableWebServiceAction(GlobalActionSupport actionSupport, IWebServiceModel model, String text, int style)
   {
      super(text, style);
      assert model != null;
      _support = actionSupport;
      _model = model;
   }

   /**
    * Create a new method action
    * 
    * @param model
    *           the {@link IWebServiceModel}
    */
   public AbstractUndoableWebServiceAction(IWebServiceModel model, ServiceViewEditor editor)
   {
      assert model != null;
      _model = model;
      _editor = editor;
      
      // In this constructor undo/redo support comes from the editor. If no editor is found,
      // _support stays null and run skips the undo/redo binding.
      ServiceViewEditor realEditor = getEditor();
      if (realEditor != null)
      {
         _support =  realEditor.getGlobalActionSupport();
      }
   }


   /**
    * Create a new method action
    * 
    * @param actionSupport
    *           the global action support object for binding undo/redo
    *           operations
    * 
    * @param model
    *           the {@link IWebServiceModel}
    * @param text
    *           the text to be display for this action
    */
   public AbstractUndoableWebServiceAction(GlobalActionSupport actionSupport, IWebServiceModel model, String text)
   {
      this(actionSupport, model, text, 0);
   }

   /**
    * Create a new method action
    * 
    * @param actionSupport
    *           the global action support object for binding undo/redo
    *           operations
    * @param model
    *           the {@link IWebServiceModel}
    */
   public AbstractUndoableWebServiceAction(GlobalActionSupport actionSupport, IWebServiceModel model)
   {
      assert model != null;
      _support = actionSupport;
      _model = model;
   }

   /**
    * Set the model object associated with this action. This ensures the object
    * is still valid in the model before performing the action.
    * 
    * @param obj
    *           the model object
    */
   public void setModelObject(IModelObject obj)
   {
      // A null object means run does no validity check.
      _modelObject = obj;      
   }

   /**
    * Subclasses supply their behaviour through performAction, since run is final. A model object
    * that was disposed since setModelObject stops the action with an error dialog before anything
    * else runs.
    */
   public final void run()
   {
      if (_modelObject != null && _modelObject.isDisposed())
      {
         DialogService.showErrorDialog(_resourceLoader.resource("object-not-valid"));
         return;
      }
      if (_support != null)
      {
         // The model's artifact is expected to be a JDT IType backed by a file resource; the casts
         // fail otherwise.
         IFile file = (IFile) ((IType) _model.getArtifact()).getResource();
         FileEditorInput input = new FileEditorInput(file);
         String[] editorIds = { "com.bea.wlw.webservices.ui.ServiceSourceEditor", JavaUI.ID_CU_EDITOR };
         AssociatedEditorSupport support = new AssociatedEditorSupport(input, editorIds);
         IEditorPart delegatePart = support.ensureOpen(false);
         if (delegatePart != null)
         {
            // Undo and redo in the service view are routed to the source editor's own actions, so
            // changes made by performAction can be undone from either view. The opened part is
            // expected to be an ITextEditor.
            IAction undoAction = ((ITextEditor) delegatePart).getAction(ITextEditorActionConstants.UNDO);
            _support.setUndoDelegate(undoAction, delegatePart);
            IAction redoAction = ((ITextEditor) delegatePart).getAction(ITextEditorActionConstants.REDO);
            _support.setRedoDelegate(redoAction, delegatePart);
         }
      }
      final ServiceViewEditor editor;
      IStatus status = performAction();
      // Only an OK status disables the editor. Cancel or error statuses leave it enabled.
      boolean disableEditor = status.isOK();
      if (disableEditor && (editor = getEditor()) != null)
      {
         // The listener removes itself on the first ModelUpdateFinished, so it re-enables the
         // editor only once. The flag is cleared for each run, so this run's timer can still act.
         _editorReenabled = false;
         _model.addListener(_enableListener = new IModelListener()
         {
            public void modelChanged(ModelEvent event)
            {
               if (event.getType() == ModelEvent.Type.ModelUpdateFinished)
               {
                  editor.enable();
                  _editorReenabled = true;
                  _model.removeListener(this);
               }
            }            
         });
         // Re-enable the editor after 5 seconds if the model update has not finished
         Display.getDefault().timerExec(5000, new Runnable(){

            public void run()
            {
               // The flag stops the timer from enabling the editor a second time when the listener
               // has already done so.
               if (!_editorReenabled)
               {
                  editor.enable();
                  _editorReenabled = true;
                  _model.removeListener(_enableListener);
               }
            }
            
         });
         // Both re-enable paths are in place before the editor is disabled.
         editor.disable();         
      }
   }

   /**
    * Perform the action to be taken
    */
   protected abstract IStatus performAction();
   
   /**
    * Returns the editor given at construction. Otherwise returns the active editor, but only if it
    * is a ServiceViewEditor on this model's artifact file; else null. Assumes an active workbench
    * window and page.
    */
   protected ServiceViewEditor getEditor()
   {
      if (_editor != null)
      {
         return _editor;
      }
      IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      if (part instanceof ServiceViewEditor)
      {
         IFile file = ((IFileEditorInput) part.getEditorInput()).getFile();
         if (file.equals(((IType)_model.getArtifact()).getResource()))
         {
            return (ServiceViewEditor) part;            
         }
      }
      return null;
   }
}
