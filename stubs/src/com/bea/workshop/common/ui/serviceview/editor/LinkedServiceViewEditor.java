// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the design view editor linked to a source file.
package com.bea.workshop.common.ui.serviceview.editor;

public class LinkedServiceViewEditor extends ServiceViewEditor {
    @Override
    public Object getAdapter(Class adapter) {
        return super.getAdapter(adapter);
    }
}
