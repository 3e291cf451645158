package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Command handler class that encapsulates WebService design-time actions as
 * command classes.
 */
public abstract class WebServiceCommandHandler extends AbstractHandler {
  // command execution parameter names

  public enum ExecutionParams {
    WEB_SERVICE_MODEL,    // alternatively, the PALETTE_ITEM_MODEL or EXE_PARAM_TEXTEDITOR could be used
    GLOBAL_ACTION_SUPPORT,
    PALETTE_ITEM_MODEL    // alternatively, the WEB_SERVICE_MODEL or EXE_PARAM_TEXTEDITOR could be used
  }
  
  private IWebServiceModel _model;
  private ServiceViewEditor _editor;
  private GlobalActionSupport _support;
  private ControlMethodTreeItemData _paletteItemModel;

  /**
   * Parameters are re-read on every call, so the fields never carry state from an earlier
   * execution. A null or disabled action is skipped, and the result is always null.
   */
  public Object execute(ExecutionEvent event) throws ExecutionException {
    getParameters(event);

    Action action = getAction(_model, _editor, _support, _paletteItemModel);
    if (action == null) {
      return null;
    }
    
    if (action.isEnabled()) {
      action.run();
    }
    
    return null;
  }
  
  /**
   * A model parameter takes precedence over an editor parameter. With neither, both model and
   * editor are null. Support and palette item are read independently of that choice.
   */
  private void getParameters(ExecutionEvent event) throws ExecutionException {    
    if (containsModel(event)) {
      // the model was passed; look up the matching active editor
      _model = getWebServiceModel(event);
      _editor = getServiceViewEditor(_model);
    } else if (containsEditor(event)) {
      // the editor was passed by the drop action; derive the model from it
      _editor = getServiceViewEditor(event);
      _model = getWebServiceModel(_editor);
    } else {
      _model = null;
      _editor = null;
    }
    
    _support = getGlobalActionSupport(event);
    _paletteItemModel = getPaletteItemModel(event);
  }

  /**
   * Returns the action class to execute
   * 
   * @param model the web service model, or <code>null</code>
   * @param editor the service view editor, or <code>null</code>
   * @param support the global action support, or <code>null</code>
   * @param paletteItemModel the dropped control method item, or <code>null</code>
   * @return the action to run, or <code>null</code> if there is nothing to run
   */
  protected abstract Action getAction(IWebServiceModel model, ServiceViewEditor editor,
      GlobalActionSupport support, ControlMethodTreeItemData paletteItemModel);
  
  private boolean containsModel(ExecutionEvent event) {
    // Parameters are keyed by the enum constant's name(), e.g. "WEB_SERVICE_MODEL". A key mapped
    // to null counts as absent.
    return null != event.getParameters().get(ExecutionParams.WEB_SERVICE_MODEL.name());
  }
  
  private boolean containsEditor(ExecutionEvent event) {
    return null != event.getParameters().get(DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR);
  }

  private IWebServiceModel getWebServiceModel(ExecutionEvent event)
      throws ExecutionException {
    return (IWebServiceModel) event.getParameters().get(
        ExecutionParams.WEB_SERVICE_MODEL.name());
  }
  
  /**
   * Returns the active editor only when it is a ServiceViewEditor whose model is the identical
   * instance (==) to the given one. A missing window, page or editor gives null.
   */
  private ServiceViewEditor getServiceViewEditor(IWebServiceModel model) {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    if (window != null) {
      IWorkbenchPage page = window.getActivePage();
      if (page != null) {
        IEditorPart editor = page.getActiveEditor();
        if (editor != null && editor instanceof ServiceViewEditor) {
          IWebServiceModel candidate = getWebServiceModel((ServiceViewEditor) editor);
          if (model == candidate) {
            return (ServiceViewEditor) editor;
          }
        }
      }
    }
    
    return null;
  }
  
  private ServiceViewEditor getServiceViewEditor(ExecutionEvent event)
      throws ExecutionException {
    return (ServiceViewEditor) event.getParameters().get(
        DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR);
  }
  
  /**
   * A non-null input must be an IFileEditorInput, since it is cast without a check. A null input
   * yields a null model.
   */
  private IWebServiceModel getWebServiceModel(ServiceViewEditor editor) {
    IEditorInput input = editor.getEditorInput();
    if (input != null) {
      IFile file = ((IFileEditorInput) input).getFile();
      return WebServiceModelManager.getWebServiceModel(file);
    }
    
    return null;
  }
  
  private GlobalActionSupport getGlobalActionSupport(ExecutionEvent event)
      throws ExecutionException {
    return (GlobalActionSupport) event.getParameters().get(
        ExecutionParams.GLOBAL_ACTION_SUPPORT.name());
  }
  
  /**
   * The drop action's palette item key is checked before PALETTE_ITEM_MODEL. Only a
   * PaletteTreeItem value yields a result, and its model must be a ControlMethodTreeItemData. Any
   * other value gives null.
   */
  private ControlMethodTreeItemData getPaletteItemModel(ExecutionEvent event)
      throws ExecutionException {
    ControlMethodTreeItemData ret = null;
    
    Object obj = event.getParameters().get(
        DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM);
    if (obj == null) {
      obj = event.getParameters().get(ExecutionParams.PALETTE_ITEM_MODEL.name());
    }

    if (obj instanceof PaletteTreeItem) {
      PaletteTreeItem item = (PaletteTreeItem) obj;
      ret = (ControlMethodTreeItemData) item.getModel();
    }
    
    return ret;
  }
  
}
