// Stand-in for the maker's controls plug-ins: tells control files by the annotations of their primary type.
package com.bea.workshop.controls.core;

import com.bea.workshop.webservices.core.util.WebServiceUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.*;

public class ControlsFileUtil {
    private static final String PACKAGE = "org.apache.beehive.controls.api.bean.";

    public static boolean isControlInterface(IFile file) {
        return primaryTypeHas(file, PACKAGE + "ControlInterface");
    }

    public static boolean isControlExtension(IFile file) {
        return primaryTypeHas(file, PACKAGE + "ControlExtension");
    }

    public static boolean isControlImplementation(IFile file) {
        return primaryTypeHas(file, PACKAGE + "ControlImplementation");
    }

    private static boolean primaryTypeHas(IFile file, String annotation) {
        IJavaElement element = file == null ? null : JavaCore.create(file);
        if (!(element instanceof ICompilationUnit)) return false;
        try {
            IType type = ((ICompilationUnit) element).findPrimaryType();
            return type != null && WebServiceUtil.isAnnotated(type, annotation);
        } catch (JavaModelException e) {
            return false;
        }
    }
}
