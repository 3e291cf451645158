// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what fills a context menu.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jface.action.IMenuManager;

public interface IMenuProvider {
    void buildContextMenu(IMenuManager menu);
}
