// Stand-in for the maker's AST edit helpers: one edit of a compilation unit, recorded on its DOM.
package com.bea.workshop.common.ast;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public class WriterContext {
    private final ICompilationUnit _unit;
    private final CompilationUnit _ast;
    private final ASTRewrite _rewrite;
    private boolean _changed;
    /** Imports this edit added, by simple name. */
    final Map<String, String> _imports = new HashMap<>();

    WriterContext(ICompilationUnit unit, CompilationUnit ast) {
        _unit = unit;
        _ast = ast;
        _rewrite = ASTRewrite.create(ast.getAST());
    }

    public ICompilationUnit getUnit() {
        return _unit;
    }

    public CompilationUnit getCompilationUnit() {
        return _ast;
    }

    /** The rewrite that collects this edit; endEdit applies it. */
    public ASTRewrite getRewrite() {
        _changed = true;
        return _rewrite;
    }

    /** Whether the edit has changed anything yet. */
    public boolean hasChanges() {
        return _changed;
    }

    /** Drops what the edit recorded: endEdit then leaves the source as it is. */
    public void discard() {
        _changed = false;
    }

    String getLineDelimiter() {
        try {
            return _unit.findRecommendedLineSeparator();
        } catch (JavaModelException e) {
            return System.lineSeparator();
        }
    }
}
