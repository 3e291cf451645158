// Stand-in for the maker's new-file wizards: the page that picks a container and a file name.
package com.bea.workshop.common.ui.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class NewFileWizardPage extends WizardPage {
    private final IStructuredSelection _selection;

    public NewFileWizardPage(String pageName, IStructuredSelection selection, String helpContextId) {
        super(pageName);
        _selection = selection;
    }

    public IStructuredSelection getSelection() {
        return _selection;
    }

    protected boolean allowLinking() {
        return true;
    }

    public IFile createNewFile() {
        throw new UnsupportedOperationException();
    }

    public IFile getFile() {
        throw new UnsupportedOperationException();
    }

    public void createControl(Composite parent) {
        throw new UnsupportedOperationException();
    }

    public boolean isContentProviderEmpty() {
        throw new UnsupportedOperationException();
    }

    protected ITreeContentProvider createContainerContentProvider() {
        return new ContainerContentProviderForJava();
    }

    protected boolean validatePage() {
        throw new UnsupportedOperationException();
    }

    protected boolean validateFile(IFile file) {
        return true;
    }

    public boolean hasValidExtension(IFile file) {
        return getDefaultFileExtension().equals(file.getFileExtension());
    }

    public String getDefaultFileExtension() {
        return "java";
    }
}
