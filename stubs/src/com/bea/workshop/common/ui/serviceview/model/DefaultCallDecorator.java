// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): a decorator with an image.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.swt.graphics.Image;

public class DefaultCallDecorator implements ICallDecorator {
    private final Image _image;
    private final Location _location;

    public DefaultCallDecorator(Image image, Location location) {
        _image = image;
        _location = location;
    }

    public Image getImage() {
        return _image;
    }

    public Location getLocation() {
        return _location;
    }
}
