// Stand-in for the maker's controls plug-ins: the popup action that inserts an annotated context field.
package com.bea.workshop.controls.insertmenu.popup.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class InsertContextReferenceAction implements IObjectActionDelegate {
    protected final String _baseFieldName;
    protected final String _fieldType;
    protected final String _annotation;

    public InsertContextReferenceAction(String baseFieldName, String fieldType, String annotation) {
        _baseFieldName = baseFieldName;
        _fieldType = fieldType;
        _annotation = annotation;
    }

    protected boolean shouldEnable() {
        throw new UnsupportedOperationException();
    }

    public IFile getSelectedFile() {
        throw new UnsupportedOperationException();
    }

    public void setActivePart(IAction action, IWorkbenchPart part) {
    }

    public void run(IAction action) {
        throw new UnsupportedOperationException();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }
}
