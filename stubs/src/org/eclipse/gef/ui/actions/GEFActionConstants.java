// Stand-in for GEF: the ids of context menu groups.
package org.eclipse.gef.ui.actions;

public interface GEFActionConstants {
    String GROUP_EDIT = "org.eclipse.gef.group.edit";
}
