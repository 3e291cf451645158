// Stand-in for the maker's web service core: tells web service projects (by their facets) and web service files (by their source).
package com.bea.workshop.webservices.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class WebServiceUtil {
    public static final String WEB_SERVICES_FACET_ID = "workshop.webservices";
    public static final String WLS_WEB_FACET_ID = "wls.web";

    public static boolean isWebServiceProject(IProject project) {
        return ProjectFacetsManager.getInstalledFacetIds(project).contains(WEB_SERVICES_FACET_ID);
    }

    public static boolean isWlsWebServiceProject(IProject project) {
        return isWebServiceProject(project) && ProjectFacetsManager.getInstalledFacetIds(project).contains(WLS_WEB_FACET_ID);
    }

    /** A Java source file whose primary type is annotated @javax.jws.WebService. */
    public static boolean isWebService(IFile file) {
        if (!"java".equals(file.getFileExtension()) || !file.exists()) return false;
        ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
        try {
            IType type = unit != null ? unit.findPrimaryType() : null;
            return type != null && isAnnotated(type, "javax.jws.WebService");
        } catch (JavaModelException e) {
            return false;
        }
    }

    /** Whether the type carries the annotation, by its qualified name or by its simple name with a matching import. */
    public static boolean isAnnotated(IType type, String annotation) throws JavaModelException {
        String simple = annotation.substring(annotation.lastIndexOf('.') + 1);
        String pkg = annotation.substring(0, annotation.lastIndexOf('.'));
        for (org.eclipse.jdt.core.IAnnotation a : type.getAnnotations()) {
            String name = a.getElementName();
            if (name.equals(annotation)) return true;
            if (name.equals(simple)) {
                ICompilationUnit unit = type.getCompilationUnit();
                if (unit.getImport(annotation).exists() || unit.getImport(pkg + ".*").exists()) return true;
            }
        }
        return false;
    }
}
