// Stand-in for the maker's controls plug-ins: inserts @Control fields for the project's controls into a unit.
package com.bea.workshop.controls.ui.util;

import com.bea.workshop.common.ast.*;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.model.ControlManager;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.core.model.IControlModel;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class InsertControlUtil {
    public static final String CONTROL_ANNOTATION = "org.apache.beehive.controls.api.bean.Control";

    /** Lets the user pick one of the project's controls and inserts it; Window.OK when one was inserted. */
    public static int insertControl(IProject project, ICompilationUnit unit) {
        IControlModel model = ControlManager.getControlModel(project);
        List<IControl> controls = model == null ? List.of() : model.getControls();
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(Display.getDefault().getActiveShell(), new LabelProvider() {
            @Override
            public String getText(Object element) {
                IControl control = (IControl) element;
                return control.getName() + " - " + control.getTypeName();
            }
        });
        dialog.setTitle("Insert Control");
        dialog.setMessage("Select the control to reference:");
        dialog.setEmptyListMessage("The project " + project.getName() + " has no controls.");
        dialog.setMultipleSelection(false);
        dialog.setElements(controls.toArray());
        if (dialog.open() != Window.OK || !(dialog.getFirstResult() instanceof IControl)) return Window.CANCEL;
        insertControl((IControl) dialog.getFirstResult(), unit);
        return Window.OK;
    }

    /** Adds `@Control Type name;` with a free name built on the control's name, and its imports. */
    public static void insertControl(IControl control, ICompilationUnit unit) {
        try {
            WriterContext ctx = EditUtil.startEdit(unit);
            try {
                TypeDeclaration type = ReaderUtil.getPrimaryType(ctx.getCompilationUnit());
                String base = Character.toLowerCase(control.getName().charAt(0)) + control.getName().substring(1);
                String annotation = WriterUtil.ensureImport(type, CONTROL_ANNOTATION, ctx);
                String typeName = WriterUtil.ensureImport(type, control.getTypeName(), ctx);
                WriterUtil.insertField(type, "@" + annotation + "\n" + typeName + " " + WriterUtil.freeFieldName(type, base, false) + ";", ctx);
            } finally {
                EditUtil.endEdit(ctx);
            }
        } catch (Exception e) {
            LoggingService.logException(WebServicesCorePlugin.getDefault(), e);
        }
    }
}
