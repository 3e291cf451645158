// Stand-in for the maker's palette framework (here a plain palette view): what a dragged palette item carries.
package com.bea.workshop.common.ui.palette.dnd;

import com.bea.workshop.common.ui.palette.model.PaletteItem;

public class CommandTransferType {
    private final String _commandId;
    private final PaletteItem _item;

    public CommandTransferType(String commandId, PaletteItem item) {
        _commandId = commandId;
        _item = item;
    }

    public String getCommandID() {
        return _commandId;
    }

    public PaletteItem getPaletteItem() {
        return _item;
    }
}
