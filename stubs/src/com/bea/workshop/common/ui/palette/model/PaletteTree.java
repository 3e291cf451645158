// Stand-in for the maker's palette framework (here a plain palette view): an item that shows a tree.
package com.bea.workshop.common.ui.palette.model;

public class PaletteTree extends PaletteItem {
    private final JFaceTreeModelAdapter _adapter;

    public PaletteTree(String label, JFaceTreeModelAdapter adapter) {
        super(label, label, "", null, null, null);
        _adapter = adapter;
    }

    public JFaceTreeModelAdapter getAdapter() {
        return _adapter;
    }
}
