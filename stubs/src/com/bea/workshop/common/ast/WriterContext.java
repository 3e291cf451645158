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
    private String _indent;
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

    /** The unit's indentation: a tab, or its smallest indentation in spaces; null when no code line is indented. */
    String getIndent() {
        if (_indent == null) {
            _indent = "";
            try {
                for (String line : _unit.getSource().split("\\R")) {
                    String code = line.stripLeading();
                    int n = line.length() - code.length();
                    if (n == 0 || code.isEmpty() || code.startsWith("*")) continue;
                    if (line.charAt(0) == '\t') {
                        _indent = "\t";
                        break;
                    }
                    if (_indent.isEmpty() || n < _indent.length()) _indent = " ".repeat(Math.min(n, 8));
                }
            } catch (JavaModelException e) {
                // no source: the project's settings apply
            }
        }
        return _indent.isEmpty() ? null : _indent;
    }

    String getLineDelimiter() {
        try {
            return _unit.findRecommendedLineSeparator();
        } catch (JavaModelException e) {
            return System.lineSeparator();
        }
    }
}
