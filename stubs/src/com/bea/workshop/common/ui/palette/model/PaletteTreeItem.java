// Stand-in for the maker's palette framework (here a plain palette view): a node of a palette tree.
package com.bea.workshop.common.ui.palette.model;

public class PaletteTreeItem {
    private final Object _model;
    private String _dragCommandId;

    public PaletteTreeItem(Object model) {
        _model = model;
    }

    public Object getModel() {
        return _model;
    }

    public void setDragCommandID(String id) {
        _dragCommandId = id;
    }

    public String getDragCommandID() {
        return _dragCommandId;
    }
}
