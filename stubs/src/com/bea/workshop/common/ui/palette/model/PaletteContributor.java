// Stand-in for the maker's palette framework (here a plain palette view): what adds categories to the palette.
package com.bea.workshop.common.ui.palette.model;

import com.bea.workshop.common.ui.palette.IPalette;

import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

public abstract class PaletteContributor {
    private final String _id;
    protected IPalette _palette;

    public PaletteContributor(String id, IPalette palette) {
        _id = id;
        _palette = palette;
    }

    public String getId() {
        return _id;
    }

    public abstract List<PaletteCategory> getContributions();

    /** The active editor of the palette's window (of the active window for another palette), or null. */
    protected EditorPart getActiveEditor() {
        // while a dialog is up the workbench has no active window, but the palette's window keeps its editor
        IWorkbenchWindow window = _palette instanceof IWorkbenchPart part ? part.getSite().getWorkbenchWindow()
                : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window != null ? window.getActivePage() : null;
        IEditorPart editor = page != null ? page.getActiveEditor() : null;
        return editor instanceof EditorPart e ? e : null;
    }

    public void dispose() {
        _palette = null;
    }
}
