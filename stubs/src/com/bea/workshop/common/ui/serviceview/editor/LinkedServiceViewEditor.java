// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the design view editor linked to a source file.
package com.bea.workshop.common.ui.serviceview.editor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.IGotoMarker;

/** A design view whose file also has a source editor: going to a marker in it goes there in the source editor. */
public class LinkedServiceViewEditor extends ServiceViewEditor {
    private static final String[] SOURCE_EDITORS = { "com.bea.wlw.webservices.ui.ServiceSourceEditor",
            "org.eclipse.jdt.ui.CompilationUnitEditor" };

    @Override
    public Object getAdapter(Class adapter) {
        if (adapter == IGotoMarker.class) {
            return (IGotoMarker) marker -> {
                IEditorPart source = new AssociatedEditorSupport(getEditorInput(), SOURCE_EDITORS).ensureOpen(true);
                if (source != null) IDE.gotoMarker(source, marker);
            };
        }
        return super.getAdapter(adapter);
    }
}
