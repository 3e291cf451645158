// Stand-in for the maker's new-file wizards: the page that takes a container (typed, or picked in a tree) and a file name.
package com.bea.workshop.common.ui.wizards;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaElementComparator;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public abstract class NewFileWizardPage extends WizardPage {
    private final IStructuredSelection _selection;
    private final String _helpContextId;
    private ITreeContentProvider _contentProvider;
    private Text _containerText;
    private TreeViewer _viewer;
    private Text _nameText;

    public NewFileWizardPage(String pageName, IStructuredSelection selection, String helpContextId) {
        super(pageName);
        _selection = selection;
        _helpContextId = helpContextId;
    }

    /** Whether the file may go into a linked folder (outside the workspace's own tree). */
    protected boolean allowLinking() {
        return true;
    }

    public abstract IFile createNewFile();

    protected abstract boolean validateFile(IFile file);

    protected ITreeContentProvider createContainerContentProvider() {
        return new ContainerContentProviderForJava();
    }

    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        Label label = new Label(composite, SWT.NONE);
        label.setText("Enter or select the parent folder:");
        GridDataFactory.fillDefaults().span(2, 1).applyTo(label);
        _containerText = new Text(composite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(_containerText);
        _viewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        _viewer.setContentProvider(getContentProvider());
        _viewer.setLabelProvider(new JavaElementLabelProvider());
        _viewer.setComparator(new JavaElementComparator());
        _viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        GridDataFactory.fillDefaults().grab(true, true).span(2, 1).hint(SWT.DEFAULT, 220).applyTo(_viewer.getControl());
        new Label(composite, SWT.NONE).setText("File name:");
        _nameText = new Text(composite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(_nameText);
        _viewer.addSelectionChangedListener(e -> {
            Object element = e.getStructuredSelection().getFirstElement();
            if (element instanceof IJavaElement javaElement) _containerText.setText(javaElement.getPath().makeRelative().toString());
        });
        IJavaElement initial = initialContainer();
        if (initial != null) _viewer.setSelection(new StructuredSelection(initial), true);
        _containerText.addModifyListener(e -> setPageComplete(validatePage()));
        _nameText.addModifyListener(e -> setPageComplete(validatePage()));
        setControl(composite);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, _helpContextId);
        setPageComplete(validatePage());
        // the page opens on its description; the messages come once the user edits
        setErrorMessage(null);
        setMessage(null);
    }

    /** Shown: the name field takes the focus when a container is given. */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) (_containerText.getText().isEmpty() ? _containerText : _nameText).setFocus();
    }

    /** True when no container can be offered. */
    public boolean isContentProviderEmpty() {
        return getContentProvider().getElements(ResourcesPlugin.getWorkspace().getRoot()).length == 0;
    }

    /** The file in the selected container; the default extension is added to a name without one. */
    public IFile getFile() {
        IContainer container = getSelectedContainer();
        String name = getFileName();
        return container == null || name.isEmpty() ? null : container.getFile(new Path(name));
    }

    protected boolean validatePage() {
        setErrorMessage(null);
        setMessage(null);
        String path = _containerText.getText().trim();
        if (path.isEmpty()) {
            setErrorMessage("Enter or select the folder of the new file.");
            return false;
        }
        IStatus status = ResourcesPlugin.getWorkspace().validatePath(new Path(path).makeAbsolute().toString(), IResource.PROJECT | IResource.FOLDER);
        if (!status.isOK()) {
            setErrorMessage(status.getMessage());
            return false;
        }
        IContainer container = getSelectedContainer();
        if (!List.of(getContentProvider().getElements(container.getWorkspace().getRoot())).contains(JavaCore.create(container.getProject()))) {
            setErrorMessage("The folder must be in one of the projects listed.");
            return false;
        }
        if (!allowLinking() && (container.isLinked(IResource.CHECK_ANCESTORS) || container.isVirtual())) {
            setErrorMessage("The file cannot be created in a linked folder.");
            return false;
        }
        String name = getFileName();
        if (name.isEmpty()) {
            setErrorMessage("Enter a file name.");
            return false;
        }
        status = ResourcesPlugin.getWorkspace().validateName(name, IResource.FILE);
        if (!status.isOK()) {
            setErrorMessage(status.getMessage());
            return false;
        }
        return validateFile(getFile());
    }

    public boolean hasValidExtension(IFile file) {
        return getDefaultFileExtension().equals(file.getFileExtension());
    }

    public String getDefaultFileExtension() {
        return "java";
    }

    private ITreeContentProvider getContentProvider() {
        if (_contentProvider == null) _contentProvider = createContainerContentProvider();
        return _contentProvider;
    }

    private String getFileName() {
        String name = _nameText.getText().trim();
        return name.isEmpty() || name.indexOf('.') >= 0 ? name : name + '.' + getDefaultFileExtension();
    }

    /** The container the path field names; it may not exist yet (the template creates its folders). */
    private IContainer getSelectedContainer() {
        IPath path = new Path(_containerText.getText().trim()).makeAbsolute();
        if (path.segmentCount() == 0 || !path.isValidPath(path.toString())) return null;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        return path.segmentCount() == 1 ? root.getProject(path.segment(0)) : root.getFolder(path);
    }

    /** The tree element nearest the selection the wizard started on: its package, source folder or project. */
    private IJavaElement initialContainer() {
        Object first = _selection != null ? _selection.getFirstElement() : null;
        IJavaElement element = first instanceof IJavaElement javaElement ? javaElement : null;
        for (IResource r = Adapters.adapt(first, IResource.class); element == null && r != null; r = r.getParent()) {
            if (r.getType() != IResource.FILE && r.getType() != IResource.ROOT) element = JavaCore.create(r);
        }
        while (element != null && !(element instanceof IPackageFragment || element instanceof IPackageFragmentRoot
                || element instanceof IJavaProject)) {
            element = element.getParent();
        }
        if (element instanceof IPackageFragment fragment && fragment.isDefaultPackage()) element = fragment.getParent();
        if (element instanceof IPackageFragmentRoot root && root.isArchive()) element = root.getJavaProject();
        return element;
    }
}
