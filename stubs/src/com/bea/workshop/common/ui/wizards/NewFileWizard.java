// Stand-in for the maker's new-file wizards: a wizard with one new-file page.
package com.bea.workshop.common.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public abstract class NewFileWizard extends Wizard implements INewWizard {
    private IStructuredSelection _selection;

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        _selection = selection;
    }

    public IStructuredSelection getSelection() {
        return _selection;
    }

    public abstract NewFileWizardPage createFilePage();

    @Override
    public boolean performFinish() {
        throw new UnsupportedOperationException();
    }
}
