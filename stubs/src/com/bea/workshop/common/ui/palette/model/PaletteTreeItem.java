// Stand-in for the maker's palette framework (here a plain palette view): a node of a palette tree, itself an item that can be chosen or dragged.
package com.bea.workshop.common.ui.palette.model;

public class PaletteTreeItem extends PaletteItem {
    private final Object _model;
    private String _dragCommandId;

    public PaletteTreeItem(Object model) {
        super(null, null, "", null, model, null);
        _model = model;
    }

    public Object getModel() {
        return _model;
    }

    public void setDragCommandID(String id) {
        _dragCommandId = id;
    }

    /** The command a tree item runs when chosen or dropped: its drag command. */
    @Override
    public String getCommandId() {
        return _dragCommandId;
    }
}
