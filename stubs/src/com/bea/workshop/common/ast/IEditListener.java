// Stand-in for the maker's AST edit helpers: told when an edit of a unit starts and ends.
package com.bea.workshop.common.ast;

import org.eclipse.jdt.core.ICompilationUnit;

public interface IEditListener {
    void editStarted(ICompilationUnit unit);

    void editEnded(ICompilationUnit unit);
}
