// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): finds or opens the source editor of the design view's file.
package com.bea.workshop.common.ui.serviceview.editor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AssociatedEditorSupport {
    private final IEditorInput _input;
    private final String[] _editorIds;

    public AssociatedEditorSupport(IEditorInput input, String[] editorIds) {
        _input = input;
        _editorIds = editorIds;
    }

    /** The open editor with one of the ids on the input, else a new one with the first id. */
    public IEditorPart ensureOpen(boolean activate) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        for (String id : _editorIds) {
            for (IEditorReference ref : page.findEditors(_input, id, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID)) {
                IEditorPart part = ref.getEditor(true);
                if (part != null) return part;
            }
        }
        try {
            return page.openEditor(_input, _editorIds[0], activate);
        } catch (PartInitException e) {
            return null;
        }
    }
}
