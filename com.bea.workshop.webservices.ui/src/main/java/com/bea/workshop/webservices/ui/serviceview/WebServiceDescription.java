/*
 * Presents a web service model in the service view as a top-level service, answering for its name,
 * icon, calls, components, diagnostics, hovers, context menu and drop targets. It also tracks the
 * backing Java source file. A ChangeListener watches the web service model and the project's
 * control model and reports each finished update to the IServiceChangeNotifier passed to
 * registerChangeNotifier. Once addResourceChangeNotifier has run, a StateChangeListener reports
 * dirty, delete and move events for the source file to the IResourceChangeNotifier. An
 * EditListener hands the undo and redo actions to the source editor while this unit is being
 * edited. buildContextMenu and selectAndEdit dereference the change listener, so
 * registerChangeNotifier must run first. The actions built here receive whatever
 * GlobalActionSupport was last set.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ast.EditUtil;
import com.bea.workshop.common.ast.IEditListener;
import com.bea.workshop.common.model.BaseDiagnostic;
import com.bea.workshop.common.model.DiagnosticUtil;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.model.IDiagnosticProvider;
import com.bea.workshop.common.model.IModelListener;
import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.actions.OpenArtifactAction;
import com.bea.workshop.common.ui.palette.dnd.CommandTransfer;
import com.bea.workshop.common.ui.palette.dnd.CommandTransferType;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandlerAction;
import com.bea.workshop.common.ui.serviceview.dnd.ServiceViewTransfer;
import com.bea.workshop.common.ui.serviceview.editor.AssociatedEditorSupport;
import com.bea.workshop.common.ui.serviceview.java.JavaSourceDesignHover;
import com.bea.workshop.common.ui.serviceview.java.JavadocDesignHover;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceDescription;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.common.ui.serviceview.model.IVariableList;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.jdt.ClassUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.model.ControlManager;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.controls.core.model.IControlModel;
import com.bea.workshop.controls.core.model.IEventSetMethod;
import com.bea.workshop.controls.ui.serviceview.ControlCallback;
import com.bea.workshop.controls.ui.serviceview.ControlMethod;
import com.bea.workshop.controls.ui.serviceview.ControlServiceDescription;
import com.bea.workshop.controls.ui.serviceview.ParentComponentReference;
import com.bea.workshop.controls.ui.serviceview.ServiceviewPlugin;
import com.bea.workshop.webservices.core.model.ICallbackReference;
import com.bea.workshop.webservices.core.model.IControlReference;
import com.bea.workshop.webservices.core.model.IEventHandler;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.IWebServiceModelObject;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.ControlFileDropAction;
import com.bea.workshop.webservices.ui.serviceview.actions.GenerateDelegateMethodAction;
import com.bea.workshop.webservices.ui.serviceview.actions.NewCallbackAction;
import com.bea.workshop.webservices.ui.serviceview.actions.NewControlReferenceAction;
import com.bea.workshop.webservices.ui.serviceview.actions.NewWebMethodAction;
import com.bea.workshop.webservices.ui.serviceview.actions.OpenInSourceViewAction;
import com.bea.workshop.webservices.ui.serviceview.actions.ServiceViewAction;
import com.bea.workshop.webservices.ui.serviceview.palette.WebServiceCommandHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Service view node for one web service model. The model's artifact must be a JDT IType whose
 * compilation unit is backed by an IFile, because the constructor and several methods cast it that
 * way.
 */
public class WebServiceDescription extends AbstractServiceViewObject
        implements
            ITopLevelService,
            IServiceDescription,
            IDesignViewHoverProvider,
            IASTNodeProvider,
            IMenuProvider,
            IDropHandler
{
    /**
     * Shared by all instances; it turns keys such as category-name, invalid-state and edit-source
     * into display strings.
     */
    private static ResourceLoader _resourceLoader =
        new ResourceLoader(WebServiceDescription.class);

    IWebServiceModel _ws;
    /**
     * Returned as is by isTopLevel; nothing else in this class reads it.
     */
    boolean _top;
    /**
     * Non-null only between registerChangeNotifier and unregisterChangeNotifier; buildContextMenu
     * and selectAndEdit call getNotifier on it without a null check.
     */
    private ChangeListener _listener;
    /**
     * Built once from the artifact's file and never replaced. Document provider callbacks are
     * matched against it with equals, and it is the key for connect and disconnect.
     */
    private FileEditorInput _editorInput;
    /**
     * Passed to every action and command this class creates; it stays null until
     * setGlobalActionSupport is called.
     */
    private GlobalActionSupport _globalActionSupport;
    private EditListener _editListener;
    private StateChangeListener _stateChangeListener;
    /**
     * Null until addResourceChangeNotifier runs, so ChangeListener checks it before use.
     * StateChangeListener does not check, because it is only registered after this field is set.
     */
    private IResourceChangeNotifier _resourceNotifier;

    public WebServiceDescription(IWebServiceModel ws, boolean top)
    {
        _ws = ws;
        _top = top;
        // Casting the artifact to IType and the resource to IFile is where a model with a non-type
        // artifact would fail, already at construction.
        ICompilationUnit icu = ((IType)_ws.getArtifact()).getCompilationUnit();
        _editorInput = new FileEditorInput((IFile)icu.getResource());
    }

    public String getServiceCategory()
    {
        return _resourceLoader.resource("category-name");
    }

    /**
     * Uses the declared service name when the model has a parsed web service, and otherwise the
     * simple name of the Java type, so a node still has a label while the source is in an invalid
     * state.
     */
    public String getName()
    {
        IWebService ws = _ws.getWebService();
        return ws != null ? ws.getName() : ((IType)_ws.getArtifact()).getElementName();
    }

    public Image getIcon()
    {
        return WebServicesUIPlugin.Images.WEB_SERVICE.getImage();
    }

    public Object getUnderlyingObject()
    {
        return _ws;
    }

    /**
     * Returns null while the model holds no web service.
     */
    public ASTNode getASTNode()
    {
        IWebService ws = _ws.getWebService();
        return ws != null ? (TypeDeclaration)ws.getASTNode() : null;
    }

    /**
     * IJavaElement requests get the model's artifact, the same type the rest of the class casts to
     * IType; all other types go to the superclass.
     */
    @Override
    public Object getAdapter(Class c)
    {
        if (c == IJavaElement.class)
            return _ws.getArtifact();
        else
            return super.getAdapter(c);
    }

    /**
     * Builds a fresh WebMethodList on each call; returns null when there is no web service.
     */
    public ICallList getCalls()
    {
        return _ws.getWebService() != null ? new WebMethodList(_ws.getWebService(), this) : null;
    }

    public boolean isTopLevel()
    {
        return _top;
    }

    /**
     * Only the first notifier takes effect; later calls are ignored until unregisterChangeNotifier
     * clears the listener.
     */
    public void registerChangeNotifier(IServiceChangeNotifier notifier)
    {
        if (_listener == null)
            _listener = new ChangeListener(notifier);
    }

    /**
     * stop detaches from both models the listener joined; dropping the field then lets a new
     * notifier be registered.
     */
    public void unregisterChangeNotifier()
    {
        if (_listener != null)
        {
            _listener.stop();
            _listener = null;
        }
    }

    /**
     * Records the object most recently added to this web service model during an update and
     * reports it to the notifier when the update finishes.
     */
    private class ChangeListener implements IModelListener
    {
        private IServiceChangeNotifier _notifier;
        /**
         * Holds only the last Added source, so if an update adds several objects, only the final
         * one is reported; it is reset after each report.
         */
        private IModelObject _lastAdded;
        private IControlModel _controlModel;
        /**
         * False until the first ModelUpdateFinished event, so Added events from the initial load
         * are not recorded and the first report passes null.
         */
        private boolean _firstUpdateFinished;

        private ChangeListener(IServiceChangeNotifier notifier)
        {
            _notifier = notifier;
            // Registers with both the web service model and the project's control model; stop must
            // remove it from the same two, which is why the control model is kept in a field.
            _ws.addListener(this);

            IProject project = ((IType)_ws.getArtifact()).getJavaProject().getProject();
            _controlModel = ControlManager.getControlModel(project);
            _controlModel.addListener(this);
        }
        
        private void stop()
        {
            _ws.removeListener(this);
            _controlModel.removeListener(this);
        }

        public void modelChanged(ModelEvent evt)
        {
            // Events are ignored while the project is closed or deleted, since isAccessible is
            // then false.
            IProject project = ((IType)_ws.getArtifact()).getJavaProject().getProject();
            if (!project.isAccessible())
                return;
            
            // Added events count only when they come from this web service model, the model has
            // been updated, and the first update has finished. Added events from the control model
            // are never recorded.
            if (evt.getType() == ModelEvent.Type.Added &&
                evt.getModel() == _ws &&
                _ws.hasBeenUpdated() &&
                _firstUpdateFinished)
            {
                _lastAdded = evt.getSource();
            }
            else if (evt.getType() == ModelEvent.Type.ModelUpdateFinished)
            {
                // Runs on every ModelUpdateFinished, including those from the control model, and
                // passes null when nothing qualifying was added.
                _notifier.serviceChanged(_lastAdded);
                _lastAdded = null;

                // On the first update, report the initial dirty state
                if (!_firstUpdateFinished &&
                    _resourceNotifier != null)
                {
                    _resourceNotifier.resourceDirtyStateChanged(isDirty());
                }
                
                // Set after the dirty-state report, so the initial report happens exactly once, on
                // the first finished update that follows registration.
                _firstUpdateFinished = true;

                if (_resourceNotifier != null)
                {
                    // Status is re-sent after every finished update; getStatusMessages gives null
                    // when the interface is writable.
                    _resourceNotifier.resourceStatusChanged(getStatusMessages());
                }
            }
        }

        /**
         * Lets the menu actions and selectAndEdit reach the notifier registered with this
         * listener.
         */
        public IServiceChangeNotifier getNotifier()
        {
            return _notifier;
        }
    }

    /**
     * Returns a new component list per call, or null when the model holds no web service.
     */
    public IComponentList getComponents()
    {
        IWebService webService = _ws.getWebService();
        if (webService == null)
            return null;

        return new WebServiceComponentList(webService, this);
    }

    /**
     * Web services expose no variables in the service view.
     */
    public IVariableList getVariables()
    {
        return null;
    }

    /**
     * Expects a ControlCallback whose control's reference is a WebServiceControlReference; any
     * other kind fails the assertion or the casts. The handler is looked up by both the event and
     * the control's field name, because two fields of the same control type have separate
     * handlers.
     */
    public ICall getCallbackHandler(ICall callback)
    {
        assert callback instanceof ControlCallback;

        ControlCallback controlCallback = (ControlCallback)callback;

        ControlServiceDescription controlDesc = controlCallback.getControl();
        WebServiceControlReference wsRef =
            (WebServiceControlReference)controlDesc.getReference();
        IControlReference ref = wsRef.getControlReference();
        String field = ref.getFieldName();

        IEventSetMethod event = controlCallback.getEvent();

        IEventHandler handler = _ws.getWebService().getEventHandler(event, field);

        // Returns null when the service declares no handler for that event on that field;
        // otherwise the model handler is wrapped for the view.
        return handler == null ?
            null :
            new EventHandler(handler);
    }

    /**
     * Always returns a new list. Without a web service it holds one error diagnostic built from
     * the invalid-state message; otherwise it holds a copy of the service's own diagnostics.
     */
    public List<IDiagnostic> getDiagnostics()
    {
        IWebService ws = _ws.getWebService();
        List<IDiagnostic> diags = new ArrayList();
        if (ws == null)
            diags.add(
                new BaseDiagnostic(IDiagnostic.Level.Error,
                    _resourceLoader.resource("invalid-state")));
        else
            diags.addAll(ws.getDiagnostics());
            
        return diags;
    }

    /**
     * Gathers diagnostics from every model object that provides them, not just the web service,
     * and returns the most severe level. For example, a warning on one method and an error on
     * another gives the error level.
     */
    public IDiagnostic.Level getOverallDiagnosticLevel()
    {
        List<IModelObject> objs = _ws.getModelObjects();
        List<IDiagnostic> diags = new ArrayList();
        for (IModelObject obj : objs)
            if (obj instanceof IDiagnosticProvider)
                diags.addAll(((IDiagnosticProvider)obj).getDiagnostics());

        return DiagnosticUtil.getMostSevereDiagnosticLevel(diags);
    }

    /**
     * The Javadoc hover is built with getDiagnostics, so it also carries the invalid-state error
     * when the service could not be parsed.
     */
    public IDesignViewHover getHover()
    {
        return new JavadocDesignHover((IJavaElement)_ws.getArtifact(), getDiagnostics());
    }

    public IDesignViewHover getModifiedHover()
    {
        return new JavaSourceDesignHover((IJavaElement)_ws.getArtifact());
    }

    /**
     * Connects the editor input to the JDT document provider, which holds the document until the
     * matching disconnect in removeResourceChangeNotifier. If connect throws, the error is logged
     * and no listeners are added, but the notifier field is still set.
     */
    public void addResourceChangeNotifier(IResourceChangeNotifier notifier)
    {
        assert notifier != null;
        _resourceNotifier = notifier;

        IDocumentProvider provider = JavaUI.getDocumentProvider();
        try
        {
            provider.connect(_editorInput);
            provider.addElementStateListener(
                _stateChangeListener = new StateChangeListener());

            // The edit listener is global and hears edits on every compilation unit; editStarted
            // filters for this service's unit.
            EditUtil.addGlobalEditListener(_editListener = new EditListener());
        }
        catch (CoreException ce)
        {
           LoggingService.logFatal(ServiceviewPlugin.getDefault(), ce);
        }
    }

    /**
     * The notifier argument is not used; whatever listeners addResourceChangeNotifier installed
     * are detached.
     */
    public void removeResourceChangeNotifier(IResourceChangeNotifier notifier)
    {
        if (_editListener != null)
            EditUtil.removeGlobalEditListener(_editListener);

        // The state listener is assigned only after connect succeeds, so its presence shows there
        // is a connection to release.
        if (_stateChangeListener != null)
        {
            IDocumentProvider provider = JavaUI.getDocumentProvider();
            provider.removeElementStateListener(_stateChangeListener);
            provider.disconnect(_editorInput);
        }
    }

    /**
     * Forwards document provider events to the resource notifier, but only those whose element
     * equals this file's editor input. Each notification is posted with asyncExec, so it runs
     * later on the display thread rather than inside the provider callback.
     */
    private class StateChangeListener implements IElementStateListener
    {
        public void elementDirtyStateChanged(Object element, final boolean isDirty)
        {
            if (element.equals(_editorInput))
            {
                Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        _resourceNotifier.resourceDirtyStateChanged(isDirty);
                    }
                });
            }
        }

        /**
         * Content replacement needs no notification.
         */
        public void elementContentAboutToBeReplaced(Object element)
        {
        }

        public void elementContentReplaced(Object element)
        {
        }

        public void elementDeleted(Object element)
        {
            if (element.equals(_editorInput))
            {
                Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        _resourceNotifier.resourceDeleted();
                    }
                });
            }
        }

        /**
         * A move to an input that is not a file editor input is reported as a deletion, since the
         * notifier can only follow file inputs.
         */
        public void elementMoved(Object originalElement, final Object movedElement)
        {
            if (originalElement.equals(_editorInput))
            {
                Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        if (movedElement instanceof IFileEditorInput)
                            _resourceNotifier.resourceMoved((IFileEditorInput)movedElement);
                        else
                            _resourceNotifier.resourceDeleted();
                    }
                });
            }
        }
    }

    /**
     * Uses the document provider's canSaveDocument as the dirty test for the connected input.
     */
    public boolean isDirty()
    {
        return JavaUI.getDocumentProvider().canSaveDocument(_editorInput);
    }

    /**
     * validateEdit lets the workspace confirm the file may be written. If the status is not OK,
     * the method returns without saving or reporting anything.
     */
    public void save(IProgressMonitor monitor)
    {
        IStatus status =
            ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { _editorInput.getFile() },
                PlatformUI.getWorkbench().getDisplay().getActiveShell());
        if (!status.isOK())
            return;

        // The unit's buffer holds the edits made through the model, and committing it writes them
        // to the file.
        ICompilationUnit icu =
            ((IType)_ws.getArtifact()).getCompilationUnit();

        try
        {
            // commitWorkingCopy needs a working copy. Passing true forces the write even if the
            // file changed underneath. A working copy made here is discarded after the commit.
            boolean madeWorkingCopy = !icu.isWorkingCopy();
            if (madeWorkingCopy)
                icu = icu.getWorkingCopy(null);

            icu.commitWorkingCopy(true, monitor);
            if (madeWorkingCopy)
                icu.discardWorkingCopy();
        }
        catch (JavaModelException e)
        {
            LoggingService.logFatal(ServiceViewPlugin.getDefault(), e);
        }
    }

    /**
     * While a model edit runs on this service's unit, opens the associated source editor, then
     * hands the global undo and redo to that editor's actions when the edit ends. Both callbacks
     * use syncExec, so the thread running the edit waits until the UI work is done.
     */
    private class EditListener implements IEditListener
    {
        /**
         * Set by editStarted only for this service's unit and cleared by editEnded after use, so
         * edits on other units leave it null and editEnded does nothing.
         */
        private IEditorPart _delegatePart;

        public void editEnded(ICompilationUnit unit)
        {
            Display.getDefault().syncExec(new Runnable()
            {
                public void run()
                {
                    // Restore undo/redo to earlier delegate
                    if (_delegatePart != null)
                    {
                        // Assumes the part opened for the source is an ITextEditor; the cast fails
                        // otherwise.
                        IAction undoAction =
                            ((ITextEditor)_delegatePart).getAction(ITextEditorActionConstants.UNDO);
                        _globalActionSupport.setUndoDelegate(undoAction, _delegatePart);
                        IAction redoAction =
                            ((ITextEditor)_delegatePart).getAction(ITextEditorActionConstants.REDO);
                        _globalActionSupport.setRedoDelegate(redoAction, _delegatePart);
                        _delegatePart = null;
                    }
                }
            });
        }

        public void editStarted(final ICompilationUnit unit)
        {
           Display.getDefault().syncExec(new Runnable()
            {
               public void run()
               {
                   // Save any undo/redo delegate and reset to this
                   if (unit.equals(
                         ((IType)_ws.getArtifact()).getCompilationUnit()))
                   {
                       // Editor ids handed to AssociatedEditorSupport for the source file; the
                       // part that ensureOpen returns is remembered as the undo and redo delegate.
                       String[] ids = {
                           "com.bea.wlw.webservices.ui.ServiceSourceEditor",
                           JavaUI.ID_CU_EDITOR };
                       _delegatePart =
                           new AssociatedEditorSupport(_editorInput, ids).ensureOpen(false);
                   }
               }
           });

        }
    }

    /**
     * Always adds the edit-source entry. It adds an entry to open the endpoint interface only for
     * a split-source service implementation whose interface type resolves and exists. When the
     * service is parsed, it then adds a separator and the new web method, callback and control
     * reference actions, in that order.
     */
    public void buildContextMenu(IMenuManager menuManager)
    {
        IAction editSourceAction = new OpenInSourceViewAction((IType)_ws.getArtifact());
        editSourceAction.setText(_resourceLoader.resource("edit-source"));
        menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, editSourceAction);

        IWebService ws = _ws.getWebService();
        if (ws != null &&
            ws.isServiceImplementation() &&
            ws.isSourceSplit())
        {
            final String seiTypeName = ws.getServiceEndpointInterfaceType();
            if (seiTypeName != null)
            {
                // The interface name is resolved in the same project as the service type; a name
                // that does not resolve to an existing type adds no entry.
                final IType seiType =
                    ClassUtil.getType(seiTypeName,
                        ((IType)_ws.getArtifact()).getJavaProject().getProject());
                if (seiType != null && seiType.exists())
                {
                    // The anonymous action opens the interface type resolved above, which it
                    // captures as the artifact to open.
                    IAction openIfaceAction = new OpenArtifactAction()
                    {
                        public IAdaptable getArtifactReference()
                        {
                            return seiType;
                        }
                    };
                    openIfaceAction.setText(_resourceLoader.resource("open-iface"));
                    menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, openIfaceAction);
                }
            }
        }

        if (ws != null)
        {
            menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, new Separator());

            // getNotifier needs the change listener, so registerChangeNotifier must have run
            // before the menu is built.
            IAction newWebMethodAction = new NewWebMethodAction(
                _globalActionSupport, _ws, _listener.getNotifier());
            menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, newWebMethodAction);

            IAction newCallbackAction = new NewCallbackAction(
                _globalActionSupport, _ws, _listener.getNotifier());
            menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, newCallbackAction);

            IAction newControlAction =
                new NewControlReferenceAction(_globalActionSupport, _ws);
            menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, newControlAction);
        }
    }

    /**
     * Asks the registered notifier to select the given model object and start editing it, passing
     * false as the second flag.
     */
    public final void selectAndEdit(IWebServiceModelObject obj)
    {
        _listener.getNotifier().selectAndEdit(obj, false);
    }

    /**
     * Returns a new list each call with file, service view and palette command transfers, the
     * three kinds getDropAction tests for.
     */
    public List<Transfer> getDropTransferTypes()
    {
        List<Transfer> xfers = new ArrayList();
        xfers.add(FileTransfer.getInstance());
        xfers.add(ServiceViewTransfer.getInstance());
        xfers.add(CommandTransfer.getInstance());
        return xfers;
    }

    /**
     * Returns no action when the service is unparsed or its model is read-only. It scans the
     * offered data types: a file or palette command ends the scan, and service view objects set a
     * flag then move on. The result follows a fixed priority: file drop, control method
     * delegation, service view action, then palette command. For example, a drag that carries both
     * a file and a matching control method yields the file drop action.
     */
    @SuppressWarnings("unchecked")
    public IDropHandlerAction getDropAction(DropTargetEvent event)
    {
        IWebService ws = _ws.getWebService();
        if (ws == null ||
            ((IWebServiceModel)ws.getModel()).isReadOnly())
        {
            return null;
        }

        boolean controlMethod = false;
        boolean fileTransfer = false;
        boolean action = false;
        boolean fromCorePalette = false;
outer:
        for (TransferData td : event.dataTypes)
        {
            if (FileTransfer.getInstance().isSupportedType(td))
            {
                fileTransfer = true;
                break;
            }
            else if (ServiceViewTransfer.getInstance().isSupportedType(td) &&
                ServiceViewTransfer.getInstance().getObjects() != null)
            {
                List<IServiceViewObject> list = ServiceViewTransfer.getInstance().getObjects();
                if (list != null)
                {
                    for (IServiceViewObject obj : list)
                    {
                        if (obj instanceof ControlMethod &&
                            controlMethodBelongsToReferencedControl((ControlMethod)obj))
                        {
                            controlMethod = true;
                            // One matching object is enough for this data type; the rest of the
                            // list is not inspected and the scan goes on with the next data type.
                            continue outer;
                        }
                        else if (obj instanceof ServiceViewAction &&
                            ((ServiceViewAction)obj).getModel() == _ws)
                        {
                            action = true;
                            continue outer;
                        }
                    }
                }
            }
            else if (CommandTransfer.getInstance().isSupportedType(td))
            {
                fromCorePalette = true;
                break;
            }
        }

        // A file drop is offered only for service implementations; otherwise the remaining cases
        // are still tried.
        if (fileTransfer && ws.isServiceImplementation())
        {
            return new ControlFileDropAction(_globalActionSupport, _ws);
        }
        else if (controlMethod && ws.canAddWebMethod())
        {
            return new IDropHandlerAction()
            {
                public void run(DropTargetEvent event)
                {
                    // The transfer objects are read again at drop time and filtered as before, so
                    // methods of controls referenced by other services are skipped.
                    List<IServiceViewObject> list =
                        ServiceViewTransfer.getInstance().getObjects();
                    if (list != null)
                    {
                        List<IControlMethod> methods = new ArrayList();
                        List<String> fieldNames = new ArrayList();
                        for (IServiceViewObject obj : list)
                        {
                            if (obj instanceof ControlMethod &&
                                controlMethodBelongsToReferencedControl((ControlMethod)obj))
                            {
                                IControlMethod method = (IControlMethod)obj.getUnderlyingObject();
                                methods.add(method);

                                ControlMethod controlMethod = (ControlMethod)obj;
                                ParentComponentReference ref =
                                    controlMethod.getParent().getReference();
                                // Field names and methods are kept in step, so entry i of each
                                // array describes the same dropped method, and one action
                                // generates delegates for all of them.
                                fieldNames.add(ref.getReferenceLabel());
                            }
                        }

                        new GenerateDelegateMethodAction(
                            _globalActionSupport,
                            _ws,
                            fieldNames.toArray(new String[fieldNames.size()]),
                            methods.toArray(new IControlMethod[methods.size()])).run();
                    }
                }
            };
        }
        else if (action)
        {
            // Runs each dropped action that is enabled and belongs to this model. Every
            // transferred object is cast to ServiceViewAction, so the list is expected to hold
            // only actions.
            return new IDropHandlerAction()
            {
                public void run(DropTargetEvent event)
                {
                    // Action can operate on one or more objects
                    for (IServiceViewObject obj : ServiceViewTransfer.getInstance().getObjects())
                    {
                        ServiceViewAction action = (ServiceViewAction)obj;
                        if (action.isEnabled() &&
                            action.getModel().equals(_ws))
                        {
                            action.run();
                        }
                    }
                }
            };
        }
        else if (fromCorePalette)
        {
            return new IDropHandlerAction()
            {
                public void run(DropTargetEvent event)
                {
                    // Execute the command with the parameters
                    if (!(event.data instanceof CommandTransferType))
                        return;

                    CommandTransferType data = (CommandTransferType) event.data;
                    String commandId = data.getCommandID();

                    ICommandService commandService =
                        PlatformUI.getWorkbench().getAdapter(ICommandService.class);
                    Command theCommand = commandService.getCommand(commandId);

                    // Parameters are keyed by the names of
                    // WebServiceCommandHandler.ExecutionParams constants: the model and global
                    // action support, plus the palette item the drag came from.
                    Map<String, Object> parameters = new HashMap<String, Object>();

                    // Add the base parameters
                    parameters.put(WebServiceCommandHandler.ExecutionParams.WEB_SERVICE_MODEL.name(), _ws);
                    parameters.put(WebServiceCommandHandler.ExecutionParams.GLOBAL_ACTION_SUPPORT.name(),
                        _globalActionSupport);

                    // Add the parameters specified in the palette itself
                    PaletteItem activeItem = data.getPaletteItem();
                    parameters.put(WebServiceCommandHandler.ExecutionParams.PALETTE_ITEM_MODEL.name(), activeItem);

                    // The event carries only the parameter map; command, trigger and application
                    // context are null.
                    ExecutionEvent executionEvent = new ExecutionEvent(null, parameters, null, null);

                    try
                    {
                        theCommand.executeWithChecks(executionEvent);
                    }
                    catch (Exception e)
                    {
                        // A failed command is logged at debug level with only its message, and the
                        // drop otherwise ends quietly.
                        LoggingService.logDebug(ServiceViewPlugin.getDefault(), e.getLocalizedMessage());
                    }
                }
            };
        }
        else
        {
            return null;
        }
    }

    /**
     * Compares by identity, so a method qualifies only when its control's reference was created by
     * this very description object; returns false when the control has no reference.
     */
    private boolean controlMethodBelongsToReferencedControl(
        ControlMethod controlMethod)
    {
        ParentComponentReference ref =
            controlMethod.getParent().getReference();

        return ref != null && ref.getReferringService() == this;
    }

    public void setGlobalActionSupport(GlobalActionSupport support)
    {
        _globalActionSupport = support;
    }

    public GlobalActionSupport getGlobalActionSupport()
    {
        return _globalActionSupport;
    }

    /**
     * True only when the service is parsed, has a callback reference, and that reference declares
     * at least one web method.
     */
    public boolean hasOutboundCalls()
    {
        IWebService ws = _ws.getWebService();
        if (ws == null)
            return false;

        ICallbackReference ref = ws.getCallbackReference();
        if (ref == null)
            return false;

        return !ref.getWebMethods().isEmpty();
    }

    public boolean isInterfaceImmutable()
    {
        // Delegates to the model's read-only flag for the interface artifact, which drives
        // getStatusMessages.
        return _ws.isInterfaceArtifactReadOnly();
    }

    /**
     * Returns a one-line list with the immutable-interface message when the interface is
     * read-only, and null rather than an empty list otherwise.
     */
    public List<String> getStatusMessages()
    {
        if (isInterfaceImmutable())
        {
            List<String> status = new ArrayList();
            status.add(_resourceLoader.resource("immutable-sei-status"));
            return status;
        }
        else
            return null;
    }
}
