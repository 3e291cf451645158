// Stand-in for the maker's annotation property editor: where the annotation properties view reads its node.
package com.bea.workshop.common.ui.propeditor.driver.adapter;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public interface IAnnotationEditorSource {
    interface Listener {
        void nodeSelectionChanged(IAnnotationEditorSource source);
    }

    void init(IWorkbenchPart part);

    ICompilationUnit getJavaSource();

    ASTNode getCurrentNode();

    void release();

    IAction getUndoDelegate();

    IAction getRedoDelegate();

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
