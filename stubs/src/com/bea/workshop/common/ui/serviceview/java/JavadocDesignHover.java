// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the hover that shows an element's Javadoc and diagnostics.
package com.bea.workshop.common.ui.serviceview.java;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;

import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaModelException;

public class JavadocDesignHover implements IDesignViewHover {
    private final IJavaElement _element;
    private final List<IDiagnostic> _diagnostics;

    public JavadocDesignHover(IJavaElement element, List<IDiagnostic> diagnostics) {
        _element = element;
        _diagnostics = diagnostics;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        if (_element != null) text.append(_element.getElementName());
        try {
            if (_element instanceof IMember m) {
                ISourceRange range = m.getJavadocRange();
                if (range != null) {
                    String src = m.getCompilationUnit().getSource();
                    text.append('\n').append(src, range.getOffset(), range.getOffset() + range.getLength());
                }
            }
        } catch (JavaModelException e) {
            // no Javadoc to show
        }
        if (_diagnostics != null) {
            for (IDiagnostic d : _diagnostics) text.append('\n').append(d.getLevel()).append(": ").append(d.getMessage());
        }
        return text.toString();
    }
}
