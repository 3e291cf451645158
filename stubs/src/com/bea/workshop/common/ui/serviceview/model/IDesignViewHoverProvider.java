// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what has hovers.
package com.bea.workshop.common.ui.serviceview.model;

public interface IDesignViewHoverProvider {
    IDesignViewHover getHover();

    IDesignViewHover getModifiedHover();
}
