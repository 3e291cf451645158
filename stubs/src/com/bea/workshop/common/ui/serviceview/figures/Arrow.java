// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the arrow drawn for a call; here its state only.
package com.bea.workshop.common.ui.serviceview.figures;

import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.IDiagnosticFigure;

public class Arrow implements IDiagnosticFigure {
    private final ICall _owner;
    private final boolean _readOnly;
    private final boolean _implemented;

    public Arrow(ICall owner, boolean readOnly, boolean implemented) {
        _owner = owner;
        _readOnly = readOnly;
        _implemented = implemented;
    }

    @Override
    public String toString() {
        return _owner.getName() + (_readOnly ? " (read-only)" : "") + (_implemented ? "" : " (not implemented)");
    }
}
