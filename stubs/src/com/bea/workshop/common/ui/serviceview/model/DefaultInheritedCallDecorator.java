// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the decorator of an inherited call.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DefaultInheritedCallDecorator extends DefaultCallDecorator {
    public DefaultInheritedCallDecorator(Location location) {
        super(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_UP), location);
    }
}
