// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what a drop runs.
package com.bea.workshop.common.ui.serviceview.dnd;

import org.eclipse.swt.dnd.DropTargetEvent;

public interface IDropHandlerAction {
    void run(DropTargetEvent event);
}
