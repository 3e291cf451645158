// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the figure that shows a call's state.
package com.bea.workshop.common.ui.serviceview.model;

public interface IDiagnosticFigure {
}
