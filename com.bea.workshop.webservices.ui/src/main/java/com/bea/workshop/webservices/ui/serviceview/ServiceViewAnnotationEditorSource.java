/*
 * Tracks the one service-view element selected in a ServiceViewEditor and gives the annotation
 * property editor its AST node and compilation unit. init attaches a selection listener to the
 * editor site's selection provider, then runs the current selection through the same path the
 * listener uses. Each selection is resolved to a node and its compilation unit, both or neither
 * are stored, and a node-selection notification is then queued on the display thread. release
 * detaches the listener, and the undo and redo delegates come from the editor's global action
 * support, so they return actions only after init has received a ServiceViewEditor.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ui.propeditor.driver.adapter.AbstractAnnotationEditorSource;
import com.bea.workshop.common.ui.propeditor.util.EditorUtility;
import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.util.logging.LoggingService;

import org.eclipse.gef.EditPart;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Implementation of AnnotationEditorSource that interacts with the service view editor.
 * It maintains a single AST node for the latest selected WS object in the editor.
 */
public class ServiceViewAnnotationEditorSource extends AbstractAnnotationEditorSource {
    
    /**
     * Set only by init when it is given a ServiceViewEditor and null otherwise, which release and
     * the undo/redo getters check before use.
     */
    private ServiceViewEditor _editor;
    /**
     * Overwritten by every selection resolution, so it becomes null whenever the selection does
     * not resolve to a node with a compilation unit.
     */
    private ICompilationUnit _javaSource;
    private ASTNode _currentNode;
    
    /**
     * The same listener instance is added in init and removed in release, so removal matches the
     * registration.
     */
    ISelectionChangedListener _selectionListener = new ISelectionChangedListener() {
        public void selectionChanged(SelectionChangedEvent event) {
            setNodeFromSelection(event.getSelection());
        }
    };
    
    /**
     * Resolves a WS object selection to an ASTNode and an ICompilationUnit.
     * If either of these are not available, caches values for neither.
     * @param selection  The selection to resolve
     */
    private void setNodeFromSelection(ISelection selection) {
        ASTNode node = null;
        ICompilationUnit icu = null;
        
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            int size = structuredSelection.size();
            // Only a single selected element is resolved; an empty or multi-element selection
            // leaves node and unit null.
            if (size == 1) {
                Object o = structuredSelection.getFirstElement();
                if (o instanceof EditPart) {
                    Object model = ((EditPart) o).getModel();
                    if (model instanceof IServiceViewObject) {
                        // The model object is asked for an IASTNodeProvider adapter; objects that
                        // return none yield no node.
                        IASTNodeProvider provider =
                            (IASTNodeProvider) ((IServiceViewObject) model).getAdapter(IASTNodeProvider.class);
                        if (provider != null) {
                            node = provider.getASTNode();
                            if (node != null) {
                                ASTNode rootNode = node.getRoot();
                                // The unit is taken from the root of the node's AST; a root that
                                // is not a CompilationUnit yields no unit, and the check below
                                // then drops the node as well.
                                if (rootNode instanceof CompilationUnit) {
                                    icu = (ICompilationUnit) ((CompilationUnit) rootNode).getJavaElement();
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // If not getting both attributes for the node, cache
        // neither in here.
        if ((node == null) || (icu == null)) {
            node = null;
            icu = null;
        }
        _currentNode = node;
        _javaSource = icu;
        
        // Listeners run later on the display thread, after both fields are set, so the call from
        // init returns before any listener is notified.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                fireNodeSelectionChanged();                                        
            }
        });
    }
    
    @Override
    public ICompilationUnit getJavaSource() {
        return _javaSource;
    }
    
    @Override
    public ASTNode getCurrentNode() {
        return _currentNode;
    }
    
    @Override
    public void release() {
        // With no editor there is no registered listener to remove; the problem is logged instead
        // of thrown.
        if (_editor == null) {
            LoggingService.logException(ServiceViewPlugin.getDefault(),
                new NullPointerException("ServiceViewAnnotationEditorSource editor is null").fillInStackTrace());
            return;
        }

        _editor.getSite().getSelectionProvider().removeSelectionChangedListener(_selectionListener);
    }
    
    @Override
    public IAction getUndoDelegate() {
        if (_editor == null) {
            LoggingService.logException(ServiceViewPlugin.getDefault(),
                new NullPointerException("ServiceViewAnnotationEditorSource editor is null").fillInStackTrace());
            return null;
        }

        // Undo and redo both delegate to the editor's shared global actions, so edits here join
        // the editor's undo history.
        return _editor.getGlobalActionSupport().getUndoAction();
    }
    
    @Override
    public IAction getRedoDelegate() {
        if (_editor == null) {
            LoggingService.logException(ServiceViewPlugin.getDefault(),
                new NullPointerException("ServiceViewAnnotationEditorSource editor is null").fillInStackTrace());
            return null;
        }

        return _editor.getGlobalActionSupport().getRedoAction();
    }

    @Override
    public void init(IWorkbenchPart part) {
        if (part instanceof ServiceViewEditor) {
            _editor = (ServiceViewEditor) part;
            _javaSource = EditorUtility.getJavaInput(_editor);
            
            _editor.getSite().getSelectionProvider().addSelectionChangedListener(_selectionListener);
            
            // we aren't sure that we're getting init'ed after
            // something has already been selected.  simulate
            // an initial selection fire
            ISelection selection = _editor.getSite().getSelectionProvider().getSelection();
            setNodeFromSelection(selection);
        } else {
            // Any other part type leaves the editor null, so release and the undo/redo getters
            // only log; here the problem is logged at debug level only.
            LoggingService.logDebug(ServiceViewPlugin.getDefault(), "Incorrect part type for ServiceViewAnnotationEditor initialization: " +
                (part == null ? "null" : part.getClass().getName()));
        }
    }
}
