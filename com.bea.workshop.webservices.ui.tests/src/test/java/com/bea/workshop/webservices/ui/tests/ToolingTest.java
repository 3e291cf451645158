/*
 * Drives the web-service popup actions and their dialogs inside a running workbench, and checks
 * what they write. The actions covered are generating a WSDL from an annotated class, generating a
 * service class and a WSDL jar from a WSDL, the rules of the location wizard page, and launching
 * the test client. Each test builds a project with TestProjects, queues dialog handlers with
 * whenShown, then triggers the action with run. The handlers poll on the UI thread while the
 * action's dialogs are open, read a dialog through texts or list, and answer it through press. The
 * shared _polls counter, bumped by run, ends any handler still waiting, so none leaks into the
 * next action.
 */
package com.bea.workshop.webservices.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.workshop.webservices.ui.actions.GenerateJwsFromWsdlAction;
import com.bea.workshop.webservices.ui.actions.GenerateWsdlFromJwsAction;
import com.bea.workshop.webservices.ui.actions.LaunchTestClientAction;
import com.bea.workshop.webservices.ui.wizards.jwsfromwsdl.LocationPage;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** WSDL from a service, a service from a WSDL, the test client. */
public class ToolingTest {
    /**
     * Shared opening of every WSDL built by wsdl(): the WSDL namespace as default, with tns and
     * the target namespace both urn:q, which the generated service's targetNamespace is later
     * checked against.
     */
    private static final String WSDL_HEAD = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:q'"
        + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:q'>\n";

    /** A WSDL with the given port types (name: op1,op2), each with a binding, and the services (name: port=portType ...). */
    private static String wsdl(String[] portTypes, String... services) {
        // Types and messages are fixed: every operation takes message in (one string part, symbol)
        // and returns message out (an ArrayOfString), which is why a generated operation is
        // expected as String[] name(String symbol).
        StringBuilder b = new StringBuilder(WSDL_HEAD);
        b.append("<types><xsd:schema targetNamespace='urn:q'><xsd:complexType name='ArrayOfString'><xsd:sequence>"
            + "<xsd:element name='item' type='xsd:string' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType>"
            + "</xsd:schema></types>\n<message name='in'><part name='symbol' type='xsd:string'/></message>\n"
            + "<message name='out'><part name='return' type='tns:ArrayOfString'/></message>\n");
        // Each port type spec is name:ops, so "QuotePortType:GetQuotes,GetNames" writes port type
        // QuotePortType with operations GetQuotes and GetNames, plus an empty binding
        // QuotePortTypeB that points at it. A spec without a colon throws
        // ArrayIndexOutOfBoundsException at nameOps[1].
        for (String pt : portTypes) {
            String[] nameOps = pt.split(":");
            b.append("<portType name='").append(nameOps[0]).append("'>");
            for (String op : nameOps[1].split(","))
                b.append("<operation name='").append(op).append("'><input message='tns:in'/><output message='tns:out'/></operation>");
            b.append("</portType><binding name='").append(nameOps[0]).append("B' type='tns:").append(nameOps[0]).append("'/>\n");
        }
        // Each service spec is a name followed by space-separated port=portType pairs, so
        // "StockService StockPort=StockPortType Back=StockCallback" yields two ports bound to
        // StockPortTypeB and StockCallbackB. A bare name such as "Lone" yields a service with no
        // ports, and passing no specs leaves out the service element entirely.
        for (String s : services) {
            String[] words = s.split(" ");
            b.append("<service name='").append(words[0]).append("'>");
            for (int i = 1; i < words.length; i++) {
                String[] port = words[i].split("=");
                b.append("<port name='").append(port[0]).append("' binding='tns:").append(port[1]).append("B'/>");
            }
            b.append("</service>\n");
        }
        return b.append("</definitions>\n").toString();
    }

    /**
     * Input for the WSDL generator: a two-parameter method, a method renamed to Names that returns
     * a list of strings, and a one-way void method; serviceName Greeter is what the generated file
     * is expected to be named after.
     */
    private static final String HELLO = "package svc;\nimport javax.jws.*;\n@WebService(serviceName = \"Greeter\")\npublic class Hello {\n"
        + "  @WebMethod public String sayHello(String name, int times) { return name; }\n"
        + "  @WebMethod(operationName = \"Names\") public java.util.List<String> names() { return null; }\n"
        + "  @WebMethod @Oneway public void ping() {}\n}\n";

    @Test
    public void generateWsdl() throws Exception {
        IProject project = TestProjects.javaProject("toolingWsdl", "workshop.webservices").getProject();
        IFile service = TestProjects.file(project, "src/svc/Hello.java", HELLO);
        run(new GenerateWsdlFromJwsAction(), service);
        // The WSDL is expected beside the source and named after serviceName, not after the class
        // Hello.
        IFile wsdl = project.getFile("src/svc/Greeter.wsdl");
        String text = new String(wsdl.getContents().readAllBytes(), StandardCharsets.UTF_8);
        // Spot checks: parameters become parts with XML Schema types. The renamed operation's
        // response message uses the new name plus Response, with List<String> mapped to
        // tns:ArrayOfString. The one-way operation has an input but no output.
        for (String expected : new String[] { "<service name=\"Greeter\">", "<portType name=\"Hello\">",
            "<message name=\"sayHello\">\n    <part name=\"name\" type=\"xsd:string\"/>\n    <part name=\"times\" type=\"xsd:int\"/>",
            "<message name=\"NamesResponse\">\n    <part name=\"return\" type=\"tns:ArrayOfString\"/>",
            "<operation name=\"ping\">\n      <input message=\"tns:ping\"/>\n    </operation>" })
            assertTrue(text.contains(expected), expected + " in\n" + text);

        // It exists: asked, kept on Cancel; written again on OK, read-only or not.
        TestProjects.file(project, "src/svc/Greeter.wsdl", "old");
        // Making the existing file read-only means the OK path must also overwrite a read-only
        // file; the nested handler below answers Yes to the dialog that follows the overwrite
        // question.
        org.eclipse.core.resources.ResourceAttributes attributes = wsdl.getResourceAttributes();
        attributes.setReadOnly(true);
        wsdl.setResourceAttributes(attributes);
        List<String> asked = new ArrayList<>();
        // texts is evaluated before press, so the recorded string holds the question as shown;
        // press returns "" and adds nothing.
        whenShown(MessageDialog.class, shell -> asked.add(texts(shell) + press(shell, "Cancel")));
        run(new GenerateWsdlFromJwsAction(), service);
        assertEquals("old", new String(wsdl.getContents().readAllBytes(), StandardCharsets.UTF_8));
        whenShown(MessageDialog.class, shell -> {
            asked.add(texts(shell) + press(shell, "OK"));
            // Queued from inside the first handler, this handler has the same generation and so
            // still polls during this run, picking up the next dialog after the question.
            whenShown(org.eclipse.jface.dialogs.Dialog.class, other -> asked.add(texts(other) + press(other, "Yes")));
        });
        run(new GenerateWsdlFromJwsAction(), service);
        // After OK the content matches the first generated text again, so the read-only "old" file
        // was rewritten.
        assertEquals(text, new String(wsdl.getContents().readAllBytes(), StandardCharsets.UTF_8));
        // Entry 0 comes from the Cancel run: the title "WSDL Exists", then the one label, joined
        // by "|".
        assertEquals("WSDL Exists|The file src/svc/Greeter.wsdl already exists. Overwrite it?", asked.get(0));
    }

    @Test
    public void generateWsdlRefused() throws Exception {
        IProject project = TestProjects.javaProject("toolingWsdlRefused", "workshop.webservices").getProject();
        IFile plain = TestProjects.file(project, "src/svc/Plain.java", "package svc;\npublic class Plain {}\n");
        // Only sayHello carries "@WebMethod public", so the replace makes that one method static
        // and leaves the rest of HELLO as it was.
        IFile broken = TestProjects.file(project, "src/svc/Hello.java", HELLO.replace("@WebMethod public", "@WebMethod static"));
        List<String> infos = new ArrayList<>();
        // A fresh handler is queued per file, because each handler stops after the first dialog it
        // answers.
        for (IFile file : new IFile[] { plain, broken }) {
            whenShown(MessageDialog.class, shell -> infos.add(texts(shell) + press(shell, "OK")));
            run(new GenerateWsdlFromJwsAction(), file);
        }
        assertTrue(infos.get(0).startsWith("Web Service Not Ready|"), infos.get(0));
        assertTrue(infos.get(1).startsWith("Web Service Has Errors|"), infos.get(1));
        // Neither refusal may leave a WSDL behind.
        assertFalse(project.getFile("src/svc/Greeter.wsdl").exists());
    }

    @Test
    public void generateServiceFromWsdl() throws Exception {
        IJavaProject jp = TestProjects.javaProject("toolingService", "workshop.webservices");
        IProject project = jp.getProject();
        // Builds one port type QuotePortType with operation GetQuotes and one service QuoteService
        // whose port QuotePort uses binding QuotePortTypeB.
        IFile wsdl = TestProjects.file(project, "WebContent/wsdl/Quote.wsdl",
            wsdl(new String[] { "QuotePortType:GetQuotes" }, "QuoteService QuotePort=QuotePortType"));
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.jdt.ui.PackageExplorer");
        whenShown(WizardDialog.class, shell -> {
            LocationPage page = (LocationPage) ((WizardDialog) shell.getData()).getCurrentPage();
            // Chooses package quotes under src on the first page; Finish then generates the
            // interface, the implementation and the jar.
            page.setPackageFragment(jp.getPackageFragmentRoot(project.getFolder("src")).getPackageFragment("quotes"), true);
            press(shell, "Finish");
        });
        run(new GenerateJwsFromWsdlAction(), wsdl);
        IFile impl = project.getFile("src/quotes/QuotePortTypeImpl.java");
        String source = new String(impl.getContents().readAllBytes(), StandardCharsets.UTF_8);
        // The implementation points at the WSDL copy inside the jar, the META-INF/wsdl entry
        // listed first below.
        assertTrue(source.contains("@WebService(serviceName = \"QuoteService\", portName = \"QuotePort\", targetNamespace = \"urn:q\","
            + " wsdlLocation = \"META-INF/wsdl/Quote.wsdl\")"), source);
        assertTrue(source.contains("public class QuotePortTypeImpl implements QuotePortType"), source);
        // (?s) lets .* span lines; operation GetQuotes must become method getQuotes, returning
        // String[] for ArrayOfString and taking the string part symbol.
        assertTrue(source.matches("(?s).*\n[ \t]+@WebMethod\\(operationName = \"GetQuotes\"\\)\n[ \t]+public String\\[\\] getQuotes\\(String symbol\\).*"), source);
        IFile jar = project.getFile("WebContent/WEB-INF/lib/Quote_wsdl.jar");
        // The jar holds the copied WSDL and the compiled port type interface but not the
        // implementation; names are compared in the jar's stream order.
        assertEquals(List.of("META-INF/wsdl/Quote.wsdl", "quotes/QuotePortType.class"), entries(jar));

        // Again with one more operation: the jar exists (asked, yes), the implementation is kept.
        TestProjects.file(project, "WebContent/wsdl/Quote.wsdl",
            wsdl(new String[] { "QuotePortType:GetQuotes,GetNames" }, "QuoteService QuotePort=QuotePortType"));
        String[] asked = new String[1];
        whenShown(WizardDialog.class, shell -> {
            LocationPage page = (LocationPage) ((WizardDialog) shell.getData()).getCurrentPage();
            // Records "true" when the page sees the existing implementation and will keep it,
            // before the jar question is answered.
            asked[0] = String.valueOf(page.doesImplExist() && !page.shouldOverwriteImpl());
            whenShown(MessageDialog.class, prompt -> asked[0] += texts(prompt) + press(prompt, "Yes"));
            press(shell, "Finish");
        });
        run(new GenerateJwsFromWsdlAction(), wsdl);
        // asked[0] becomes "true" followed by the jar prompt's title and labels, which must
        // mention the jar.
        assertTrue(asked[0].startsWith("true") && asked[0].contains("COW jar"), asked[0]);
        // The implementation stays exactly as first generated, even though the port type gained
        // GetNames.
        assertEquals(source, new String(impl.getContents().readAllBytes(), StandardCharsets.UTF_8));
        // The regenerated jar's WSDL copy must include the new operation.
        try (JarInputStream in = new JarInputStream(jar.getContents())) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
                if (e.getName().endsWith("Quote.wsdl")) assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("GetNames"));
        }
    }

    @Test
    public void wsdlWithoutServicesOrPorts() throws Exception {
        IJavaProject jp = TestProjects.javaProject("toolingNoPorts", "workshop.webservices");
        // Three inputs: no service element at all; one service Lone with no ports; and two
        // services, S1 and S2, both without ports. Each must give its own message.
        String[] cases = { wsdl(new String[] { "P:a" }), wsdl(new String[] { "P:a" }, "Lone"), wsdl(new String[] { "P:a" }, "S1", "S2") };
        List<String> messages = new ArrayList<>();
        for (String content : cases) {
            // The same Case.wsdl is rewritten for each case.
            IFile file = TestProjects.file(jp.getProject(), "Case.wsdl", content);
            whenShown(MessageDialog.class, shell -> messages.add(texts(shell) + press(shell, "OK")));
            run(new GenerateJwsFromWsdlAction(), file);
        }
        assertTrue(messages.get(0).contains("Case.wsdl defines no services"), messages.get(0));
        assertTrue(messages.get(1).contains("defines the service Lone, which has no ports"), messages.get(1));
        assertTrue(messages.get(2).contains("The services of the WSDL file Case.wsdl have no ports"), messages.get(2));
    }

    @Test
    public void locationPageRules() throws Exception {
        IJavaProject jp = TestProjects.javaProject("toolingLocation", "workshop.webservices");
        IProject project = jp.getProject();
        // A derived folder gen is added as a source root; it is the first root the page is pointed
        // at.
        IFolder gen = project.getFolder("gen");
        gen.create(true, true, null);
        gen.setDerived(true, null);
        List<IClasspathEntry> cp = new ArrayList<>(Arrays.asList(jp.getRawClasspath()));
        cp.add(JavaCore.newSourceEntry(gen.getFullPath()));
        jp.setRawClasspath(cp.toArray(IClasspathEntry[]::new), null);
        // Package taken already holds the interface name that would be generated; package kept
        // already holds an implementation that must survive.
        TestProjects.file(project, "src/taken/QuotePortType.java", "package taken; public interface QuotePortType {}");
        TestProjects.file(project, "src/kept/QuotePortTypeImpl.java", "package kept; // mine\n");
        // Three port types; StockCallback is reached only through StockService's second port,
        // Back.
        IFile wsdl = TestProjects.file(project, "Two.wsdl", wsdl(new String[] { "QuotePortType:a", "StockPortType:b", "StockCallback:c" },
            "QuoteService QuotePort=QuotePortType", "StockService StockPort=StockPortType Back=StockCallback"));
        IPackageFragmentRoot src = jp.getPackageFragmentRoot(project.getFolder("src"));
        List<String> seen = new ArrayList<>();
        whenShown(WizardDialog.class, shell -> {
            WizardDialog dialog = (WizardDialog) shell.getData();
            LocationPage page = (LocationPage) dialog.getCurrentPage();
            // Each setter is followed by a read of the page's error, one entry in seen per state:
            // derived root, default package, clashing interface, existing implementation.
            page.setPackageFragmentRoot(jp.getPackageFragmentRoot(gen), true);
            seen.add(page.getErrorMessage());
            page.setPackageFragmentRoot(src, true);
            page.setPackageFragment(src.getPackageFragment(""), true);
            seen.add(page.getErrorMessage());
            page.setPackageFragment(src.getPackageFragment("taken"), true);
            seen.add(page.getErrorMessage());
            page.setPackageFragment(src.getPackageFragment("kept"), true);
            seen.add(page.getErrorMessage() + " " + page.doesImplExist() + " " + page.shouldOverwriteImpl());
            // The second page lists service/port pairs; Show callbacks then adds
            // StockService/Back, the port bound to StockCallback.
            press(shell, "Next >");
            IWizardPage services = dialog.getCurrentPage();
            seen.add(services.getName() + Arrays.toString(list(shell)));
            press(shell, "Show callbacks");
            seen.add(Arrays.toString(list(shell)));
            press(shell, "Finish");
        });
        run(new GenerateJwsFromWsdlAction(), wsdl);
        assertTrue(seen.get(0).contains("derived"), seen.get(0));
        assertEquals("The default package of toolingLocation cannot hold the generated service.", seen.get(1));
        assertEquals("QuotePortType.java already exists in the package.", seen.get(2));
        // No error, the implementation exists and overwriting is off, so Finish keeps the file in
        // kept.
        assertEquals("null true false", seen.get(3));
        assertEquals("Services[QuoteService/QuotePort, StockService/StockPort]", seen.get(4));
        assertEquals("[QuoteService/QuotePort, StockService/StockPort, StockService/Back]", seen.get(5));
        assertEquals("package kept; // mine\n", new String(project.getFile("src/kept/QuotePortTypeImpl.java").getContents().readAllBytes()));
        // All three port type interfaces are compiled into the jar under kept, including
        // StockCallback.
        assertEquals(List.of("META-INF/wsdl/Two.wsdl", "kept/QuotePortType.class", "kept/StockCallback.class", "kept/StockPortType.class"),
            entries(project.getFile("WebContent/WEB-INF/lib/Two_wsdl.jar")));
    }

    @Test
    public void launchTestClient() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 takes a free port on the loopback address; the handler counts each request and
        // answers a small HTML page.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/client", exchange -> {
            requests.incrementAndGet();
            byte[] page = "<html><body>Test client</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEclipsePreferences browserPrefs = InstanceScope.INSTANCE.getNode("org.eclipse.ui.browser");
        browserPrefs.putInt("browser-choice", 0); // the internal web browser, as a user sets it in the preferences
        try {
            // The action reads the client URL from this property; it is cleared in finally, so the
            // second launch below finds none.
            System.setProperty("webservices.testclient.url", "http://localhost:" + server.getAddress().getPort() + "/client");
            new LaunchTestClientAction().run(null);
            // Waits up to 20 s for the browser to fetch the page, processing events every 50 ms so
            // the page can load.
            long end = System.currentTimeMillis() + 20000;
            while (requests.get() == 0 && System.currentTimeMillis() < end) {
                TestProjects.drainEvents();
                Thread.sleep(50);
            }
            List<String> editors = new ArrayList<>();
            for (IEditorReference ref : page.getEditorReferences()) editors.add(ref.getId());
            // An open browser editor plus at least one request show that the page was opened
            // inside the workbench.
            assertTrue(editors.contains("org.eclipse.ui.browser.editor"), editors.toString());
            assertTrue(requests.get() > 0);
        } finally {
            System.clearProperty("webservices.testclient.url");
            browserPrefs.remove("browser-choice");
            page.closeAllEditors(false);
            server.stop(0);
        }
        String[] info = new String[1];
        // With no URL set, the action must report that no client exists; it is run directly rather
        // than through run, so this handler's generation stays current.
        whenShown(MessageDialog.class, shell -> info[0] = texts(shell) + press(shell, "OK"));
        new LaunchTestClientAction().run(null);
        assertEquals("No Test Client|No web service test client is available.", info[0]);
    }

    /** Runs the popup action on the file as the workbench does; no poll outlives it. */
    private static void run(IObjectActionDelegate action, IFile file) {
        // Action is abstract, so an empty anonymous subclass serves as the IAction the delegate
        // enables or disables.
        IAction proxy = new Action() {
        };
        action.selectionChanged(proxy, new StructuredSelection(file));
        // selectionChanged must have enabled the action for this file; a disabled action could not
        // be run from the menu.
        assertTrue(proxy.isEnabled());
        action.run(proxy);
        TestProjects.drainEvents();
        // Bumping the generation stops every whenShown poll queued before this point that is still
        // waiting, so an unused handler cannot answer a dialog of the next action.
        _polls++;
        // Closes, without saving, any editors left open, such as those the action opened.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
    }

    /**
     * Names of the jar's entries, in stream order.
     */
    private static List<String> entries(IFile jar) throws Exception {
        List<String> names = new ArrayList<>();
        try (InputStream raw = jar.getContents(); JarInputStream in = new JarInputStream(raw)) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) names.add(e.getName());
        }
        return names;
    }

    /**
     * Generation counter shared by run and whenShown.
     */
    private static int _polls;

    /** Handles the next visible shell of a dialog of the type with the action (polled on the UI thread). */
    static void whenShown(Class<?> dialogType, Consumer<Shell> action) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 30000;
        // The handler keeps the generation it was queued under and acts only while no run has
        // finished since.
        int generation = _polls;
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            // A stale poll returns without rescheduling, which ends it.
            if (generation != _polls) return;
            for (Shell shell : display.getShells())
                if (shell.isVisible() && dialogType.isInstance(shell.getData())) {
                    try {
                        action.accept(shell);
                    } finally {
                        // If the action left the dialog open, it is closed so the action's modal
                        // loop can continue; the type check skips a shell whose data has changed.
                        if (!shell.isDisposed() && dialogType.isInstance(shell.getData())) shell.close();
                    }
                    return;
                }
            // Without a match, the poll retries every 100 ms until 30 s after it was queued.
            if (System.currentTimeMillis() < end) display.timerExec(100, poll[0]);
        };
        display.timerExec(100, poll[0]);
    }

    /** The shell's title and label texts, joined by "|". */
    static String texts(Shell shell) {
        // Title first, then each non-empty Label in depth-first order; the overwrite question
        // gives "WSDL Exists|The file src/svc/Greeter.wsdl already exists. Overwrite it?".
        List<String> texts = new ArrayList<>(List.of(shell.getText()));
        visit(shell, c -> {
            if (c instanceof Label l && !l.getText().isEmpty()) texts.add(l.getText());
        });
        return String.join("|", texts);
    }

    /** Presses (selects and notifies) the shell's button with the label, mnemonics aside; answers "". */
    static String press(Shell shell, String label) {
        List<Button> found = new ArrayList<>();
        visit(shell, c -> {
            // Mnemonic ampersands are dropped before comparing, so "&Yes" matches "Yes"; disabled
            // buttons are never candidates.
            if (c instanceof Button b && b.getText().replace("&", "").equals(label) && b.isEnabled()) found.add(b);
        });
        // Fails with the label when no enabled button matches.
        assertFalse(found.isEmpty(), label);
        Button button = found.get(0);
        // notifyListeners does not change a check button's state, so it is toggled first, as a
        // click would.
        if ((button.getStyle() & SWT.CHECK) != 0) button.setSelection(!button.getSelection());
        button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        // Empty so that press can be appended to texts in a single expression.
        return "";
    }

    private static String[] list(Shell shell) {
        List<String[]> items = new ArrayList<>();
        visit(shell, c -> {
            // Only visible lists count, so a list on a hidden wizard page is skipped; the first in
            // depth-first order is returned, and finding none throws IndexOutOfBoundsException.
            if (c instanceof org.eclipse.swt.widgets.List l && c.isVisible()) items.add(l.getItems());
        });
        return items.get(0);
    }

    private static void visit(Control control, Consumer<Control> visitor) {
        // Pre-order walk: a control before its children, with children in getChildren order.
        visitor.accept(control);
        if (control instanceof Composite c) for (Control child : c.getChildren()) visit(child, visitor);
    }
}
