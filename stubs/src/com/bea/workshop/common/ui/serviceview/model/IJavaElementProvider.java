// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what has a Java element.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.jdt.core.IJavaElement;

public interface IJavaElementProvider {
    IJavaElement getJavaElement();
}
