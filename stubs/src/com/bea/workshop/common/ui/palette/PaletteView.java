// Stand-in for the maker's palette framework (here a plain palette view): a view beside the design view showing the contributors' categories, items and trees; choosing an item runs its command, dragging it carries the command.
package com.bea.workshop.common.ui.palette;

import com.bea.workshop.common.ui.palette.dnd.CommandTransfer;
import com.bea.workshop.common.ui.palette.dnd.CommandTransferType;
import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters;
import com.bea.workshop.common.ui.palette.model.JFaceTreeModelAdapter;
import com.bea.workshop.common.ui.palette.model.PaletteCategory;
import com.bea.workshop.common.ui.palette.model.PaletteContributor;
import com.bea.workshop.common.ui.palette.model.PaletteItem;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.palette.model.PaletteTreeItem;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;

public class PaletteView extends ViewPart implements IPalette {
    public static final String ID = "stubs.palette";
    private static final String CONTRIBUTORS_POINT = "stubs.paletteContributors";

    private final List<PaletteContributor> _contributors = new ArrayList<>();
    private final Map<PaletteTreeItem, JFaceTreeModelAdapter> _adapters = new IdentityHashMap<>();
    /** What the user opened or closed; other categories open as they ask. */
    private final Map<PaletteCategory, Boolean> _open = new IdentityHashMap<>();
    private List<PaletteCategory> _categories = new ArrayList<>();
    private TreeViewer _viewer;
    private LocalResourceManager _resources;
    private IEditorPart _editor;

    private final IPartListener2 _partListener = new IPartListener2() {
        @Override
        public void partActivated(IWorkbenchPartReference ref) {
            editorMayHaveChanged();
        }

        @Override
        public void partOpened(IWorkbenchPartReference ref) {
            editorMayHaveChanged();
        }

        @Override
        public void partBroughtToTop(IWorkbenchPartReference ref) {
            editorMayHaveChanged();
        }

        @Override
        public void partInputChanged(IWorkbenchPartReference ref) {
            if (ref.getPart(false) == _editor) refresh();
        }

        @Override
        public void partClosed(IWorkbenchPartReference ref) {
            // the page picks the next active editor after this call
            _viewer.getControl().getDisplay().asyncExec(PaletteView.this::editorMayHaveChanged);
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        _resources = new LocalResourceManager(JFaceResources.getResources(), parent);
        _viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        _viewer.setContentProvider(new ContentProvider());
        _viewer.setLabelProvider(new LabelProvider());
        ColumnViewerToolTipSupport.enableFor(_viewer);
        _viewer.addTreeListener(new ITreeViewerListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent e) {
                if (e.getElement() instanceof PaletteCategory c) _open.put(c, true);
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent e) {
                if (e.getElement() instanceof PaletteCategory c) _open.put(c, false);
            }
        });
        _viewer.addDoubleClickListener(e -> choose(((IStructuredSelection) e.getSelection()).getFirstElement()));
        _viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { CommandTransfer.getInstance() },
                new DragSourceAdapter() {
                    @Override
                    public void dragStart(DragSourceEvent event) {
                        event.doit = commandOf(selected()) != null;
                    }

                    @Override
                    public void dragSetData(DragSourceEvent event) {
                        PaletteItem item = (PaletteItem) selected();
                        event.data = new CommandTransferType(commandOf(item), item);
                    }
                });
        getSite().setSelectionProvider(_viewer);
        createContributors();
        getSite().getPage().addPartListener(_partListener);
        refresh();
    }

    /** Builds each contributor the extension names, through its bundle: (String id, IPalette palette). */
    private void createContributors() {
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(CONTRIBUTORS_POINT)) {
            try {
                Bundle bundle = Platform.getBundle(e.getContributor().getName());
                Class<?> c = bundle.loadClass(e.getAttribute("class"));
                _contributors.add((PaletteContributor) c.getConstructor(String.class, IPalette.class)
                        .newInstance(e.getAttribute("id"), this));
            } catch (Exception | LinkageError ex) {
                LoggingService.logException(WebServicesCorePlugin.getDefault(), ex);
            }
        }
    }

    /** Reads the contributions again; categories open as the user left them or as they ask, with their trees. */
    @Override
    public void refresh() {
        if (_viewer == null || _viewer.getControl().isDisposed()) return;
        _editor = getSite().getPage().getActiveEditor();
        List<PaletteCategory> categories = new ArrayList<>();
        for (PaletteContributor c : _contributors) {
            try {
                categories.addAll(c.getContributions());
            } catch (RuntimeException ex) {
                LoggingService.logException(WebServicesCorePlugin.getDefault(), ex);
            }
        }
        _categories = categories;
        _adapters.clear();
        _viewer.getControl().setRedraw(false);
        try {
            if (_viewer.getInput() == null) _viewer.setInput(_contributors);
            else _viewer.refresh();
            for (PaletteCategory c : _categories) {
                boolean open = _open.getOrDefault(c, c.isInitiallyOpen());
                _viewer.setExpandedState(c, open);
                if (!open) continue;
                for (PaletteItem item : c.getPaletteItems()) {
                    if (item instanceof PaletteTree) _viewer.setExpandedState(item, true);
                }
            }
        } finally {
            _viewer.getControl().setRedraw(true);
        }
    }

    private void editorMayHaveChanged() {
        if (_viewer.getControl().isDisposed()) return;
        if (getSite().getPage().getActiveEditor() != _editor) refresh();
    }

    private Object selected() {
        return _viewer.getStructuredSelection().getFirstElement();
    }

    private static String commandOf(Object element) {
        return element instanceof PaletteItem item ? item.getCommandId() : null;
    }

    /** Runs the item's command for the active design view editor; an element without one opens or closes. */
    private void choose(Object element) {
        String commandId = commandOf(element);
        if (commandId == null) {
            if (element != null) _viewer.setExpandedState(element, !_viewer.getExpandedState(element));
            return;
        }
        ICommandService commands = getSite().getService(ICommandService.class);
        Command command = commands.getCommand(commandId);
        Map<String, Object> parameters = new HashMap<>();
        IEditorPart editor = getSite().getPage().getActiveEditor();
        if (editor instanceof ServiceViewEditor) {
            parameters.put(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR, editor);
        }
        if (element instanceof PaletteTreeItem) {
            parameters.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM, element);
        }
        try {
            command.executeWithChecks(new ExecutionEvent(command, parameters, null, null));
        } catch (Exception ex) {
            LoggingService.logException(WebServicesCorePlugin.getDefault(), ex);
        }
    }

    @Override
    public void setFocus() {
        _viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        getSite().getPage().removePartListener(_partListener);
        for (PaletteContributor c : _contributors) c.dispose();
        _contributors.clear();
        super.dispose();
    }

    private class ContentProvider implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object input) {
            return _categories.toArray();
        }

        @Override
        public Object[] getChildren(Object parent) {
            if (parent instanceof PaletteCategory c) return c.getPaletteItems().toArray();
            JFaceTreeModelAdapter adapter = parent instanceof PaletteTree t ? t.getAdapter()
                    : parent instanceof PaletteTreeItem i ? _adapters.get(i) : null;
            if (adapter == null) return new Object[0];
            List<PaletteTreeItem> children = adapter.children(parent);
            for (PaletteTreeItem child : children) _adapters.put(child, adapter);
            return children.toArray();
        }

        @Override
        public Object getParent(Object element) {
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            if (element instanceof PaletteCategory c) return !c.getPaletteItems().isEmpty();
            if (element instanceof PaletteTree) return true;
            JFaceTreeModelAdapter adapter = element instanceof PaletteTreeItem i ? _adapters.get(i) : null;
            return adapter != null && !adapter.children(element).isEmpty();
        }
    }

    private class LabelProvider extends ColumnLabelProvider {
        @Override
        public String getText(Object element) {
            if (element instanceof PaletteCategory c) return c.getLabel();
            if (element instanceof PaletteTreeItem i && _adapters.get(i) != null) return _adapters.get(i).getText(i);
            return element instanceof PaletteItem item ? item.getLabel() : String.valueOf(element);
        }

        @Override
        public Image getImage(Object element) {
            if (element instanceof PaletteTreeItem i) return _adapters.get(i) != null ? _adapters.get(i).getImage(i) : null;
            ImageDescriptor icon = element instanceof PaletteCategory c ? c.getIcon()
                    : element instanceof PaletteItem item ? item.getIcon() : null;
            return icon != null ? _resources.create(icon) : null;
        }

        @Override
        public String getToolTipText(Object element) {
            String text = element instanceof PaletteTreeItem i && _adapters.get(i) != null ? _adapters.get(i).toolTip(i)
                    : element instanceof PaletteItem item ? item.getDescription() : null;
            return text == null || text.isEmpty() ? null : text;
        }
    }
}
