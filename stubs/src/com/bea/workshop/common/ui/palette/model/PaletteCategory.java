// Stand-in for the maker's palette framework (here a plain palette view): a category of palette items.
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

public class PaletteCategory {
    private final String _id;
    private final String _label;
    private final ImageDescriptor _icon;
    private final List<PaletteItem> _items = new ArrayList<>();
    private PaletteCategoryGroup _group;
    private boolean _initiallyOpen;

    public PaletteCategory(String id, String label, ImageDescriptor icon, Object description) {
        _id = id;
        _label = label;
        _icon = icon;
    }

    public String getId() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    public ImageDescriptor getIcon() {
        return _icon;
    }

    public void setGroup(PaletteCategoryGroup group) {
        _group = group;
    }

    public PaletteCategoryGroup getGroup() {
        return _group;
    }

    public void setInitiallyOpen(boolean open) {
        _initiallyOpen = open;
    }

    public boolean isInitiallyOpen() {
        return _initiallyOpen;
    }

    public List<PaletteItem> getPaletteItems() {
        return _items;
    }

    public void addPaletteItem(PaletteItem item) {
        _items.add(item);
    }
}
