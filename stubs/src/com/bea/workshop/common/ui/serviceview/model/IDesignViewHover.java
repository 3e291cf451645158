// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the hover text of an object.
package com.bea.workshop.common.ui.serviceview.model;

public interface IDesignViewHover {
    String getText();
}
