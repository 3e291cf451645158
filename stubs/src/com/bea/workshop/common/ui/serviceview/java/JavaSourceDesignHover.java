// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the hover that shows an element's source.
package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.JavaModelException;

public class JavaSourceDesignHover implements IDesignViewHover {
    private final IJavaElement _element;

    public JavaSourceDesignHover(IJavaElement element) {
        _element = element;
    }

    public String getText() {
        try {
            return _element instanceof ISourceReference s ? s.getSource() : null;
        } catch (JavaModelException e) {
            return null;
        }
    }
}
