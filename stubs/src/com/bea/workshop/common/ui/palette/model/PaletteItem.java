// Stand-in for the maker's palette framework (here a plain palette view): an item that runs a command when chosen or dropped.
package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.resource.ImageDescriptor;

public class PaletteItem {
    private final String _id;
    private final String _label;
    private final String _description;
    private final ImageDescriptor _icon;
    private final String _commandId;

    public PaletteItem(String id, String label, String description, ImageDescriptor icon, Object data, String commandId) {
        _id = id;
        _label = label;
        _description = description;
        _icon = icon;
        _commandId = commandId;
    }

    public String getId() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public String getDescription() {
        return _description;
    }

    public ImageDescriptor getIcon() {
        return _icon;
    }

    public String getCommandId() {
        return _commandId;
    }
}
