/*
 * Drives the palette view that sits beside the web-service design view, and the drops onto that
 * view, through synthetic SWT events. service() builds a project holding a control interface Calc,
 * which extends Base, plus Events and the service class Svc. Each test opens Svc in the design
 * view and reads the palette tree through tree(), labels() and item(). It then chooses or drags
 * items, or drops data on the design view, and waits with until() or settle() for the source or
 * the palette to change. Dialogs opened later by background jobs are answered by a timer that
 * answerDialogs() must schedule before the action that opens them.
 */
package com.bea.workshop.webservices.ui.tests;

import static com.bea.workshop.webservices.ui.tests.TestProjects.page;
import static com.bea.workshop.webservices.ui.tests.TestProjects.source;
import static org.junit.jupiter.api.Assertions.*;

import com.bea.workshop.common.ui.palette.PaletteView;
import com.bea.workshop.common.ui.palette.dnd.CommandTransfer;
import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters;
import com.bea.workshop.common.ui.palette.model.PaletteTree;
import com.bea.workshop.common.ui.serviceview.dnd.ServiceViewTransfer;
import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.ui.serviceview.actions.ServiceViewAction;
import com.bea.workshop.webservices.ui.serviceview.palette.WebServicePaletteContributor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The palette beside the design view, its commands and refresh rule, and drops on the design view. */
public class PaletteTest {
    /**
     * Editor id passed to IDE.openEditor so a file opens in the design view rather than the plain
     * Java editor.
     */
    private static final String DESIGN_VIEW = "com.bea.workshop.webservices.ui.serviceview.AnnotationLinkedServiceViewEditor";
    /**
     * Prefix joined to the short command names given to execute(), so "newMethod" becomes the full
     * command id.
     */
    private static final String CMD = "com.bea.workshop.webservices.ui.webservicedesign.";
    /**
     * Base gives Calc an inherited method, abs, so the palette can be checked to list inherited
     * methods after the declared ones.
     */
    private static final String BASE = "package p;\npublic interface Base {\n    int abs(int x);\n}\n";
    private static final String CALC = "package p;\nimport org.apache.beehive.controls.api.bean.ControlInterface;\n"
        + "@ControlInterface\npublic interface Calc extends Base {\n    int sub(int a, int b);\n    int add(int a, int b);\n}\n";
    private static final String SVC = "package p;\nimport javax.jws.*;\nimport org.apache.beehive.controls.api.bean.Control;\n"
        + "@WebService%s\npublic class Svc {\n%s    @WebMethod\n    public void add() {\n    }\n}\n";
    private static final String CONTROL = "    @Control\n    Calc calc;\n";
    private static final String CALLBACK = "    @weblogic.jws.Callback\n    Events events;\n";

    /**
     * Generation counter that answerDialogs pollers capture; a poller whose captured value differs
     * from the current one stops, so pollers from an earlier test or phase cannot answer later
     * dialogs.
     */
    private static int _test;

    /** Cancels what dialogs a failed test leaves coming, then closes the editors. */
    @AfterEach
    public void closeEditors() throws Exception {
        // The first increment retires this test's pollers, a fresh Cancel poller then gets 1.5 s
        // to dismiss leftover dialogs, and the second increment retires that poller before the
        // next test starts.
        _test++;
        answerDialogs("Cancel", 100);
        settle();
        _test++;
        page().closeAllEditors(false);
    }

    /**
     * javaProject deletes any project of the same name first, so each call starts from these four
     * files; the returned Svc has no annotation attributes and only the given members.
     */
    private static IFile service(String name, String members) throws Exception {
        IProject p = TestProjects.javaProject(name, "workshop.webservices").getProject();
        TestProjects.file(p, "src/p/Base.java", BASE);
        TestProjects.file(p, "src/p/Calc.java", CALC);
        TestProjects.file(p, "src/p/Events.java", "package p;\npublic interface Events {\n    void done();\n}\n");
        return TestProjects.file(p, "src/p/Svc.java", String.format(SVC, "", members));
    }

    /**
     * Pumps events for a fixed 1.5 s whatever happens; used where the test must show that
     * something did not happen, such as a refresh count staying put.
     */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    /**
     * Pumps events every 20 ms until the condition holds or 10 s pass, and does not fail on
     * timeout, so callers assert the same condition afterwards to get a readable failure.
     */
    private static void until(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
            TestProjects.drainEvents();
            Thread.sleep(20);
        }
        // One last drain so work queued while the condition became true is also processed.
        TestProjects.drainEvents();
    }

    /** Before jobs that open dialogs: in each (up to count, until the test ends), selects the first list entry and presses the button; returns titles and texts. */
    private static StringBuilder answerDialogs(String button, int count) {
        // Filled asynchronously by the timer, so callers read it only after the dialogs they
        // expect have had time to appear.
        StringBuilder seen = new StringBuilder();
        Display display = Display.getDefault();
        // Single-element array so the lambda can reschedule itself through poll[0].
        Runnable[] poll = new Runnable[1];
        // tries holds the reschedule count, the answers still allowed, and the generation captured
        // now.
        int[] tries = { 0, count, _test };
        poll[0] = () -> {
            if (tries[2] != _test) return;
            Shell shell = null;
            for (Shell open : display.getShells()) {
                // Keeps the last visible shell backed by a JFace Dialog; other shells such as the
                // workbench window are ignored.
                if (open.isVisible() && open.getData() instanceof Dialog) shell = open;
            }
            List<Button> buttons = new ArrayList<>();
            StringBuilder texts = new StringBuilder();
            // a list still being filled is answered later
            if (shell != null && walk(shell, texts, buttons)) {
                seen.append(shell.getText()).append(texts);
                for (Button b : buttons) {
                    // Mnemonic markers are stripped, so "&OK" matches "OK".
                    if (b.getText().replace("&", "").equals(button)) {
                        b.notifyListeners(SWT.Selection, new Event());
                        break;
                    }
                }
                // Closes the shell only if pressing the button did not already dispose it, or if
                // no button matched.
                if (!shell.isDisposed()) shell.close();
                // Once the allowed number of answers is used up, the poller stops without
                // rescheduling.
                if (--tries[1] == 0) return;
            }
            // At most 600 reschedules 100 ms apart, which is about a minute of polling.
            if (tries[0]++ < 600) display.timerExec(100, poll[0]);
        };
        display.timerExec(100, poll[0]);
        return seen;
    }

    /**
     * Walks the widget tree depth first, collecting label texts as " | text" and every button, and
     * selects the first row of each table. It returns false when any table is still empty; "&="
     * keeps walking the other children, so their texts and buttons are still collected that round.
     */
    private static boolean walk(Control control, StringBuilder seen, List<Button> buttons) {
        if (control instanceof Label l) seen.append(" | ").append(l.getText());
        if (control instanceof Button b) buttons.add(b);
        if (control instanceof org.eclipse.swt.widgets.Table t) {
            if (t.getItemCount() == 0) return false;
            t.setSelection(0);
        }
        boolean ready = true;
        if (control instanceof Composite c) {
            for (Control child : c.getChildren()) ready &= walk(child, seen, buttons);
        }
        return ready;
    }

    private static Tree tree(IWorkbenchPart part) {
        // Assumes the part publishes a TreeViewer as its selection provider, which holds for both
        // the palette and the design view.
        TreeViewer viewer = (TreeViewer) part.getSite().getSelectionProvider();
        // Expanding everything creates the nested TreeItems that item() and labels() walk.
        viewer.expandAll();
        return viewer.getTree();
    }

    /**
     * Wraps PartInitException unchecked so the call can run inside until() lambdas, whose
     * BooleanSupplier cannot throw checked exceptions.
     */
    private static Tree palette() {
        try {
            return tree(page().showView(PaletteView.ID, null, IWorkbenchPage.VIEW_VISIBLE));
        } catch (org.eclipse.ui.PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The labels of the items under the path (the top level for none). */
    private static List<String> labels(Tree tree, String... path) {
        TreeItem[] items = path.length == 0 ? tree.getItems() : item(tree, path).getItems();
        List<String> labels = new ArrayList<>();
        for (TreeItem i : items) labels.add(i.getText());
        return labels;
    }

    /**
     * Follows the path one label at a time. An item matches on its exact text or when its text
     * contains " label(", so a signature such as "int add(int a, int b)" matches "add". When
     * several items match, the last one wins, and a missing label fails with the labels it could
     * have been.
     */
    private static TreeItem item(Tree tree, String... path) {
        TreeItem[] items = tree.getItems();
        TreeItem found = null;
        for (String label : path) {
            found = null;
            for (TreeItem i : items) {
                if (i.getText().equals(label) || i.getText().contains(" " + label + "(")) found = i;
            }
            assertNotNull(found, label + " in " + List.of(items));
            items = found.getItems();
        }
        return found;
    }

    /** Double-clicks the item, as the user chooses it. */
    private static void choose(Tree tree, TreeItem item) {
        tree.setSelection(item);
        Event e = new Event();
        e.item = item;
        // DefaultSelection is the event SWT sends for a double-click or Enter, and the tree's
        // listeners run the item's command from it.
        tree.notifyListeners(SWT.DefaultSelection, e);
    }

    /** A drag or drop event as SWT makes one (its DNDEvent is not public). */
    private static <T> T dndEvent(Class<T> type, Widget widget) throws Exception {
        // DNDEvent is loaded through the SWT class loader and built through its hidden
        // constructor; DragSourceEvent and DropTargetEvent have public constructors that wrap one.
        Class<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader());
        var constructor = dnd.getDeclaredConstructor();
        constructor.setAccessible(true);
        Event e = (Event) constructor.newInstance();
        e.widget = widget;
        e.display = widget.getDisplay();
        return type.getConstructor(dnd).newInstance(e);
    }

    /** Starts a drag of the selected item from the tree; returns what it carries. */
    private static Object drag(Tree tree, TreeItem item) throws Exception {
        tree.setSelection(item);
        DragSource source = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
        // No platform drag takes place; dragStart and dragSetData are called on the source's
        // listeners in the order a real drag uses.
        DragSourceEvent e = dndEvent(DragSourceEvent.class, source);
        e.doit = true;
        for (DragSourceListener l : source.getDragListeners()) l.dragStart(e);
        // A listener vetoes the drag by clearing doit, so this fails when the item cannot be
        // dragged.
        assertTrue(e.doit);
        for (DragSourceListener l : source.getDragListeners()) l.dragSetData(e);
        // What dragSetData put on the event is what the drop will carry.
        return e.data;
    }

    /** Drops the data on the design view as its drop target gets it. */
    private static void drop(IEditorPart design, Transfer transfer, Object data) throws Exception {
        DropTarget target = (DropTarget) tree(design).getData(DND.DROP_TARGET_KEY);
        DropTargetEvent e = dndEvent(DropTargetEvent.class, target);
        // Offers the transfer's first supported type as a copy.
        e.dataTypes = transfer.getSupportedTypes();
        e.currentDataType = e.dataTypes[0];
        e.detail = DND.DROP_COPY;
        e.data = data;
        for (DropTargetListener l : target.getDropListeners()) l.dragEnter(e);
        // dragEnter setting detail to DROP_NONE means the design view refused the data, so drop is
        // not attempted.
        assertNotEquals(DND.DROP_NONE, e.detail);
        for (DropTargetListener l : target.getDropListeners()) l.drop(e);
        // Drained so the edits the drop triggers are applied before the caller inspects the
        // source.
        TestProjects.drainEvents();
    }

    private static void execute(String command, Map<String, Object> parameters) throws Exception {
        Command c = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(CMD + command);
        // The parameter map becomes the event's parameters, with no trigger and no application
        // context, so handlers see only what the test passes.
        c.executeWithChecks(new ExecutionEvent(c, parameters, null, null));
        TestProjects.drainEvents();
    }

    @Test
    public void paletteItems() throws Exception {
        // Svc here has both a control reference field and a callback field, so every palette
        // category and item is present.
        IFile file = service("paletteItems", CONTROL + CALLBACK);
        IDE.openEditor(page(), file, DESIGN_VIEW);
        Tree palette = palette();
        assertEquals(List.of("Referenced Controls", "Design Elements"), labels(palette));
        assertEquals(List.of("Web Method", "Callback", "Control Reference"), labels(palette, "Design Elements"));
        assertEquals(List.of("calc"), labels(palette, "Referenced Controls"));
        // declared methods by name, then the inherited one
        assertEquals(List.of("add", "sub", "abs"), labels(palette, "Referenced Controls", "calc"));
        TreeItem calc = item(palette, "Referenced Controls", "calc");
        // The first child of calc is add; its tooltip gives the full signature with parameter
        // types only.
        assertEquals("int add(int, int)", ((PaletteTree) calc.getData()).getAdapter().toolTip(calc.getItem(0).getData()));

        // Each item's command adds its element; new methods are offered for renaming (kept), the control is picked.
        StringBuilder dialogs = answerDialogs("OK", 100);
        choose(palette(), item(palette(), "Design Elements", "Web Method"));
        choose(palette(), item(palette(), "Referenced Controls", "calc", "add"));
        choose(palette(), item(palette(), "Design Elements", "Callback"));
        // Waits for both rename dialogs, found by their label text, before choosing Control
        // Reference, so that dialog does not open while these are still up.
        until(() -> dialogs.toString().contains("newWebMethod:") && dialogs.toString().contains("newCallback:"));
        choose(palette(), item(palette(), "Design Elements", "Control Reference"));
        // calc is taken, so the new reference is calc1; the Svc already has an add() web method,
        // so the delegate is add1 and forwards both arguments to calc.add. (?s) lets . cross line
        // ends.
        String all = "(?s).*@Control\\s+Calc calc1;.*public void newWebMethod\\(\\).*public int add1\\(int arg0, int arg1\\) \\{\\s*return calc\\.add\\(arg0, arg1\\);.*";
        // Also waits for the palette to list the second control, since it refreshes after the
        // source changes.
        until(() -> source(file).matches(all) && labels(palette(), "Referenced Controls").size() == 2);
        assertTrue(source(file).matches(all), dialogs + source(file));
        // The callback field's type, Events, receives the new callback method.
        assertTrue(source(file.getProject().getFile("src/p/Events.java")).contains("void newCallback();"));
        assertTrue(dialogs.toString().contains("Insert Control"), dialogs.toString());
        assertEquals(List.of("calc", "calc1"), labels(palette(), "Referenced Controls"));

        // An endpoint interface: no callback, no control reference, no referenced controls.
        TestProjects.file(file.getProject(), "src/p/Sei.java", "package p;\n@javax.jws.WebService\npublic interface Sei {\n    void a();\n}\n");
        page().closeAllEditors(false);
        IDE.openEditor(page(), file.getProject().getFile("src/p/Sei.java"), DESIGN_VIEW);
        assertEquals(List.of("Design Elements"), labels(palette()));
        assertEquals(List.of(), labels(palette(), "Design Elements"));
        page().closeAllEditors(false);
        // With no editor open, the palette empties.
        until(() -> palette().getItemCount() == 0);
        assertEquals(0, palette().getItemCount());
    }

    @Test
    public void paletteRefreshRule() throws Exception {
        IFile file = service("paletteRefresh", "");
        IDE.openEditor(page(), file, DESIGN_VIEW);
        int[] refreshes = { 0 };
        // Built directly with a callback that counts refreshes; its contributions follow the
        // active design view, Svc.
        WebServicePaletteContributor contributor = new WebServicePaletteContributor("test", () -> refreshes[0]++);
        // no @Callback field: no Callback item
        assertEquals(List.of("Web Method", "Control Reference"),
            contributor.getContributions().get(1).getPaletteItems().stream().map(i -> i.getLabel()).toList());
        TestProjects.drainEvents();
        try {
            // a new web method, a change of a control: no refresh
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "", "    @WebMethod\n    public void b() {\n    }\n"));
            TestProjects.file(file.getProject(), "src/p/Calc.java", CALC.replace("}\n", "    void c();\n}\n"));
            // settle rather than until, since the expected outcome is that no refresh happens.
            settle();
            assertEquals(0, refreshes[0]);
            // two control references added in one change: one refresh; removed: one more
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "", CONTROL + CONTROL.replace("calc", "calc2")));
            until(() -> refreshes[0] > 0);
            // The extra settle proves two references added in one write give one refresh, not one
            // per field.
            settle();
            assertEquals(1, refreshes[0]);
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "", ""));
            until(() -> refreshes[0] > 1);
            assertEquals(2, refreshes[0]);
            // the endpoint interface changes
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "(endpointInterface=\"p.Base\")", ""));
            until(() -> refreshes[0] > 2);
            assertEquals(3, refreshes[0]);
            // built while the source does not parse: refreshed when it is read again
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "(endpointInterface=\"p.Base\")", "    int x = ;\n"));
            // The stray "int x = ;" stops the source parsing; the contributor still returns both
            // categories while the model is invalid.
            until(() -> !WebServiceModelManager.getWebServiceModel(file).isValidState());
            assertEquals(2, contributor.getContributions().size());
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "(endpointInterface=\"p.Base\")", ""));
            until(() -> refreshes[0] > 3);
            assertEquals(4, refreshes[0]);
            // built for another service's design view: a change of this one's control references no longer refreshes
            IDE.openEditor(page(), service("paletteRefreshOther", ""), DESIGN_VIEW);
            // Rebuilding for the other service's editor makes the contributor stop following Svc,
            // so the reference added next causes no refresh.
            contributor.getContributions();
            TestProjects.file(file.getProject(), "src/p/Svc.java", String.format(SVC, "(endpointInterface=\"p.Base\")", CONTROL));
            settle();
            assertEquals(4, refreshes[0]);
        } finally {
            // Disposed in finally so the counting contributor stops listening even when an
            // assertion fails.
            contributor.dispose();
        }
    }

    @Test
    public void commandsWithoutModelOrEditor() throws Exception {
        IFile file = service("paletteHandlers", CONTROL + CALLBACK);
        String before = source(file);
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(file);
        // No model and no editor: nothing runs.
        for (String command : List.of("newMethod", "newCallback", "newControlRef", "newControlMethod")) execute(command, Map.of());
        // The model without its design view active: only the control reference, which needs no editor, runs.
        Map<String, Object> withModel = Map.of("WEB_SERVICE_MODEL", model);
        for (String command : List.of("newMethod", "newCallback", "newControlMethod")) execute(command, withModel);
        // Started before the command, allows one answer, and cancels so no reference is inserted.
        StringBuilder dialog = answerDialogs("Cancel", 1);
        execute("newControlRef", withModel);
        // The collected text begins with the shell title.
        assertTrue(dialog.toString().startsWith("Insert Control"), dialog.toString());
        // The design view but no palette item: no delegate method.
        IEditorPart design = IDE.openEditor(page(), file, DESIGN_VIEW);
        Map<String, Object> withEditor = new HashMap<>();
        withEditor.put(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR, design);
        execute("newControlMethod", withEditor);
        // The unchanged source and Events file show that none of the commands above edited
        // anything.
        assertEquals(before, source(file));
        assertFalse(source(file.getProject().getFile("src/p/Events.java")).contains("newCallback"));
    }

    @Test
    public void drops() throws Exception {
        IFile file = service("paletteDrops", "");
        IFile readme = TestProjects.file(file.getProject(), "readme.txt", "not a control\n");
        IEditorPart design = IDE.openEditor(page(), file, DESIGN_VIEW);

        // a control's source file: a reference; another file: the info dialog naming it
        drop(design, FileTransfer.getInstance(), new String[] { file.getProject().getFile("src/p/Calc.java").getLocation().toOSString() });
        assertTrue(source(file).contains("@Control\n    Calc calc;"), source(file));
        // The non-control file opens an information dialog whose text names its workspace path.
        StringBuilder dialogs = answerDialogs("OK", 100);
        drop(design, FileTransfer.getInstance(), new String[] { readme.getLocation().toOSString() });
        assertTrue(dialogs.toString().contains("/paletteDrops/readme.txt"), dialogs.toString());

        // a control method dragged from the design view, twice: delegates with free names
        until(() -> tree(design).getItem(0).getItemCount() > 1);
        for (int i = 0; i < 2; i++) {
            Tree tree = tree(design);
            drop(design, ServiceViewTransfer.getInstance(), drag(tree, item(tree, "Svc", "calc", "add")));
            // Clears the objects the transfer holds, so the second drag does not reuse the first
            // drag's objects.
            ServiceViewTransfer.getInstance().setObjects(null);
        }
        // add is the web method's name, so the first delegate is add1 and the second, finding that
        // taken too, add2.
        assertTrue(source(file).matches("(?s).*int add1\\(int arg0, int arg1\\).*int add2\\(int arg0, int arg1\\).*"), source(file));

        // an action object of this service runs, one of another service does not
        int[] runs = { 0 };
        Action action = new Action() {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        IWebServiceModel model = WebServiceModelManager.getWebServiceModel(file);
        IWebServiceModel other = WebServiceModelManager.getWebServiceModel(service("paletteDropsOther", ""));
        // Both wrap the same Action, one bound to this service's model and one to the other's;
        // runs reaching only 1 shows that only the matching one ran.
        List<IServiceViewObject> actions = List.of(new ServiceViewAction(action, model), new ServiceViewAction(action, other));
        // Set on the transfer as a drag from the design view would, and cleared again after the
        // drop.
        ServiceViewTransfer.getInstance().setObjects(actions);
        drop(design, ServiceViewTransfer.getInstance(), actions);
        ServiceViewTransfer.getInstance().setObjects(null);
        assertEquals(1, runs[0]);

        // palette items dragged onto the design view run their commands for this service
        drop(design, CommandTransfer.getInstance(), drag(palette(), item(palette(), "Design Elements", "Web Method")));
        // No member of Svc is named sub, so this delegate keeps the control method's own name.
        drop(design, CommandTransfer.getInstance(), drag(palette(), item(palette(), "Referenced Controls", "calc", "sub")));
        String added = "(?s).*public void newWebMethod\\(\\).*public int sub\\(int arg0, int arg1\\).*";
        until(() -> source(file).matches(added));
        assertTrue(source(file).matches(added), source(file));
    }
}
