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

    /**
     * The unit's indentation unit: a tab, or the smallest indentation in spaces of its code lines; null when
     * no line is indented (the project's formatter settings then apply).
     */
    String getIndent() {
        if (_indent == null) {
            int spaces = Integer.MAX_VALUE;
            String source;
            try {
                source = _unit.getSource();
            } catch (JavaModelException e) {
                source = null;
            }
            for (String line : source == null ? new String[0] : source.split("\\R")) {
                if (line.startsWith("\t") && !line.isBlank()) {
                    _indent = "\t";
                    break;
                }
                int n = line.length() - line.stripLeading().length();
                if (n > 0 && !line.isBlank() && !line.stripLeading().startsWith("*")) spaces = Math.min(spaces, n);
            }
            if (_indent == null) _indent = spaces == Integer.MAX_VALUE ? "" : " ".repeat(Math.min(spaces, 8));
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
