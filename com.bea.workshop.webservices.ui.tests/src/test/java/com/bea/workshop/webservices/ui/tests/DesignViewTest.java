/*
 * Drives the web-service design view editor through the Eclipse workbench as a user would. Each
 * test builds a Java project of service sources with TestProjects, opens one file in the design
 * view, and then reads or drives its tree, context menus and dialogs. Helpers flatten the tree
 * into indented strings, find items by text and fire SWT Show and Selection events. After each
 * action they drain or poll the display event loop until the editor's model catches up. Dialogs
 * are answered by a display timer that is scheduled before the action that opens them. Sources are
 * compared with whitespace collapsed, and closeEditors relies on _page having been set by open.
 */
package com.bea.workshop.webservices.ui.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The design view: opened on a service file, its tree, its menus, the source they change, the annotation properties view. */
public class DesignViewTest {
    /**
     * Editor id handed to IDE.openEditor, so the file opens in the design view instead of its
     * default editor.
     */
    private static final String DESIGN_VIEW = "com.bea.workshop.webservices.ui.serviceview.AnnotationLinkedServiceViewEditor";
    private static final String IMPORTS = "package p;\nimport javax.jws.*;\nimport weblogic.jws.*;\n";
    /**
     * The interface declares extra(), which IMPL does not implement; methodMenu uses that gap for
     * the Implement entry.
     */
    private static final String SEI = IMPORTS + "@WebService\npublic interface OrdersSei {\n  void start(String id);\n"
        + "  void log(String msg);\n  String get(String id);\n  void extra();\n}\n";
    private static final String IMPL = IMPORTS + "@WebService(endpointInterface=\"p.OrdersSei\")\npublic class Orders implements OrdersSei {\n"
        + "  @Callback Events events;\n  public void start(String id) {}\n  public void log(String msg) {}\n"
        + "  public String get(String id) { return id; }\n}\n";
    private static final String EVENTS = "package p;\npublic interface Events {\n  void done();\n}\n";
    /**
     * Set by open and read by closeEditors and the tests, so a test must open an editor before it
     * ends.
     */
    private IWorkbenchPage _page;

    @AfterEach
    void closeEditors() {
        // Closes without saving, so editors left dirty by a test raise no save prompt that would
        // block the next test.
        _page.closeAllEditors(false);
    }

    /**
     * Also writes Events.java but does not return it; index 0 is the implementation and index 1 is
     * the interface, which the tests rely on.
     */
    private IFile[] orders(String name) throws CoreException {
        IProject project = TestProjects.javaProject(name, "workshop.webservices").getProject();
        TestProjects.file(project, "src/p/Events.java", EVENTS);
        return new IFile[] { TestProjects.file(project, "src/p/Orders.java", IMPL), TestProjects.file(project, "src/p/OrdersSei.java", SEI) };
    }

    private ServiceViewEditor open(IFile file) throws CoreException {
        _page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorPart editor = IDE.openEditor(_page, file, DESIGN_VIEW);
        // Drains pending events so the tree is already filled when the caller reads it; the cast
        // fails if the id opens another kind of editor.
        TestProjects.drainEvents();
        return (ServiceViewEditor) editor;
    }

    private static TreeViewer viewer(ServiceViewEditor editor) {
        // The design view publishes its TreeViewer as the site's selection provider; the tests
        // depend on that to reach the tree.
        return (TreeViewer) editor.getSite().getSelectionProvider();
    }

    /** The tree's items, depth-first, each indented by its depth. */
    private static List<String> items(ServiceViewEditor editor) {
        // Root items get an empty indent and each level adds two spaces, so a method under the
        // service reads "  → hello".
        List<String> texts = new ArrayList<>();
        collect(viewer(editor).getTree().getItems(), "", texts);
        return texts;
    }

    private static void collect(TreeItem[] items, String indent, List<String> into) {
        for (TreeItem item : items) {
            into.add(indent + item.getText());
            collect(item.getItems(), indent + "  ", into);
        }
    }

    /**
     * Matches the bare item text with no indent against every item, depth-first, and the first
     * match wins when texts repeat; failing lists the whole tree in the error.
     */
    private static TreeItem item(ServiceViewEditor editor, String text) {
        List<TreeItem> all = new ArrayList<>();
        for (TreeItem i : viewer(editor).getTree().getItems()) all(i, all);
        for (TreeItem i : all) if (i.getText().equals(text)) return i;
        throw new AssertionError(text + " not in " + items(editor));
    }

    private static void all(TreeItem item, List<TreeItem> into) {
        into.add(item);
        for (TreeItem i : item.getItems()) all(i, into);
    }

    /** Selects the item and shows its context menu: the items by text. */
    private static Menu menu(ServiceViewEditor editor, String item) {
        // The editor disables its tree while a model update runs, so selecting before it is
        // enabled again could act on stale items.
        waitFor(() -> viewer(editor).getTree().isEnabled());
        // Selects through the viewer with the item's data object, so the viewer's selection
        // listeners and the menu's enablement see the element.
        viewer(editor).setSelection(new StructuredSelection(item(editor, item).getData()), true);
        Menu menu = viewer(editor).getTree().getMenu();
        // Firing SWT.Show is what lets the JFace menu manager fill the menu, because the items are
        // built on show and not up front.
        menu.notifyListeners(SWT.Show, new Event());
        return menu;
    }

    /**
     * Returns null when no entry has exactly that text; tests use the null to prove an action is
     * hidden.
     */
    private static MenuItem entry(Menu menu, String text) {
        for (MenuItem i : menu.getItems()) if (i.getText().equals(text)) return i;
        return null;
    }

    private static void click(ServiceViewEditor editor, String item, String action) {
        MenuItem entry = entry(menu(editor, item), action);
        assertNotNull(entry, action + " on " + item);
        entry.notifyListeners(SWT.Selection, new Event());
        // Drains events so the model change caused by the entry has been applied before the caller
        // asserts.
        TestProjects.drainEvents();
    }

    private static String source(IFile... files) throws CoreException {
        StringBuilder text = new StringBuilder();
        for (IFile f : files) text.append(JavaCore.createCompilationUnitFrom(f).getSource());
        // Collapses every whitespace run to one space, so a formatted body such as "{\n  }"
        // compares as "{ }".
        return text.toString().replaceAll("\\s+", " ");
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; the loop dispatches events and sleeps only when none are pending,
        // so async updates can run meanwhile.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) Display.getDefault().sleep();
        }
        // Fails the test if the deadline passed with the condition still false.
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    /** Answers the next dialog: types the text (when given) and presses the button; gives back its title and labels. */
    private static StringBuilder answer(String text, String button) {
        StringBuilder seen = new StringBuilder();
        Display display = Display.getDefault();
        // A one-slot array lets the lambda reschedule itself with timerExec.
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : display.getShells()) {
                // Takes the first visible shell whose data is a JFace Dialog, which is how JFace
                // marks its dialog shells.
                if (shell.getData() instanceof Dialog && shell.isVisible()) {
                    seen.append(shell.getText());
                    visit(shell, w -> {
                        if (w instanceof Label l) seen.append('|').append(l.getText());
                        // Each Text is read before it is overwritten, so the result shows the
                        // dialog's initial values, such as the old signature in Edit Signature.
                        if (w instanceof Text t) seen.append('|').append(t.getText());
                        // Every Text in the dialog gets the same text when text is non-null;
                        // passing null leaves all fields as they are.
                        if (text != null && w instanceof Text t) t.setText(text);
                    });
                    // Buttons are pressed in a second pass so that all text is set first; the
                    // disposed check matters because pressing can close the dialog.
                    visit(shell, w -> {
                        if (w instanceof Button b && !b.isDisposed() && b.getText().equals(button)) b.notifyListeners(SWT.Selection, new Event());
                    });
                    // Stops after the first dialog, so each call answers exactly one dialog.
                    return;
                }
            }
            // No dialog yet, so it tries again in 100 ms; this retry has no limit.
            display.timerExec(100, poll[0]);
        };
        // Must be called before the action, because the modal dialog blocks the caller, and the
        // timer then fires inside the dialog's own event loop.
        display.timerExec(100, poll[0]);
        // The builder is filled later on the UI thread; callers read it only after the dialog's
        // action has returned or after waiting for it to fill.
        return seen;
    }

    private static void visit(Control control, Consumer<Control> visitor) {
        // Walks the control tree pre-order and skips disposed widgets, since pressing a button may
        // dispose the shell mid-walk.
        if (control.isDisposed()) return;
        visitor.accept(control);
        if (control instanceof Composite c && !c.isDisposed()) for (Control child : c.getChildren()) visit(child, visitor);
    }

    @Test
    void showsServiceFollowsSourceEditAndSaves() throws Exception {
        IProject project = TestProjects.javaProject("dvService", "workshop.webservices").getProject();
        // ping carries @MessageBuffer, which is meant to change its tree image, while hello does
        // not.
        IFile file = TestProjects.file(project, "src/p/Hello.java", IMPORTS + "@WebService\npublic class Hello {\n"
            + "  @WebMethod public String hello(String name) { return name; }\n"
            + "  @WebMethod @MessageBuffer @Oneway public void ping() {}\n}\n");
        ServiceViewEditor editor = open(file);
        // Web methods are shown under the service with a right-arrow prefix; callbacks use a left
        // arrow.
        assertEquals(List.of("Hello", "  \u2192 hello", "  \u2192 ping"), items(editor));
        assertNotSame(item(editor, "\u2192 hello").getImage(), item(editor, "\u2192 ping").getImage(), "buffer decorator");
        assertFalse(editor.isDirty());

        // MATCH_ID | MATCH_INPUT reuses an existing source editor on the same file instead of
        // opening a second one.
        ITextEditor source = (ITextEditor) _page.openEditor(new FileEditorInput(file), "com.bea.wlw.webservices.ui.ServiceSourceEditor",
            true, IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
        var document = source.getDocumentProvider().getDocument(source.getEditorInput());
        // Inserts a new method just before the class's closing brace by editing the source
        // document directly.
        document.replace(document.get().lastIndexOf('}'), 0, "  @WebMethod public void added() {}\n");
        // The design view follows the document edit without a save, and then reports itself dirty.
        waitFor(() -> items(editor).contains("  \u2192 added"));
        assertTrue(editor.isDirty());
        editor.doSave(null);
        assertFalse(editor.isDirty());
        // Reads the file from disk to prove that doSave wrote the edit through.
        assertTrue(new String(file.getContents().readAllBytes()).contains("public void added()"));
    }

    @Test
    void serviceMenu() throws Exception {
        IFile[] files = orders("dvServiceMenu");
        ServiceViewEditor editor = open(files[0]);
        List<String> entries = new ArrayList<>();
        for (MenuItem i : menu(editor, "Orders").getItems()) entries.add(i.getText());
        // containsAll checks presence only; order and any other entries are not checked.
        assertTrue(entries.containsAll(List.of("Edit Source", "Open Interface", "New Web Method", "New Callback", "New Control Reference...")), entries.toString());

        click(editor, "Orders", "Open Interface");
        // Open Interface opens the interface file, files[1], in the now-active editor.
        assertEquals(files[1], ((IFileEditorInput) _page.getActiveEditor().getEditorInput()).getFile());
        // Brings the design view back to the front, since the previous action moved activation to
        // another editor.
        _page.activate(editor);
        click(editor, "Orders", "Edit Source");
        ITextEditor source = (ITextEditor) _page.getActiveEditor();
        assertEquals("com.bea.wlw.webservices.ui.ServiceSourceEditor", source.getSite().getId());
        // Edit Source places the selection at the start of the Orders type's source range.
        assertEquals(JavaCore.createCompilationUnitFrom(files[0]).getType("Orders").getSourceRange().getOffset(),
            ((ITextSelection) source.getSelectionProvider().getSelection()).getOffset());

        _page.activate(editor);
        // The typed text "greet" becomes the new method's name; it is scheduled before the click
        // because the dialog is modal.
        StringBuilder rename = answer("greet", "OK");
        click(editor, "Orders", "New Web Method");
        waitFor(() -> rename.length() > 0);
        waitFor(() -> items(editor).contains("  \u2192 greet"));
        // A new web method is added to both files: an abstract declaration in the interface and an
        // empty public body in the class.
        assertTrue(source(files[1]).contains("void greet();"), source(files[1]));
        assertTrue(source(files[0]).contains("public void greet()"), source(files[0]));

        answer("finished", "OK");
        click(editor, "Orders", "New Callback");
        waitFor(() -> items(editor).contains("  \u2190 finished"));
        // The callback method goes into Events.java, found as a sibling of Orders.java in the same
        // folder.
        assertTrue(source(files[0].getParent().getFile(new org.eclipse.core.runtime.Path("Events.java"))).contains("void finished();"));
    }

    @Test
    void methodMenu() throws Exception {
        IFile[] files = orders("dvMethodMenu");
        ServiceViewEditor editor = open(files[0]);
        // Start Conversation toggles: the first click adds the START-phase annotation and the
        // entry then shows as checked, and the second click removes it.
        click(editor, "\u2192 start", "Start Conversation");
        assertTrue(source(files).contains("@Conversation(Conversation.Phase.START) public void start"), source(files));
        assertTrue(entry(menu(editor, "\u2192 start"), "Start Conversation").getSelection());
        click(editor, "\u2192 start", "Start Conversation");
        assertFalse(source(files).contains("@Conversation"));

        click(editor, "\u2192 log", "Buffer and One-way");
        // Buffer and One-way splits the annotations: @MessageBuffer goes on the class method and
        // @Oneway on the interface method; One-way then removes the buffer.
        assertTrue(source(files).contains("@MessageBuffer public void log") && source(files).contains("@Oneway void log"), source(files));
        click(editor, "\u2192 log", "One-way");
        assertTrue(!source(files).contains("@MessageBuffer") && source(files).contains("@Oneway void log"), source(files));

        click(editor, "\u2192 extra", "Implement");
        // extra exists only in the interface, so Implement adds an empty body to the class; "{ }"
        // is the collapsed form.
        assertTrue(source(files[0]).contains("public void extra() { }"), source(files[0]));
        click(editor, "\u2192 get", "Delete");
        // Delete removes get from both files, so "get(" is absent from the combined source.
        assertFalse(source(files).contains("get("), source(files));

        StringBuilder dialog = answer("String begin(String id, int n)", "OK");
        click(editor, "\u2192 start", "Edit Signature");
        // The dialog starts with the current signature; the typed signature replaces name, return
        // type and parameters in both files.
        assertTrue(dialog.toString().contains("void start(String id)"), dialog.toString());
        assertTrue(source(files[0]).contains("public String begin(String id, int n) {}"), source(files[0]));
        assertTrue(source(files[1]).contains("String begin(String id, int n);"), source(files[1]));
    }

    @Test
    void controlReferences() throws Exception {
        IProject project = TestProjects.javaProject("dvControls", "workshop.webservices").getProject();
        // Timer is a control interface with one operation and a nested event set holding
        // onTimeout.
        TestProjects.file(project, "src/p/Timer.java", "package p;\nimport org.apache.beehive.controls.api.bean.ControlInterface;\n"
            + "import org.apache.beehive.controls.api.events.EventSet;\n@ControlInterface\npublic interface Timer {\n"
            + "  void begin();\n  @EventSet interface Callback { void onTimeout(); }\n}\n");
        // Clock references Timer plus a type Missing that exists nowhere, and handles Timer's
        // onTimeout event.
        IFile file = TestProjects.file(project, "src/p/Clock.java", IMPORTS + "import org.apache.beehive.controls.api.bean.Control;\n"
            + "import org.apache.beehive.controls.api.events.EventHandler;\n@WebService\npublic class Clock {\n"
            + "  @Control Timer timer;\n  @Control Missing missing;\n"
            + "  @EventHandler(field=\"timer\", eventSet=Timer.Callback.class, eventName=\"onTimeout\") public void timer_onTimeout() {}\n}\n");
        ServiceViewEditor editor = open(file);
        List<String> items = items(editor);
        // A control field lists operations (→) and events (←), each handler sits under its event,
        // and the unresolved reference gets an error child.
        assertTrue(items.containsAll(List.of("  timer", "    \u2192 void begin()", "    \u2190 void onTimeout()",
            "      handler timer_onTimeout", "  missing", "    Error: Missing of field missing is not a control of this project")), items.toString());
        // The broken reference is drawn in a different foreground colour in column 0.
        assertNotEquals(item(editor, "timer").getForeground(0), item(editor, "missing").getForeground(0), "ghosted");

        click(editor, "missing", "Edit Reference");
        assertEquals("com.bea.wlw.webservices.ui.ServiceSourceEditor", _page.getActiveEditor().getSite().getId());
        _page.activate(editor);
        click(editor, "missing", "Remove Reference");
        assertFalse(source(file).contains("Missing missing"), source(file));
        // The tree drops the field asynchronously after the source change, so the check has to
        // wait.
        waitFor(() -> !items(editor).contains("  missing"));
    }

    /** What the annotation properties view shows: its read-only text. */
    private static String shown(IViewPart view) {
        List<String> texts = new ArrayList<>();
        visit(view.getSite().getShell(), w -> {
            // Searches the whole workbench shell, not only the view, for Text widgets that are
            // both READ_ONLY and MULTI; exactly one must exist.
            if (w instanceof Text t && (t.getStyle() & (SWT.READ_ONLY | SWT.MULTI)) == (SWT.READ_ONLY | SWT.MULTI)) texts.add(t.getText());
        });
        assertEquals(1, texts.size(), texts.toString());
        return texts.get(0);
    }

    @Test
    void annotationPropertiesFollowSelectionAndUndo() throws Exception {
        IFile[] files = orders("dvAnnotations");
        ServiceViewEditor editor = open(files[0]);
        // Showing the view activates it, so the design view is reactivated to make its selection
        // drive the view again.
        IViewPart view = _page.showView("stubs.annotationProperties");
        _page.activate(editor);
        // Gives log an annotation, so the view has something to show and the Undo action has
        // something to revert.
        click(editor, "\u2192 log", "Start Conversation");
        viewer(editor).setSelection(new StructuredSelection(item(editor, "Orders").getData()));
        TestProjects.drainEvents();
        // The view shows the file name, the element, each annotation, and its members indented by
        // four spaces.
        assertEquals("Orders.java\nOrders\n@WebService\n    endpointInterface = \"p.OrdersSei\"\n", shown(view));
        viewer(editor).setSelection(new StructuredSelection(item(editor, "\u2192 log").getData()));
        TestProjects.drainEvents();
        assertEquals("Orders.java\nlog()\n@Conversation\n    value = Conversation.Phase.START\n", shown(view));

        // Runs the toolbar action labelled Undo; the cast assumes every toolbar item is an
        // ActionContributionItem.
        for (IContributionItem i : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            IAction action = ((ActionContributionItem) i).getAction();
            if (action.getText().equals("Undo")) action.run();
        }
        assertFalse(source(files[0]).contains("@Conversation"), source(files[0]));
        _page.closeEditor(editor, false);
        TestProjects.drainEvents();
        // Once its editor is closed, the view shows empty text.
        assertEquals("", shown(view));
    }

    @Test
    void disposedMethodRefusedNotOkStatusLeavesEditorEnabledReadOnlyInterfaceStatus() throws Exception {
        IFile[] files = orders("dvBranches");
        ServiceViewEditor editor = open(files[0]);
        // The action is captured while log still exists, so after the Delete below it refers to a
        // removed method.
        IAction oneway = ((ActionContributionItem) entry(menu(editor, "\u2192 log"), "One-way").getData()).getAction();
        entry(menu(editor, "\u2192 log"), "Delete").notifyListeners(SWT.Selection, new Event());
        // Checked before any events are drained, because the tree is disabled as soon as the
        // change starts.
        assertFalse(viewer(editor).getTree().isEnabled(), "disabled until the model's update finishes");
        TestProjects.drainEvents();
        assertTrue(viewer(editor).getTree().isEnabled(), "enabled when the update finished");
        StringBuilder refused = answer(null, "OK");
        // The stale action reports the missing element in an error dialog instead of editing.
        oneway.run();
        assertTrue(refused.toString().contains("The selected object no longer exists."), refused.toString());

        answer(null, "Cancel");
        // Cancelling the signature dialog changes nothing and must leave the tree enabled.
        click(editor, "\u2192 start", "Edit Signature");
        assertTrue(viewer(editor).getTree().isEnabled());
        // The same action run again has nothing to change, so no update finishes: the timer enables the editor.
        IAction start = ((ActionContributionItem) entry(menu(editor, "\u2192 start"), "Start Conversation").getData()).getAction();
        start.run();
        // The first run adds the annotation, and the model's update finish re-enables the tree.
        waitFor(() -> viewer(editor).getTree().isEnabled());
        start.run();
        assertFalse(viewer(editor).getTree().isEnabled());
        waitFor(() -> viewer(editor).getTree().isEnabled());
        // All editors are closed so that the reopen below builds the view again after the
        // attribute change.
        _page.closeAllEditors(false);

        ResourceAttributes attributes = files[1].getResourceAttributes();
        attributes.setReadOnly(true);
        files[1].setResourceAttributes(attributes);
        try {
            ServiceViewEditor readOnly = open(files[0]);
            // With the interface file read-only, the tree carries a message item and the menu no
            // longer offers Start Conversation.
            assertTrue(items(readOnly).contains("The service endpoint interface is read-only."), items(readOnly).toString());
            assertNull(entry(menu(readOnly, "\u2192 start"), "Start Conversation"));
        } finally {
            // Restores write access even on failure, so later code can still change or delete the
            // file.
            attributes.setReadOnly(false);
            files[1].setResourceAttributes(attributes);
        }
    }
}
