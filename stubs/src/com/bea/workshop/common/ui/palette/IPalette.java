// Stand-in for the maker's palette framework (here a plain palette view): the palette a contributor fills.
package com.bea.workshop.common.ui.palette;

public interface IPalette {
    void refresh();
}
