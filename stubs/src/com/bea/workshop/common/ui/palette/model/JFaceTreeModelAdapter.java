// Stand-in for the maker's palette framework (here a plain palette view): reads a palette tree through JFace providers.
package com.bea.workshop.common.ui.palette.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class JFaceTreeModelAdapter {
    protected Object root;
    protected ITreeContentProvider treeContentProvider;
    protected LabelProvider labelProvider;

    public JFaceTreeModelAdapter(Object root, ITreeContentProvider treeContentProvider, LabelProvider labelProvider) {
        this.root = root;
        this.treeContentProvider = treeContentProvider;
        this.labelProvider = labelProvider;
    }

    /** The items under a PaletteTree (the root's children) or under a PaletteTreeItem. */
    protected List<PaletteTreeItem> getChildren(Object model) {
        List<PaletteTreeItem> items = new ArrayList<>();
        Object parent = model instanceof PaletteTreeItem i ? i.getModel() : root;
        Object[] children = treeContentProvider.getChildren(parent);
        if (children != null) {
            for (Object c : children) items.add(new PaletteTreeItem(c));
        }
        return items;
    }

    protected String getToolTipText(Object child) {
        return "";
    }

    /** What the palette view shows under a PaletteTree or a PaletteTreeItem of this adapter. */
    public List<PaletteTreeItem> children(Object model) {
        return getChildren(model);
    }

    /** The tooltip the palette view shows for a PaletteTreeItem of this adapter. */
    public String toolTip(Object child) {
        return getToolTipText(child);
    }

    public String getText(PaletteTreeItem item) {
        return labelProvider.getText(item.getModel());
    }

    public org.eclipse.swt.graphics.Image getImage(PaletteTreeItem item) {
        return labelProvider.getImage(item.getModel());
    }
}
