// Stand-in for the maker's annotation property editor (here a plain read-only view): follows the active editor's annotation editor source and shows the annotations of its current node, with the source's undo and redo.
package com.bea.workshop.common.ui.propeditor;

import com.bea.workshop.common.ui.propeditor.driver.adapter.IAnnotationEditorSource;

import org.eclipse.jdt.core.dom.*;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class AnnotationPropertiesView extends ViewPart implements IAnnotationEditorSource.Listener {
    public static final String ID = "stubs.annotationProperties";

    private Text _text;
    private IEditorPart _editor;
    private IAnnotationEditorSource _source;

    private final IPartListener2 _partListener = new IPartListener2() {
        @Override
        public void partActivated(IWorkbenchPartReference ref) {
            follow(getSite().getPage().getActiveEditor());
        }

        @Override
        public void partBroughtToTop(IWorkbenchPartReference ref) {
            follow(getSite().getPage().getActiveEditor());
        }

        @Override
        public void partClosed(IWorkbenchPartReference ref) {
            if (ref.getPart(false) == _editor) follow(null);
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        _text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
        toolBar.add(delegating("Undo", ISharedImages.IMG_TOOL_UNDO, true));
        toolBar.add(delegating("Redo", ISharedImages.IMG_TOOL_REDO, false));
        getSite().getPage().addPartListener(_partListener);
        follow(getSite().getPage().getActiveEditor());
    }

    private IAction delegating(String text, String image, boolean undo) {
        Action action = new Action(text) {
            @Override
            public void run() {
                IAction delegate = _source == null ? null : undo ? _source.getUndoDelegate() : _source.getRedoDelegate();
                if (delegate != null && delegate.isEnabled()) delegate.run();
            }
        };
        action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(image));
        return action;
    }

    /** Leaves the source of the editor followed so far, and takes the given editor's, if it has one. */
    private void follow(IEditorPart editor) {
        if (editor == _editor) return;
        if (_source != null) {
            _source.removeListener(this);
            _source.release();
        }
        _editor = editor;
        _source = editor == null ? null : editor.getAdapter(IAnnotationEditorSource.class);
        if (_source != null) {
            _source.addListener(this);
            _source.init(editor);
        }
        nodeSelectionChanged(_source);
    }

    /** The Java source's name, then the node's name and each of its annotations with their values. */
    @Override
    public void nodeSelectionChanged(IAnnotationEditorSource source) {
        if (_text.isDisposed() || source != _source) return;
        ASTNode node = source == null ? null : source.getCurrentNode();
        StringBuilder text = new StringBuilder();
        if (node != null) {
            text.append(source.getJavaSource().getElementName()).append('\n').append(nameOf(node)).append('\n');
            if (node instanceof BodyDeclaration declaration) {
                for (Object modifier : declaration.modifiers()) {
                    if (modifier instanceof Annotation a) append(text, a);
                }
            }
        }
        _text.setText(text.toString());
    }

    /** A line with the annotation's name, then an indented line for each of its values. */
    private static void append(StringBuilder text, Annotation a) {
        text.append('@').append(a.getTypeName().getFullyQualifiedName()).append('\n');
        if (a instanceof SingleMemberAnnotation single) text.append("    value = ").append(single.getValue()).append('\n');
        if (a instanceof NormalAnnotation normal) {
            for (Object pair : normal.values()) {
                MemberValuePair p = (MemberValuePair) pair;
                text.append("    ").append(p.getName().getIdentifier()).append(" = ").append(p.getValue()).append('\n');
            }
        }
    }

    private static String nameOf(ASTNode node) {
        if (node instanceof AbstractTypeDeclaration type) return type.getName().getIdentifier();
        if (node instanceof MethodDeclaration method) return method.getName().getIdentifier() + "()";
        if (node instanceof FieldDeclaration field) {
            return ((VariableDeclarationFragment) field.fragments().get(0)).getName().getIdentifier();
        }
        return node.getClass().getSimpleName();
    }

    @Override
    public void setFocus() {
        _text.setFocus();
    }

    @Override
    public void dispose() {
        getSite().getPage().removePartListener(_partListener);
        follow(null);
        super.dispose();
    }
}
