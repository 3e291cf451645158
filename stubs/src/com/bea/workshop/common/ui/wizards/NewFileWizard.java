// Stand-in for the maker's new-file wizards: a wizard with one new-file page; Finish creates the file and opens it.
package com.bea.workshop.common.ui.wizards;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public abstract class NewFileWizard extends Wizard implements INewWizard {
    private IStructuredSelection _selection;
    private NewFileWizardPage _page;

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        _selection = selection;
    }

    /** The selection the wizard was started on. */
    public IStructuredSelection getSelection() {
        return _selection;
    }

    public abstract NewFileWizardPage createFilePage();

    @Override
    public void addPages() {
        _page = createFilePage();
        addPage(_page);
    }

    @Override
    public boolean performFinish() {
        IFile file = _page.createNewFile();
        if (file == null) return false;
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            if (page != null) IDE.openEditor(page, file, true);
        } catch (PartInitException e) {
            ILog.of(NewFileWizard.class).log(e.getStatus());
        }
        return true;
    }
}
