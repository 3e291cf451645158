// Stand-in for the maker's palette framework (here a plain palette view): a group of categories.
package com.bea.workshop.common.ui.palette.model;

import org.eclipse.jface.resource.ImageDescriptor;

public class PaletteCategoryGroup {
    private final String _label;
    private final int _order;
    private final ImageDescriptor _icon;

    public PaletteCategoryGroup(String label, int order, ImageDescriptor icon) {
        _label = label;
        _order = order;
        _icon = icon;
    }

    public String getLabel() {
        return _label;
    }

    public int getOrder() {
        return _order;
    }

    public ImageDescriptor getIcon() {
        return _icon;
    }
}
