// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what takes drops.
package com.bea.workshop.common.ui.serviceview.dnd;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

public interface IDropHandler {
    List<Transfer> getDropTransferTypes();

    IDropHandlerAction getDropAction(DropTargetEvent event);
}
