// Stand-in for the maker's annotation property editor: the Java unit an editor is open on.
package com.bea.workshop.common.ui.propeditor.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IEditorPart;

public class EditorUtility {
    public static ICompilationUnit getJavaInput(IEditorPart editor) {
        IFile file = editor.getEditorInput().getAdapter(IFile.class);
        return file != null ? JavaCore.createCompilationUnitFrom(file) : null;
    }
}
