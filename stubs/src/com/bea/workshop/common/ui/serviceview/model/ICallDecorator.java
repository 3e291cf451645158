// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): an image beside a call.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.swt.graphics.Image;

public interface ICallDecorator {
    enum Location { Left, LeftCenter, Right, RightCenter }

    Image getImage();

    Location getLocation();
}
