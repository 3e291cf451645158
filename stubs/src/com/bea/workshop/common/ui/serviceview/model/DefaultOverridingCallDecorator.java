// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the decorator of an overriding call.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DefaultOverridingCallDecorator extends DefaultCallDecorator {
    public DefaultOverridingCallDecorator(Location location) {
        super(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD), location);
    }
}
