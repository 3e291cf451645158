// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the design view editor.
package com.bea.workshop.common.ui.serviceview.editor;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class ServiceViewEditor extends EditorPart {
    private final GlobalActionSupport _globalActionSupport = new GlobalActionSupport();

    public GlobalActionSupport getGlobalActionSupport() {
        return _globalActionSupport;
    }

    public void enable() {
        throw new UnsupportedOperationException();
    }

    public void disable() {
        throw new UnsupportedOperationException();
    }

    public void selectAndEdit(Object object, boolean rename) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
    }

    @Override
    public void createPartControl(Composite parent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void setFocus() {
    }
}
