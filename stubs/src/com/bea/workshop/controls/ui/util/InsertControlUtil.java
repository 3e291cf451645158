// Stand-in for the maker's controls plug-ins: inserts control references into a unit.
package com.bea.workshop.controls.ui.util;

import com.bea.workshop.controls.core.model.IControl;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;

public class InsertControlUtil {
    public static int insertControl(IProject project, ICompilationUnit unit) {
        throw new UnsupportedOperationException();
    }

    public static void insertControl(IControl control, ICompilationUnit unit) {
        throw new UnsupportedOperationException();
    }
}
