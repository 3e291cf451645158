// Stand-in for the maker's AST edit helpers: starts and ends edits of compilation units.
package com.bea.workshop.common.ast;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.text.BadLocationException;

public class EditUtil {
    public static WriterContext startEdit(ICompilationUnit unit) {
        throw new UnsupportedOperationException();
    }

    public static void endEdit(WriterContext ctx) throws CoreException, BadLocationException {
        throw new UnsupportedOperationException();
    }

    public static void addGlobalEditListener(IEditListener listener) {
        throw new UnsupportedOperationException();
    }

    public static void removeGlobalEditListener(IEditListener listener) {
        throw new UnsupportedOperationException();
    }
}
