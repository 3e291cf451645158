// Stand-in for the maker's AST edit helpers: reads declarations.
package com.bea.workshop.common.ast;

import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class ReaderUtil {
    public static TypeDeclaration getPrimaryType(CompilationUnit unit) {
        throw new UnsupportedOperationException();
    }

    public static IJavaElement findMethod(IType type, String name, List<String> paramTypes) {
        throw new UnsupportedOperationException();
    }
}
