// Stand-in for the maker's common model: a plain diagnostic.
package com.bea.workshop.common.model;

public class BaseDiagnostic implements IDiagnostic {
    private final Level _level;
    private final String _message;

    public BaseDiagnostic(Level level, String message) {
        _level = level;
        _message = message;
    }

    public Level getLevel() {
        return _level;
    }

    public String getMessage() {
        return _message;
    }

    @Override
    public String toString() {
        return _level + ": " + _message;
    }
}
