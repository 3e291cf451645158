// Stand-in for the maker's palette framework (here a plain palette view): the parameters a palette command gets.
package com.bea.workshop.common.ui.palette.dnd;

public class DelegatingCommandDropAction {
    public static class DelegatingCommandDropActionParameters {
        public static final String EXE_PARAM_TEXTEDITOR = "EXE_PARAM_TEXTEDITOR";
        public static final String EXE_PARAM_PALETTEITEM = "EXE_PARAM_PALETTEITEM";
    }
}
