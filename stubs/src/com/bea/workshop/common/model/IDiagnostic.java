// Stand-in for the maker's common model: a problem found in a model.
package com.bea.workshop.common.model;

public interface IDiagnostic {
    enum Level { Info, Warning, Error }

    Level getLevel();

    String getMessage();
}
