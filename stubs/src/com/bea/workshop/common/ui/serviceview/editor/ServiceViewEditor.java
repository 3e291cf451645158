// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the design view editor.
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandler;
import com.bea.workshop.common.ui.serviceview.dnd.IDropHandlerAction;
import com.bea.workshop.common.ui.serviceview.dnd.ServiceViewTransfer;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.IResourceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorProvider;
import com.bea.workshop.common.ui.serviceview.model.ITopLevelService;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * The design view of a service file as a tree: the service, its calls, its components with their calls and
 * the service's handlers of their callbacks, diagnostics, and the status messages. Its elements are edit
 * parts whose model is the design view object. The service description comes from the class declared at
 * the extension point stubs.serviceDescriptions (a constructor (IWebServiceModel, boolean top)).
 */
public class ServiceViewEditor extends EditorPart implements IServiceChangeNotifier, IResourceChangeNotifier {
    private static final String DESCRIPTIONS_POINT = "stubs.serviceDescriptions";
    private final GlobalActionSupport _globalActionSupport = new GlobalActionSupport();
    private final Map<List<Object>, Image> _images = new HashMap<>();
    private ITopLevelService _service;
    private List<String> _statusMessages;
    private TreeViewer _viewer;

    public GlobalActionSupport getGlobalActionSupport() {
        return _globalActionSupport;
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        if (!(input instanceof IFileEditorInput fileInput)) throw new PartInitException("The design view needs a file.");
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(fileInput.getFile());
        if (model == null) throw new PartInitException(fileInput.getName() + " is not a web service.");
        setSite(site);
        setInput(input);
        setPartName(input.getName());
        _service = createDescription(model);
        _service.setGlobalActionSupport(_globalActionSupport);
        _service.registerChangeNotifier(this);
        _service.addResourceChangeNotifier(this);
        _statusMessages = _service.getStatusMessages();
    }

    private static ITopLevelService createDescription(IWebServiceModel model) throws PartInitException {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(DESCRIPTIONS_POINT)) {
            try {
                Class<?> c = Platform.getBundle(element.getContributor().getName()).loadClass(element.getAttribute("class"));
                return (ITopLevelService) c.getConstructor(IWebServiceModel.class, boolean.class).newInstance(model, true);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new PartInitException("Cannot create the service description " + element.getAttribute("class"), e);
            }
        }
        throw new PartInitException("No service description is declared.");
    }

    @Override
    public void createPartControl(Composite parent) {
        _viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        _viewer.setContentProvider(new PartContentProvider());
        _viewer.setLabelProvider(new PartLabelProvider());
        ColumnViewerToolTipSupport.enableFor(_viewer);
        _viewer.addDoubleClickListener(e -> run(doubleClickAction(selectedModel())));
        _viewer.getTree().addKeyListener(KeyListener.keyPressedAdapter(e -> {
            if (e.keyCode == SWT.DEL) run(deleteAction(selectedModel()));
        }));
        MenuManager menu = new MenuManager("#PopupMenu");
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(this::fillContextMenu);
        _viewer.getTree().setMenu(menu.createContextMenu(_viewer.getTree()));
        addDragAndDrop();
        getSite().setSelectionProvider(_viewer);
        refresh(null);
    }

    private void fillContextMenu(IMenuManager menu) {
        menu.add(new Separator(GEFActionConstants.GROUP_EDIT));
        menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        Object model = selectedModel();
        if (model instanceof IMenuProvider provider) provider.buildContextMenu(menu);
        IAction delete = deleteAction(model);
        if (delete != null) menu.appendToGroup(GEFActionConstants.GROUP_EDIT, delete);
    }

    private void addDragAndDrop() {
        DragSource source = new DragSource(_viewer.getTree(), DND.DROP_COPY | DND.DROP_MOVE);
        source.setTransfer(ServiceViewTransfer.getInstance());
        source.addDragListener(new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                List<IServiceViewObject> objects = new ArrayList<>();
                for (Object o : _viewer.getStructuredSelection()) {
                    if (((Part) o).getModel() instanceof IServiceViewObject svo) objects.add(svo);
                }
                event.doit = !objects.isEmpty();
                ServiceViewTransfer.getInstance().setObjects(event.doit ? objects : null);
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                event.data = ServiceViewTransfer.getInstance().getObjects();
            }

            @Override
            public void dragFinished(DragSourceEvent event) {
                ServiceViewTransfer.getInstance().setObjects(null);
            }
        });
        if (!(_service instanceof IDropHandler handler)) return;
        DropTarget target = new DropTarget(_viewer.getTree(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
        target.setTransfer(handler.getDropTransferTypes().toArray(new Transfer[0]));
        target.addDropListener(new DropTargetAdapter() {
            @Override
            public void dragEnter(DropTargetEvent event) {
                accept(event);
            }

            @Override
            public void dragOver(DropTargetEvent event) {
                accept(event);
            }

            @Override
            public void dragOperationChanged(DropTargetEvent event) {
                accept(event);
            }

            private void accept(DropTargetEvent event) {
                if (handler.getDropAction(event) == null) event.detail = DND.DROP_NONE;
                else if (event.detail == DND.DROP_NONE) event.detail = DND.DROP_COPY;
            }

            @Override
            public void drop(DropTargetEvent event) {
                IDropHandlerAction action = handler.getDropAction(event);
                if (action != null) action.run(event);
            }
        });
    }

    /** Rebuilds the tree from the description, keeping the selection, or selecting the given object. */
    private void refresh(Object select) {
        if (_viewer == null || _viewer.getControl().isDisposed()) return;
        List<String> selected = new ArrayList<>();
        for (Object o : _viewer.getStructuredSelection()) selected.add(((Part) o).path());
        List<Part> roots = build();
        _viewer.setInput(roots);
        _viewer.expandAll();
        List<Part> selection = new ArrayList<>();
        Part part = select != null ? find(roots, select) : null;
        if (part != null) selection.add(part);
        else for (String path : selected) {
            Part same = findPath(roots, path);
            if (same != null) selection.add(same);
        }
        _viewer.setSelection(new StructuredSelection(selection), true);
    }

    private List<Part> build() {
        List<Part> roots = new ArrayList<>();
        Part service = new Part(null, _service, _service.getName());
        roots.add(service);
        addCalls(service, _service.getCalls(), false);
        IComponentList components = _service.getComponents();
        if (components != null) {
            for (IServiceComponent component : components.getComponents()) {
                Part part = service.add(component, component.getName());
                addCalls(part, component.getCalls(), true);
                addDiagnostics(part, component.getDiagnostics());
            }
        }
        addDiagnostics(service, _service.getDiagnostics());
        if (_statusMessages != null) {
            for (String message : _statusMessages) roots.add(new Part(null, message, message));
        }
        return roots;
    }

    private void addCalls(Part parent, ICallList calls, boolean ofComponent) {
        if (calls == null) return;
        for (ICall call : calls.getCalls()) {
            String signature = call.getSignatureAsString();
            Part part = parent.add(call, (call.isInbound() ? "\u2192 " : "\u2190 ") + (signature != null ? signature : call.getName()));
            if (ofComponent && !call.isInbound()) {
                ICall handler = _service.getCallbackHandler(call);
                if (handler != null) part.add(handler, "handler " + handler.getName());
            }
            addDiagnostics(part, call.getDiagnostics());
        }
    }

    private static void addDiagnostics(Part parent, List<IDiagnostic> diagnostics) {
        if (diagnostics == null) return;
        for (IDiagnostic d : diagnostics) parent.add(d, d.getLevel() + ": " + d.getMessage());
    }

    /** The part showing the object: the object itself or what it stands for; a web method also by its signature. */
    private static Part find(List<Part> parts, Object object) {
        for (int pass = 0; pass < 2; pass++) {
            for (Part part : all(parts, new ArrayList<>())) {
                Object model = part.getModel();
                Object underlying = model instanceof IServiceViewObject svo ? svo.getUnderlyingObject() : null;
                if (pass == 0 && (model == object || underlying == object || object.equals(underlying))) return part;
                if (pass == 1 && object instanceof IWebMethod m && underlying instanceof IWebMethod u
                        && m.getMethodName().equals(u.getMethodName()) && m.getParameterTypes().equals(u.getParameterTypes())) return part;
            }
        }
        return null;
    }

    private static Part findPath(List<Part> parts, String path) {
        for (Part part : all(parts, new ArrayList<>())) {
            if (part.path().equals(path)) return part;
        }
        return null;
    }

    private static List<Part> all(List<Part> parts, List<Part> into) {
        for (Part part : parts) {
            into.add(part);
            all(part._children, into);
        }
        return into;
    }

    @SuppressWarnings("unchecked")
    private List<Part> roots() {
        return (List<Part>) _viewer.getInput();
    }

    private Object selectedModel() {
        IStructuredSelection selection = _viewer.getStructuredSelection();
        return selection.size() == 1 ? ((Part) selection.getFirstElement()).getModel() : null;
    }

    private static IAction deleteAction(Object model) {
        if (model instanceof ICall call) return call.getDeleteAction();
        if (model instanceof IServiceComponent component) return component.getDeleteAction();
        return null;
    }

    private static IAction doubleClickAction(Object model) {
        if (model instanceof ICall call) {
            IAction action = call.getDoubleClickAction();
            return action != null ? action : call.getDefaultNavigationAction();
        }
        if (model instanceof IServiceComponent component) return component.getDoubleClickAction();
        return null;
    }

    private static void run(IAction action) {
        if (action != null && action.isEnabled()) action.run();
    }

    public void enable() {
        inUI(() -> setTreeEnabled(true));
    }

    public void disable() {
        inUI(() -> setTreeEnabled(false));
    }

    private void setTreeEnabled(boolean enabled) {
        if (_viewer != null && !_viewer.getControl().isDisposed()) _viewer.getControl().setEnabled(enabled);
    }

    /** Selects the object; for a rename or a signature edit, asks for the new name or signature and applies it. */
    public void selectAndEdit(Object object, boolean rename) {
        if (_viewer == null || _viewer.getControl().isDisposed() || object == null) return;
        Part part = find(roots(), object);
        if (part == null) {
            refresh(object);
            part = find(roots(), object);
            if (part == null) return;
        } else {
            _viewer.setSelection(new StructuredSelection(part), true);
        }
        if (part.getModel() instanceof ISignatureEditorProvider provider) {
            ISignatureEditorContext context = provider.getSignatureEditorContext();
            if (context != null) edit(context, rename);
        }
    }

    private void edit(ISignatureEditorContext context, boolean rename) {
        String signature = context.getSignature();
        int paren = signature.indexOf('(');
        String head = signature.substring(0, paren).trim();
        String name = head.substring(head.lastIndexOf(' ') + 1);
        InputDialog dialog = rename
            ? new InputDialog(getSite().getShell(), "Rename", "New name of " + name + ":", name,
                s -> JavaConventions.validateMethodName(s, JavaCore.VERSION_17, JavaCore.VERSION_17).matches(IStatus.ERROR)
                    ? s + " is not a method name." : null)
            : new InputDialog(getSite().getShell(), "Edit Signature", "Signature of " + name + ":", signature, null);
        if (dialog.open() != Window.OK) return;
        String answer = rename ? head.substring(0, head.length() - name.length()) + dialog.getValue() + signature.substring(paren)
            : dialog.getValue().trim();
        if (answer.equals(signature)) return;
        IStatus status = context.setSignature(answer);
        if (status.matches(IStatus.ERROR)) DialogService.showErrorDialog(status.getMessage());
    }

    public void serviceChanged(Object object) {
        inUI(() -> refresh(object));
    }

    public void resourceDirtyStateChanged(boolean dirty) {
        inUI(() -> firePropertyChange(PROP_DIRTY));
    }

    public void resourceStatusChanged(List<String> messages) {
        inUI(() -> {
            _statusMessages = messages;
            refresh(null);
        });
    }

    public void resourceDeleted() {
        inUI(() -> getSite().getPage().closeEditor(this, false));
    }

    public void resourceMoved(IFileEditorInput input) {
        inUI(() -> {
            setInput(input);
            setPartName(input.getName());
        });
    }

    private static void inUI(Runnable runnable) {
        if (Display.getCurrent() != null) runnable.run();
        else Display.getDefault().asyncExec(runnable);
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        _service.save(monitor);
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return _service != null && _service.isDirty();
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /** Also points the workbench's undo and redo at this editor's. */
    @Override
    public void setFocus() {
        IActionBars bars = getEditorSite().getActionBars();
        bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), _globalActionSupport.getUndoAction());
        bars.setGlobalActionHandler(ActionFactory.REDO.getId(), _globalActionSupport.getRedoAction());
        bars.updateActionBars();
        _viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        if (_service != null) {
            _service.unregisterChangeNotifier();
            _service.removeResourceChangeNotifier(this);
        }
        for (Image image : _images.values()) image.dispose();
        super.dispose();
    }

    /** A node of the tree: an edit part holding a design view object, a diagnostic or a status message. */
    private static final class Part implements EditPart {
        private final Part _parent;
        private final Object _model;
        private final String _label;
        private final List<Part> _children = new ArrayList<>();

        Part(Part parent, Object model, String label) {
            _parent = parent;
            _model = model;
            _label = label;
        }

        public Object getModel() {
            return _model;
        }

        Part add(Object model, String label) {
            Part child = new Part(this, model, label);
            _children.add(child);
            return child;
        }

        String path() {
            return (_parent != null ? _parent.path() + "/" : "") + _label;
        }
    }

    private static final class PartContentProvider implements ITreeContentProvider {
        public Object[] getElements(Object input) {
            return ((List<?>) input).toArray();
        }

        public Object[] getChildren(Object element) {
            return ((Part) element)._children.toArray();
        }

        public Object getParent(Object element) {
            return ((Part) element)._parent;
        }

        public boolean hasChildren(Object element) {
            return !((Part) element)._children.isEmpty();
        }
    }

    private final class PartLabelProvider extends ColumnLabelProvider {
        @Override
        public String getText(Object element) {
            return ((Part) element)._label;
        }

        @Override
        public Image getImage(Object element) {
            Object model = ((Part) element).getModel();
            ISharedImages shared = PlatformUI.getWorkbench().getSharedImages();
            if (model instanceof ITopLevelService s) return s.getIcon();
            if (model instanceof IServiceComponent c) return c.getIcon();
            if (model instanceof ICall c) {
                return decorate(JavaUI.getSharedImages().getImage(org.eclipse.jdt.ui.ISharedImages.IMG_OBJS_PUBLIC), c.getDecorators());
            }
            if (model instanceof IDiagnostic d) {
                return shared.getImage(switch (d.getLevel()) {
                    case Error -> ISharedImages.IMG_OBJS_ERROR_TSK;
                    case Warning -> ISharedImages.IMG_OBJS_WARN_TSK;
                    default -> ISharedImages.IMG_OBJS_INFO_TSK;
                });
            }
            return shared.getImage(ISharedImages.IMG_OBJS_INFO_TSK);
        }

        /** A component without calls (its control is unknown) is ghosted. */
        @Override
        public Color getForeground(Object element) {
            Object model = ((Part) element).getModel();
            return model instanceof IServiceComponent c && c.getCalls() == null
                ? Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY) : null;
        }

        @Override
        public String getToolTipText(Object element) {
            if (!(((Part) element).getModel() instanceof IDesignViewHoverProvider provider)) return null;
            IDesignViewHover hover = provider.getHover();
            if (hover == null) hover = provider.getModifiedHover();
            return hover != null ? hover.getText() : null;
        }
    }

    /** The call's image with its decorators, small, in the corners their locations name. */
    private Image decorate(Image base, List<ICallDecorator> decorators) {
        if (decorators == null || decorators.isEmpty()) return base;
        List<Object> key = new ArrayList<>();
        key.add(base);
        ImageDescriptor[] overlays = new ImageDescriptor[4];
        for (ICallDecorator d : decorators) {
            if (d.getImage() == null) continue;
            key.add(d.getImage());
            key.add(d.getLocation());
            overlays[switch (d.getLocation()) {
                case Left -> 0;
                case Right -> 1;
                case LeftCenter -> 2;
                case RightCenter -> 3;
            }] = ImageDescriptor.createFromImageData(d.getImage().getImageData().scaledTo(8, 8));
        }
        return _images.computeIfAbsent(key, k -> new DecorationOverlayIcon(base, overlays).createImage());
    }
}
