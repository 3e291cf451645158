// Stand-in for the maker's common model: what has diagnostics.
package com.bea.workshop.common.model;

import java.util.List;

public interface IDiagnosticProvider {
    List<IDiagnostic> getDiagnostics();
}
