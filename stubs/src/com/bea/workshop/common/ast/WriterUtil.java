// Stand-in for the maker's AST edit helpers: writes declarations and imports.
package com.bea.workshop.common.ast;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.eclipse.jface.text.BadLocationException;

public class WriterUtil {
    public static ITrackedNodePosition insertField(TypeDeclaration type, String fieldSource, WriterContext ctx)
            throws CoreException, BadLocationException {
        throw new UnsupportedOperationException();
    }

    public static void ensureImport(TypeDeclaration type, String qualifiedName, WriterContext ctx) {
        throw new UnsupportedOperationException();
    }
}
