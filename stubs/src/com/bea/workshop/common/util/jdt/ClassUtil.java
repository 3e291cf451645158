// Stand-in for the maker's common utilities: finds a type in a Java project.
package com.bea.workshop.common.util.jdt;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ClassUtil {
    public static IType getType(String fullyQualifiedName, IProject project) {
        if (fullyQualifiedName == null || project == null) return null;
        try {
            return JavaCore.create(project).findType(fullyQualifiedName);
        } catch (JavaModelException e) {
            return null;
        }
    }
}
