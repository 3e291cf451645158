// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): finds or opens the source editor of the design view's file.
package com.bea.workshop.common.ui.serviceview.editor;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AssociatedEditorSupport {
    private final IEditorInput _input;
    private final String[] _editorIds;

    public AssociatedEditorSupport(IEditorInput input, String[] editorIds) {
        _input = input;
        _editorIds = editorIds;
    }

    /**
     * The open editor with one of the ids on the input, else a new one with the first id. Unless it is
     * activated, the editor that was on top stays on top.
     */
    public IEditorPart ensureOpen(boolean activate) {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        IWorkbenchPage page = (window != null ? window : workbench.getWorkbenchWindows()[0]).getActivePage();
        int match = IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID;
        for (String id : _editorIds) {
            for (IEditorReference ref : page.findEditors(_input, id, match)) {
                IEditorPart part = ref.getEditor(true);
                if (part == null) continue;
                if (activate) page.activate(part);
                return part;
            }
        }
        IEditorPart top = page.getActiveEditor();
        try {
            IEditorPart part = page.openEditor(_input, _editorIds[0], activate, match);
            if (!activate && top != null && top != part) page.bringToTop(top);
            return part;
        } catch (PartInitException e) {
            return null;
        }
    }
}
