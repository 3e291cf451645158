// Stand-in for the maker's AST edit helpers: one edit of a compilation unit.
package com.bea.workshop.common.ast;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class WriterContext {
    private final ICompilationUnit _unit;
    private final CompilationUnit _ast;

    WriterContext(ICompilationUnit unit, CompilationUnit ast) {
        _unit = unit;
        _ast = ast;
    }

    public ICompilationUnit getUnit() {
        return _unit;
    }

    public CompilationUnit getCompilationUnit() {
        return _ast;
    }
}
