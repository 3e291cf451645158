// Stand-in for the maker's controls plug-ins: a referenced control in the design view, with its calls.
package com.bea.workshop.controls.ui.serviceview;

import com.bea.workshop.common.ast.ReaderUtil;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.controls.core.model.IEventSetMethod;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class ControlServiceDescription extends AbstractServiceViewObject implements IServiceComponent, IControlDescription, IMenuProvider, IASTNodeProvider {
    private final IControl _control;
    private final ParentComponentReference _reference;

    public ControlServiceDescription(IControl control, ParentComponentReference reference) {
        _control = control;
        _reference = reference;
    }

    public ParentComponentReference getReference() {
        return _reference;
    }

    @Override
    public Object getUnderlyingObject() {
        return _control;
    }

    public String getName() {
        return _reference != null ? _reference.getReferenceLabel() : _control.getName();
    }

    public String getControlType() {
        return _control.getTypeName();
    }

    public Image getIcon() {
        return JavaUI.getSharedImages().getImage(ISharedImages.IMG_OBJS_INTERFACE);
    }

    /** The control's methods, then its event set methods as callbacks. */
    public ICallList getCalls() {
        List<ICall> calls = new ArrayList<>();
        for (IControlMethod m : _control.getMethods()) calls.add(new ControlMethod(this, m));
        for (IEventSetMethod e : _control.getEventSetMethods()) calls.add(new ControlCallback(this, e));
        return () -> calls;
    }

    public List<IDiagnostic> getDiagnostics() {
        return new ArrayList<>();
    }

    /** The field of the referring service that holds the control, or null. */
    private IField getField() {
        Object service = _reference != null ? _reference.getReferringService() : null;
        Object type = service instanceof IServiceViewObject o ? o.getAdapter(IJavaElement.class) : null;
        IField field = type instanceof IType t ? t.getField(_reference.getReferenceLabel()) : null;
        return field != null && field.exists() ? field : null;
    }

    /** The declaration of the field that holds the control, or null. */
    public ASTNode getASTNode() {
        IField field = getField();
        if (field == null) return null;
        try {
            ISourceRange range = field.getSourceRange();
            ASTNode node = NodeFinder.perform(ReaderUtil.parse(field.getCompilationUnit(), false), range.getOffset(), range.getLength());
            while (node != null && !(node instanceof FieldDeclaration)) node = node.getParent();
            return node;
        } catch (JavaModelException e) {
            return null;
        }
    }

    /** Edit Reference: the field in the Java editor. */
    public IAction getDoubleClickAction() {
        IField field = getField();
        if (field == null) return null;
        return new Action("Edit Reference") {
            @Override
            public void run() {
                try {
                    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    JavaUI.revealInEditor(IDE.openEditor(page, (IFile) field.getResource(),
                        JavaUI.ID_CU_EDITOR), (IJavaElement) field);
                } catch (Exception e) {
                    DialogService.showErrorDialog(e);
                }
            }
        };
    }

    /** Remove Reference: deletes the field. */
    public IAction getDeleteAction() {
        IField field = getField();
        if (field == null) return null;
        return new Action("Remove Reference") {
            @Override
            public void run() {
                try {
                    field.delete(false, null);
                } catch (Exception e) {
                    DialogService.showErrorDialog(e);
                }
            }
        };
    }

    public void buildContextMenu(IMenuManager menu) {
        IAction edit = getDoubleClickAction();
        if (edit != null) menu.appendToGroup("org.eclipse.gef.group.edit", edit);
    }
}
