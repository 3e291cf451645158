// Stand-in for the maker's controls plug-ins: the popup action that inserts an annotated context field.
package com.bea.workshop.controls.insertmenu.popup.actions;

import com.bea.workshop.common.ast.*;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jdt.core.*;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Inserts into the selected Java source file's primary type a field of the given type carrying the given
 * annotation, named base1 (or the next free number), imports both types, and shows the field in an editor.
 */
public class InsertContextReferenceAction implements IObjectActionDelegate {
    protected final String _baseFieldName;
    protected final String _fieldType;
    protected final String _annotation;
    private ISelection _selection;

    public InsertContextReferenceAction(String baseFieldName, String fieldType, String annotation) {
        _baseFieldName = baseFieldName;
        _fieldType = fieldType;
        _annotation = annotation;
    }

    /** A Java source file on its project's build path is selected. */
    protected boolean shouldEnable() {
        IFile file = getSelectedFile();
        return file != null && JavaCore.create(file) instanceof ICompilationUnit unit
            && unit.getJavaProject().isOnClasspath(file);
    }

    /** The first selected element as a file (a compilation unit gives its resource). */
    public IFile getSelectedFile() {
        Object first = _selection instanceof IStructuredSelection ? ((IStructuredSelection) _selection).getFirstElement() : null;
        IFile file = Adapters.adapt(first, IFile.class);
        IResource resource = file != null ? file : Adapters.adapt(first, IResource.class);
        return resource instanceof IFile ? (IFile) resource : null;
    }

    public void setActivePart(IAction action, IWorkbenchPart part) {
    }

    public void run(IAction action) {
        IJavaElement element = getSelectedFile() == null ? null : JavaCore.create(getSelectedFile());
        if (!(element instanceof ICompilationUnit)) return;
        ICompilationUnit unit = (ICompilationUnit) element;
        try {
            WriterContext ctx = EditUtil.startEdit(unit);
            String name;
            try {
                TypeDeclaration type = ReaderUtil.getPrimaryType(ctx.getCompilationUnit());
                name = WriterUtil.freeFieldName(type, _baseFieldName, true);
                String annotation = WriterUtil.ensureImport(type, _annotation, ctx);
                String fieldType = WriterUtil.ensureImport(type, _fieldType, ctx);
                WriterUtil.insertField(type, "@" + annotation + "\n" + fieldType + " " + name + ";", ctx);
            } finally {
                EditUtil.endEdit(ctx);
            }
            IField field = unit.findPrimaryType().getField(name);
            IEditorPart editor = JavaUI.openInEditor(field);
            JavaUI.revealInEditor(editor, (IJavaElement) field);
        } catch (Exception e) {
            LoggingService.logException(WebServicesCorePlugin.getDefault(), e);
            DialogService.showErrorDialog("Cannot insert the field into " + unit.getElementName(), e);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        _selection = selection;
        action.setEnabled(shouldEnable());
    }
}
