// Stand-in for the maker's web service core: tells web service projects and files.
package com.bea.workshop.webservices.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class WebServiceUtil {
    public static boolean isWebServiceProject(IProject project) {
        throw new UnsupportedOperationException();
    }

    public static boolean isWlsWebServiceProject(IProject project) {
        throw new UnsupportedOperationException();
    }

    public static boolean isWebService(IFile file) {
        throw new UnsupportedOperationException();
    }
}
