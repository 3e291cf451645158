package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.model.IComponentModel;
import com.bea.workshop.common.model.IModelListener;
import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.palette.IPalette;
import com.bea.workshop.common.ui.palette.model.JFaceTreeModelAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteCategoryGroup;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.serviceview.editor.LinkedServiceViewEditor;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.ControlsProjectUtil;
import com.bea.workshop.controls.core.model.ControlManager;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.controls.core.model.IControlModel;
import com.bea.workshop.controls.ui.serviceview.ControlServiceDescription;
import com.bea.workshop.webservices.core.model.IControlReference;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.WebServiceControlReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.EditorPart;

/**
 * Supplies the Design Elements and Referenced Controls palette categories for a web service shown
 * in a LinkedServiceViewEditor. It listens to the web service and control models so the palette is
 * refreshed when control references or the service endpoint interface change.
 */
public final class WebServicePaletteContributor extends PaletteContributor implements IModelListener {
    private final static ResourceLoader _resourceLoader = new ResourceLoader(WebServicePaletteContributor.class);

    //Images
    private final static ImageDescriptor GROUP_ICON = WebServicesUIPlugin.Images.WEB_SERVICE.getImageDescriptor();
    private final static ImageDescriptor ELEMENTS_ICON = WebServicesUIPlugin.Images.ELEMENTS.getImageDescriptor();
    private final static ImageDescriptor CONTROLS_ICON = WebServicesUIPlugin.Images.CONTROLS.getImageDescriptor();
    private final static ImageDescriptor METHOD_ICON = WebServicesUIPlugin.Images.METHOD.getImageDescriptor();
    private final static ImageDescriptor CALLBACK_ICON = WebServicesUIPlugin.Images.CALLBACK.getImageDescriptor();
    private final static ImageDescriptor CONTROL_ICON = WebServicesUIPlugin.Images.CONTROL.getImageDescriptor();
    //Categories/Groups
    private final static PaletteCategoryGroup GROUP = new PaletteCategoryGroup(
            _resourceLoader.resource("group.webServices"), //$NON-NLS-1$
            1, GROUP_ICON);
    private final PaletteCategory _designElements;
    private final PaletteItem _method;
    private final PaletteItem _callback;
    private final PaletteItem _control;
    //Categories/Groups
    private PaletteCategory _referencedControls;
    private IWebServiceModel _model;
    private IControlModel _controlModel;
    /**
     * Keys in both sets are fully qualified names of web service types, as returned by
     * getWebServiceName.
     */
    private Set<String> _updatesNeeded = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Services whose model was invalid when the palette was built. Each is refreshed on its next
     * ModelUpdateFinished event.
     */
    private Set<String> _modelNotValidUpdates = Collections.synchronizedSet(new HashSet<String>());

    public WebServicePaletteContributor(String id, IPalette palette) {
        super(id, palette);

        _designElements = new PaletteCategory(
                "com.bea.workshop.webservices.ui.serviceview.palette.WebServicePaletteContributor.DesignElements", //$NON-NLS-1$
                _resourceLoader.resource("category.designElements"), //$NON-NLS-1$
                ELEMENTS_ICON,
                null);
        _designElements.setGroup(GROUP);
        _designElements.setInitiallyOpen(true);

        _method = new PaletteItem("id-for-method", //$NON-NLS-1$
                _resourceLoader.resource("item.method"), //$NON-NLS-1$
                "", //$NON-NLS-1$
                METHOD_ICON,
                null,
                "com.bea.workshop.webservices.ui.webservicedesign.newMethod"); //$NON-NLS-1$

        _callback = new PaletteItem("id-for-callback", //$NON-NLS-1$
                _resourceLoader.resource("item.callback"), //$NON-NLS-1$
                "", //$NON-NLS-1$
                CALLBACK_ICON,
                null,
                "com.bea.workshop.webservices.ui.webservicedesign.newCallback"); //$NON-NLS-1$

        _control = new PaletteItem("id-for-control-ref", //$NON-NLS-1$
                _resourceLoader.resource("item.controlReference"), //$NON-NLS-1$
                "", //$NON-NLS-1$
                CONTROL_ICON,
                null,
                "com.bea.workshop.webservices.ui.webservicedesign.newControlRef"); //$NON-NLS-1$

        // We want this to start expanded
        _referencedControls = new PaletteCategory(
                "com.bea.workshop.webservices.ui.serviceview.palette.WebServicePaletteContributor.ReferencedControls", //$NON-NLS-1$
                _resourceLoader.resource("category.referencedControls"), //$NON-NLS-1$
                CONTROLS_ICON,
                null);
        _referencedControls.setGroup(GROUP);
        _referencedControls.setInitiallyOpen(true);
    }

    /**
     * Returns an empty list unless the active editor is a LinkedServiceViewEditor with a web
     * service model. The categories are shared fields, so an invalid model leaves them holding the
     * items from the last successful build. Referenced controls are listed before design elements.
     */
    @Override
    public synchronized List<PaletteCategory> getContributions() {
        List<PaletteCategory> categories = new ArrayList<PaletteCategory>();

        EditorPart activeEditor = getActiveEditor();
        if (activeEditor instanceof LinkedServiceViewEditor) {
            IWebServiceModel model = getWebServiceModel((LinkedServiceViewEditor) activeEditor);
            if (model == null) {
                LoggingService.logWarning(WebServicesUIPlugin.getDefault(),
                        "LinkedServiceViewEditor is displaying a WebService file without a model");
                return categories;
            }

            // Registers this contributor on every call, after leaving the models it listened to
            // before, so it listens only to the active service's models.
            startListening(model);

            if (isModelValid(model)) {
                populateDesignElements(model);
                if (includeReferencedControls(model)) {
                    populateReferencedControls(model);
                    categories.add(_referencedControls);
                }
            } else {
                // remember the invalid model so the palette is refreshed once its update finishes
                String wsKey = getWebServiceName(model);
                // A model without a Java type gives no key and is therefore never scheduled for
                // refresh.
                if (wsKey != null)
                _modelNotValidUpdates.add(wsKey);
                // still add the referenced controls in case they can be viewed, even while
                // the class itself is not parsable
                categories.add(_referencedControls);
            }

            categories.add(_designElements);
        }

        return categories;
    }

    /**
     * Attempts to populate the displayed contents for the DesignElements group.
     * If there is no WebService metadata available, no additional design
     * elements can be created.
     *
     * @param wsModel The model for the web service whose design elements are being
     *          displayed
     */
    private void populateDesignElements(IWebServiceModel wsModel) {
        IWebService ws = wsModel.getWebService();

        // Cleared first so that items the service can no longer accept disappear. A null web
        // service leaves the category empty.
        _designElements.getPaletteItems().clear();

        if (ws != null) {
            if (ws.canAddWebMethod())
                _designElements.addPaletteItem(_method);
            if (ws.canAddCallbackMethod())
                _designElements.addPaletteItem(_callback);
            // control references only for service implementations with source in a controls project
            if (((IType) wsModel.getArtifact()).getCompilationUnit() != null && ws.isServiceImplementation() &&
                ControlsProjectUtil.isControlsProject(((IType) wsModel.getArtifact()).getResource().getProject())) {
                _designElements.addPaletteItem(_control);
            }
        }
    }

    /**
     * Returns whether or not the Referenced Controls group should be displayed
     * for the given web service.
     *
     * @param wsModel The web service whose design elements are being displayed
     * @return <code>true</code> if Referenced Controls should be displayed;
     *      <code>false</code> if not
     */
    private boolean includeReferencedControls(IWebServiceModel wsModel) {
        IWebService ws = wsModel.getWebService();

        // Without web service metadata the category is still shown. Otherwise it follows whether a
        // web method can be added.
        return ws == null ? true : ws.canAddWebMethod();
    }

    private void populateReferencedControls(IWebServiceModel wsModel) {
        _referencedControls.getPaletteItems().clear();
        // without web service metadata the category is shown empty
        if (wsModel.getWebService() == null)
            return;

        for (IControlReference ref : wsModel.getWebService().getControlReferences()) {
            PaletteTree tree = createControlRefPaletteTree(ref);
            if (tree != null)
                _referencedControls.addPaletteItem(tree);
        }
    }

    /**
     * Returns null for a reference whose control cannot be resolved, so that reference is left out
     * of the category.
     */
    private PaletteTree createControlRefPaletteTree(IControlReference ref) {
        IControl control = ref.getControl();
        if (control != null) {
            ControlServiceDescription serviceDesc = new ControlServiceDescription(control, new WebServiceControlReference(null, ref));
            ControlTreeData root = new ControlTreeData(serviceDesc);
            ITreeContentProvider contentProvider = new ControlRefTreeContentProvider();
            LabelProvider labelProvider = new ControlRefLabelProvider();

            ControlRefTreeModelAdapter treeModelAdapter =
                    new ControlRefTreeModelAdapter(root, contentProvider, labelProvider);

            return new PaletteTree(serviceDesc.getName(), treeModelAdapter);
        }

        return null;
    }

    private IWebServiceModel getWebServiceModel(LinkedServiceViewEditor editor) {
        IEditorInput input = editor.getEditorInput();
        if (!(input instanceof IFileEditorInput)) {
            return null;
        }

        IFile file = ((IFileEditorInput) input).getFile();
        return WebServiceModelManager.getWebServiceModel(file);
    }

    /**
     * Changes are only marked here. The palette is refreshed once per batch, on the
     * ModelUpdateFinished event for the same service. Events from models other than
     * WebServiceModel, including the control model, are ignored.
     */
    public void modelChanged(ModelEvent event) {
        IComponentModel model = event.getModel();

        if (!(model instanceof WebServiceModel)) {
            return;
        }

        if (event.getType().equals(ModelEvent.Type.Added) ||
            event.getType().equals(ModelEvent.Type.Removed)) {
            // only added or removed control references affect the palette
            if (!(event.getSource() instanceof IControlReference)) {
                return;
            }
            String wsKey = getWebServiceName(model);
            if (wsKey == null) {
                return;
            }

            _updatesNeeded.add(wsKey);

        } else if (event.getType().equals(ModelEvent.Type.Updated)) {
            // only a change of the Service Endpoint Interface requires a refresh
            if (!event.getPropertyName().equals(IWebService.PROP_ServiceEndpointInterface)) {
                return;
            }
            String wsKey = getWebServiceName(model);
            if (wsKey == null) {
                return;
            }

            _updatesNeeded.add(wsKey);

        } else if (event.getType().equals(ModelEvent.Type.ModelUpdateFinished)) {
            String wsKey = getWebServiceName(model);
            if (wsKey == null) {
                return;
            }

            // Both removals run before the test, so the key leaves both sets even when the first
            // is true.
            boolean updatesNeeded = _updatesNeeded.remove(wsKey);
            // the case for a model that was invalid when the palette was built
            boolean refreshForModelNotValid = _modelNotValidUpdates.remove(wsKey);

            if (updatesNeeded || refreshForModelNotValid) {
                // a refresh covers all pending web services, so clear every pending key
                refreshPalette();
                // The refresh is asynchronous and the sets are cleared right away. Any later
                // getContributions call re-records a service that is still invalid.
                _updatesNeeded.clear();
                _modelNotValidUpdates.clear();
            }
        }
    }

    /**
     * The assertions only run when assertions are enabled; otherwise a non-WebServiceModel fails
     * at the cast. For a type pkg.MyService the key is "pkg.MyService", and a model without a type
     * gives null.
     */
    private String getWebServiceName(IComponentModel model) {
        assert model != null : "The model parameter passed to getWebServiceName was null";
        assert model instanceof WebServiceModel  : "The model parameter passed to getWebServiceName was not an instance of WebServiceModel";

        WebServiceModel wsModel = (WebServiceModel) model;
        IType wsType = (IType) wsModel.getArtifact();
        return (wsType == null) ? null : wsType.getFullyQualifiedName();
    }

    /**
     * Determines if the specified web service model is in a valid state. This is defined
     * by the web service Java class existing and the model being in a valid state.
     *
     * @param model The model being tested for validity
     * @return <code>true</code> if the model is valid
     */
    private boolean isModelValid(IWebServiceModel model) {
        // Requires both that the Java type still exists and that the model state is valid. The
        // artifact must be an IType; a model without one is not valid.
        return model.getArtifact() != null && ((IType) model.getArtifact()).exists() && model.isValidState();
    }

    private void startListening(IWebServiceModel model) {
        if (model != null) {
            stopListening();
            _model = model;
            _model.addListener(this);
            // The control model belongs to the project of the web service type and may be null, as
            // it is without a type. In that case only the web service model is observed.
            _controlModel = _model.getArtifact() == null ? null
                    : ControlManager.getControlModel(((IType) _model.getArtifact()).getJavaProject().getProject());

            if (_controlModel != null) {
                _controlModel.addListener(this);
            }
        }
    }

    private void stopListening() {
        if (_model != null) {
            _model.removeListener(this);
        }
        if (_controlModel != null) {
            _controlModel.removeListener(this);
        }
    }

    /**
     * Refreshes the contents of this palette. This method is meant to be called from
     * any thread.
     */
    private void refreshPalette() {
        // Posts to the UI thread and returns without waiting, so model events from background
        // threads can trigger it.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                _palette.refresh();
            }
        });
    }

    @Override
    public void dispose() {
        // Listeners are removed before the superclass releases its resources.
        stopListening();
        super.dispose();
    }

    /**
     * Content provider for tree associated with Referenced Controls category.
     */
    class ControlRefTreeContentProvider implements ITreeContentProvider {
        /**
         * Every element must be an IControlPaletteData. getElements delegates here, so the input's
         * children are the tree roots.
         */
        public Object[] getChildren(Object parentElement) {
            assert parentElement instanceof IControlPaletteData;
            IControlPaletteData paletteData = (IControlPaletteData) parentElement;

            return paletteData.getChildren();
        }

        public Object getParent(Object element) {
            assert element instanceof IControlPaletteData;
            IControlPaletteData paletteData = (IControlPaletteData) element;

            return paletteData.getParent();
        }

        public boolean hasChildren(Object element) {
            assert element instanceof IControlPaletteData;
            IControlPaletteData paletteData = (IControlPaletteData) element;

            return paletteData.hasChildren();
        }

        public Object[] getElements(Object inputElement) {
            return getChildren(inputElement);
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput,
                                 Object newInput) {                     
        }
    }

    /**
     * Label provider for tree associated with Referenced Controls category.
     */
    class ControlRefLabelProvider extends LabelProvider {
        @Override
        public Image getImage(Object element) {
            assert element instanceof IControlPaletteData;
            IControlPaletteData data = (IControlPaletteData) element;

            return data.getImage();
        }

        @Override
        public String getText(Object element) {
            assert element instanceof IControlPaletteData;
            
            IControlPaletteData data = (IControlPaletteData) element;

            return data.getText();
        }
    }
    
    /**
     * Palette tree model adapter for Referenced Controls tree.
     */
    class ControlRefTreeModelAdapter extends JFaceTreeModelAdapter {
        // Command run when a control method is dragged from the palette
        public static final String DRAG_COMMAND_ID = "com.bea.workshop.webservices.ui.webservicedesign.newControlMethod"; //$NON-NLS-1$
        
        public ControlRefTreeModelAdapter(Object root,
                                          ITreeContentProvider treeContentProvider,
                                          LabelProvider labelProvider) {
            super(root, treeContentProvider, labelProvider);
        }

        /**
         * Only top-level items get DRAG_COMMAND_ID, so dragging one of them runs the
         * new-control-method command. Nested items have no drag command.
         */
        protected List<PaletteTreeItem> getChildren(Object model) {
            ArrayList<PaletteTreeItem> nodeList = new ArrayList<PaletteTreeItem>();
            
            if (model instanceof PaletteTree) {
                // top-level nodes of the tree
                Object[] children = treeContentProvider.getChildren(root);
                for (int i = 0; i < children.length; i++) {
                    PaletteTreeItem item = new PaletteTreeItem(children[i]);
                    item.setDragCommandID(DRAG_COMMAND_ID);
                    nodeList.add(item);
                }
            } else {
                // children of nested nodes
                assert model instanceof PaletteTreeItem;
                PaletteTreeItem item = (PaletteTreeItem) model;

                Object[] children = treeContentProvider.getChildren(item.getModel());
                // Nested nodes are expected to be leaves. With assertions disabled, any children
                // are still wrapped.
                assert children == null;

                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        Object obj = children[i];

                        PaletteTreeItem childItem = new PaletteTreeItem(obj);
                        nodeList.add(childItem);
                    }
                }
            }
            
            return nodeList;
        }

        @Override
        protected String getToolTipText(Object child) {
            // Only control method items get a signature tooltip; all others get an empty string.
            if (child instanceof PaletteTreeItem) {
                PaletteTreeItem item = (PaletteTreeItem) child;

                if (item.getModel() instanceof ControlMethodTreeItemData) {
                    IControlMethod method = ((ControlMethodTreeItemData)(item.getModel())).getChild();
                    return generateMethodSignature(method);
                }
            }
            
            return ""; //$NON-NLS-1$
        }

        /**
         * Builds "returnType name(p1, p2)". For example, return type int, name add and parameter
         * types int, int give "int add(int, int)", and no parameters give "int add()". A disposed
         * method gives an empty string.
         */
        private String generateMethodSignature(IControlMethod method) {
            StringBuffer signature = new StringBuffer();

            if (!method.isDisposed()) {
                signature.append(method.getReturnType());
                signature.append(" "); //$NON-NLS-1$
                signature.append(method.getMethodName());
                signature.append("("); //$NON-NLS-1$
                List<String> types = method.getParameterTypes();
                int size = types.size();

                for (int i = 0; i < size; i++) {
                    signature.append(types.get(i));

                    // The separator goes only between entries, never after the last.
                    if (i < size - 1) {
                        signature.append(", "); //$NON-NLS-1$
                    }
                }

                signature.append(")"); //$NON-NLS-1$
            }

            return signature.toString();
        }
    }
}
