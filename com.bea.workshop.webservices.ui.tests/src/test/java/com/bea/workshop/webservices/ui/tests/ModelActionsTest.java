/*
 * Tests the insert actions for web methods, callbacks and JwsContext references,
 * InsertVariableOperation, the UpdateBehavior guard on services that name a wsdlLocation, and how
 * IWebServiceModel follows source edits. Actions run as IObjectActionDelegates: select hands them
 * a file selection through a throwaway JFace Action, and that Action's enabled flag then tells
 * whether the delegate applies. Dialogs raised during run are answered by a display timer
 * scheduled beforehand. closeEditors puts UpdateBehavior back to PROMPT after each test, because
 * setCurrent is static and a test's setting would otherwise carry over.
 */
package com.bea.workshop.webservices.ui.tests;

import static com.bea.workshop.webservices.ui.tests.TestProjects.page;
import static com.bea.workshop.webservices.ui.tests.TestProjects.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.serviceview.preferences.ServiceViewPreferences.UpdateBehavior;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.ui.codemanipulation.InsertVariableOperation;
import com.bea.workshop.webservices.ui.object.actions.InsertCallbackObjectAction;
import com.bea.workshop.webservices.ui.object.actions.InsertJwsContextReferenceAction;
import com.bea.workshop.webservices.ui.object.actions.InsertMethodObjectAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The insert actions and operation, run from the plug-in's popups, the update behavior guard on generated services, and the model rules under them. */
public class ModelActionsTest {
    private static final String SERVICE = "package p;\n\nimport javax.jws.WebMethod;\nimport javax.jws.WebService;\n\n"
        + "@WebService%s\npublic class Svc {\n%s    @WebMethod\n    public void hello() {\n    }\n}\n";

    @AfterEach
    public void closeEditors() {
        page().closeAllEditors(false);
        UpdateBehavior.setCurrent(UpdateBehavior.PROMPT);
    }

    private static IFile service(String project, String annotation, String members, String... facets) throws Exception {
        // Projects get only the workshop.webservices facet unless facets are passed.
        IProject p = TestProjects.javaProject(project, facets.length > 0 ? facets : new String[] { "workshop.webservices" }).getProject();
        return TestProjects.file(p, "src/p/Svc.java", String.format(SERVICE, annotation, members));
    }

    private static IAction select(IObjectActionDelegate delegate, IFile file) {
        // An empty anonymous Action serves as the proxy that selectionChanged enables or disables;
        // it is returned so the test can read isEnabled and pass it to run.
        IAction action = new Action() {
        };
        delegate.selectionChanged(action, new StructuredSelection(file));
        return action;
    }

    /** Before a job that opens a dialog: presses the button of the next one; returns its title and texts. */
    private static StringBuilder answerDialog(String button) {
        StringBuilder seen = new StringBuilder();
        Display display = Display.getDefault();
        Runnable[] poll = new Runnable[1];
        // Allows 100 retries 100 ms apart, about ten seconds; after that it stops quietly and
        // leaves seen empty.
        int[] tries = { 0 };
        poll[0] = () -> {
            // Only the active shell is checked, and it counts only when its data is a JFace
            // Dialog.
            Shell shell = display.getActiveShell();
            if (shell == null || !(shell.getData() instanceof Dialog)) {
                if (tries[0]++ < 100) display.timerExec(100, poll[0]);
                return;
            }
            seen.append(shell.getText());
            List<Button> buttons = new ArrayList<>();
            walk(shell, seen, buttons);
            for (Button b : buttons) {
                // Mnemonic ampersands are removed, so "&No" matches "No".
                if (b.getText().replace("&", "").equals(button)) {
                    b.notifyListeners(SWT.Selection, new Event());
                    break;
                }
            }
            // Closes the dialog if no matching button closed it, so a wrong label cannot leave a
            // modal dialog blocking the test.
            if (!shell.isDisposed()) shell.close();
        };
        display.timerExec(100, poll[0]);
        return seen;
    }

    /**
     * Adds each Label's text after " | " and collects every Button, recursing through composites.
     */
    private static void walk(Control control, StringBuilder seen, List<Button> buttons) {
        if (control instanceof Label) seen.append(" | ").append(((Label) control).getText());
        if (control instanceof Button) buttons.add((Button) control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) walk(child, seen, buttons);
        }
    }

    @Test
    public void insertWebMethod() throws Exception {
        IFile file = service("modelWebMethod", "", "");
        // The model and its first method are taken before the edits, so later assertSame calls
        // show both are updated in place and not rebuilt.
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(file);
        IWebMethod hello = model.getWebService().getMethods().iterator().next();
        InsertMethodObjectAction delegate = new InsertMethodObjectAction();
        IAction action = select(delegate, file);
        assertTrue(action.isEnabled());
        delegate.run(action);
        // A second run picks a free name: newWebMethod, then newWebMethod1.
        delegate.run(action);
        String source = source(file);
        // (?s) lets .* cross lines, so the regex checks that both methods appear and in that
        // order.
        assertTrue(source.matches("(?s).*@WebMethod\\s+public void newWebMethod\\(\\)\\s*\\{\\s*}.*@WebMethod\\s+public void newWebMethod1\\(\\).*"), source);
        assertSame(model, WebServiceModelManager.getWebServiceModel(file));
        List<String> names = new ArrayList<>();
        for (IWebMethod m : model.getWebService().getMethods()) names.add(m.getMethodName());
        assertEquals(List.of("hello", "newWebMethod", "newWebMethod1"), names);
        assertSame(hello, model.getWebService().getMethods().iterator().next());

        // A plain Java class: no model, the action is disabled, and running it anyway shows the invalid-model error.
        IFile plain = TestProjects.file(file.getProject(), "src/p/Plain.java", "package p;\n\npublic class Plain {\n}\n");
        assertEquals(null, WebServiceModelManager.getWebServiceModel(plain));
        action = select(delegate, plain);
        assertFalse(action.isEnabled());
        // run is called although the action is disabled; the delegate then reports the invalid
        // model in a dialog instead of editing.
        StringBuilder dialog = answerDialog("OK");
        delegate.run(action);
        assertTrue(dialog.toString().contains("Plain.java is not a valid web service"), dialog.toString());
        assertFalse(source(plain).contains("WebMethod"));
    }

    @Test
    public void insertCallback() throws Exception {
        IProject project = TestProjects.javaProject("modelCallback", "workshop.webservices").getProject();
        TestProjects.file(project, "src/p/Events.java", "package p;\n\npublic interface Events {\n    void done(String id);\n}\n");
        IFile file = TestProjects.file(project, "src/p/Svc.java", String.format(SERVICE, "", "    @weblogic.jws.Callback\n    Events events;\n\n"));
        String svc = source(file);
        InsertCallbackObjectAction delegate = new InsertCallbackObjectAction();
        IAction action = select(delegate, file);
        assertTrue(action.isEnabled());
        delegate.run(action);
        String callback = source(file.getProject().getFile("src/p/Events.java"));
        // The new method newCallback is appended after done in the callback interface, while Svc
        // itself stays unchanged.
        assertTrue(callback.matches("(?s).*void done\\(String id\\);\\s+void newCallback\\(\\);\\s*}\\s*"), callback);
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(file);
        // The model sees both callback methods, done and newCallback.
        assertEquals(2, model.getWebService().getCallbackReference().getWebMethods().size());
        assertEquals(svc, source(file));

        // Without a @Callback field of an interface in source there is nothing to insert into.
        TestProjects.file(file.getProject(), "src/p/Svc.java", svc.replace("@weblogic.jws.Callback", ""));
        // Drains events so the model has parsed the rewritten file before enablement is checked
        // again.
        TestProjects.drainEvents();
        assertFalse(select(delegate, file).isEnabled());
    }

    @Test
    public void insertJwsContextReference() throws Exception {
        // Adds the wls.web facet, which the check on the other project below shows is needed for
        // the action to be enabled.
        IFile file = service("modelContext", "", "", "workshop.webservices", "wls.web");
        InsertJwsContextReferenceAction delegate = new InsertJwsContextReferenceAction();
        IAction action = select(delegate, file);
        assertTrue(action.isEnabled());
        delegate.run(action);
        String source = source(file);
        assertTrue(source.contains("import weblogic.jws.Context;\nimport weblogic.wsee.jws.JwsContext;\n"), source);
        // The field is named context1 and goes at the top of the class body, before the first
        // @WebMethod.
        assertTrue(source.matches("(?s).*public class Svc \\{\\s+@Context\\s+JwsContext context1;\\s+@WebMethod.*"), source);
        // Running the action left Svc.java open in the active editor.
        IEditorPart editor = page().getActiveEditor();
        assertEquals("Svc.java", editor.getEditorInput().getName());

        // With the file open the second field goes into the editor, which is left dirty.
        delegate.run(select(delegate, file));
        // Numbering continues from the existing field, so the new field is context2, placed right
        // after context1.
        assertTrue(source(file).contains("JwsContext context1;\n    @Context\n    JwsContext context2;\n\n    @WebMethod"), source(file));
        assertTrue(editor.isDirty());

        // Not a WLS project: disabled.
        IFile other = service("modelContextOther", "", "");
        assertFalse(select(new InsertJwsContextReferenceAction(), other).isEnabled());

        // A Java file outside every source folder: disabled.
        IFile stray = TestProjects.file(file.getProject(), "WebContent/Stray.java", "public class Stray {\n    int n;\n}\n");
        assertFalse(select(new InsertJwsContextReferenceAction(), stray).isEnabled());
    }

    @Test
    public void insertVariableOperation() throws Exception {
        IFile file = service("modelVariable", "", "");
        ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
        // Arguments are the unit, modifier, type, annotation, field name and the imports to add;
        // run gets no progress monitor.
        InsertVariableOperation op = new InsertVariableOperation(unit, "private", "JwsContext", "@Context", "ctx",
            new String[] { "weblogic.jws.Context", "weblogic.wsee.jws.JwsContext" });
        op.run(null);
        IField field = op.getInsertedField();
        assertTrue(field.exists());
        // "Q" marks an unresolved type in a JDT signature, so the field is written with the simple
        // name and relies on the added import.
        assertEquals("QJwsContext;", field.getTypeSignature());
        String source = source(file);
        assertTrue(source.contains("import weblogic.jws.Context;\nimport weblogic.wsee.jws.JwsContext;"), source);
        assertTrue(source.contains("public class Svc {\n    @Context\n    private JwsContext ctx;\n"), source);
        assertEquals("Svc.java", page().getActiveEditor().getEditorInput().getName());

        // The four-argument form names the field and adds no annotation line.
        new InsertVariableOperation(unit, "protected", "int", "entries").run(null);
        // The new field goes right after the last inserted field.
        assertTrue(source(file).contains("    private JwsContext ctx;\n    protected int entries;\n"), source(file));
    }

    @Test
    public void generatedServiceFollowsUpdateBehavior() throws Exception {
        // The wsdlLocation argument is what marks the service as generated, and the guard acts
        // only on that.
        IFile file = service("modelGuard", "(wsdlLocation = \"Svc.wsdl\")", "");
        String before = source(file);
        InsertMethodObjectAction delegate = new InsertMethodObjectAction();
        IAction action = select(delegate, file);

        UpdateBehavior.setCurrent(UpdateBehavior.NEVER);
        // NEVER leaves the source untouched and shows no dialog.
        delegate.run(action);
        assertEquals(before, source(file));

        UpdateBehavior.setCurrent(UpdateBehavior.PROMPT);
        // PROMPT asks first; answering No leaves the source unchanged.
        StringBuilder dialog = answerDialog("No");
        delegate.run(action);
        assertTrue(dialog.toString().contains("Svc.java was generated"), dialog.toString());
        assertEquals(before, source(file));

        UpdateBehavior.setCurrent(UpdateBehavior.ALWAYS);
        // ALWAYS edits without asking.
        delegate.run(action);
        assertTrue(source(file).contains("public void newWebMethod()"));

        // A service not generated from a WSDL is edited whatever the behaviour says.
        IFile plain = service("modelGuardPlain", "", "");
        UpdateBehavior.setCurrent(UpdateBehavior.NEVER);
        delegate.run(select(delegate, plain));
        assertTrue(source(plain).contains("public void newWebMethod()"));
    }

    @Test
    public void modelFollowsTheSource() throws Exception {
        IFile file = service("modelUpdates", "", "");
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(file);
        IWebMethod hello = model.getWebService().getMethods().iterator().next();
        List<String> events = new ArrayList<>();
        // Records each event as its type, plus the method name when the source is an IWebMethod
        // and the property name when there is one, e.g. "Updated hello oneWay".
        model.addListener(e -> events.add(e.getType() + (e.getSource() instanceof IWebMethod ? " " + ((IWebMethod) e.getSource()).getMethodName() : "")
            + (e.getPropertyName() != null ? " " + e.getPropertyName() : "")));
        InsertCallbackObjectAction callback = new InsertCallbackObjectAction();
        // There is no @Callback field yet, so the callback action is disabled.
        assertFalse(select(callback, file).isEnabled());

        // The file changes outside the model: hello becomes one-way, bye is new; the callback action now applies.
        TestProjects.file(file.getProject(), "src/p/Cb.java", "package p;\n\npublic interface Cb {\n}\n");
        // Rewrites the file with a Cb callback field, @Oneway on hello and a new method bye;
        // replacing "}\n}" puts bye after hello's closing brace.
        TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SERVICE, "", "    @weblogic.jws.Callback\n    Cb cb;\n\n")
            .replace("    public void hello", "    @javax.jws.Oneway\n    public void hello").replace("}\n}", "}\n\n    @WebMethod\n    void bye() {\n    }\n}"));
        TestProjects.drainEvents();
        assertTrue(events.containsAll(List.of("Updated hello oneWay", "Added bye", ModelEvent.Type.ModelUpdateFinished.toString())), events.toString());
        // hello keeps its object identity and is updated in place.
        assertSame(hello, model.getWebService().getMethods().iterator().next());
        assertTrue(hello.isOneWay());
        // After the rewrite the model reports at least one error-level diagnostic.
        assertTrue(model.getWebService().hasDiagnosticAtLevel(com.bea.workshop.common.model.IDiagnostic.Level.Error, true));
        assertTrue(select(callback, file).isEnabled());

        // hello goes away: its object is disposed.
        events.clear();
        // Lazily removes everything from the Oneway annotation through hello's empty body, across
        // lines.
        TestProjects.file(file.getProject(), "src/p/Svc.java", source(file).replaceAll("(?s)@javax.jws.Oneway.*?hello\\(\\) \\{\\s*}", ""));
        TestProjects.drainEvents();
        // Removing a method from the source disposes its model object and fires a Removed event.
        assertTrue(hello.isDisposed());
        assertTrue(events.contains("Removed hello"), events.toString());
    }
}
