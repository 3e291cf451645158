/*
 * Opens the new web-service file wizard and the new web-service project wizard in non-blocking
 * dialogs, fills their fields and presses their buttons in code, then checks the files, messages
 * and project settings they produce. open initializes a wizard with a selection and shows its
 * dialog. widget finds a control by type, and a button also by id. press fires a button and
 * processes events. errorFor and message compare page validation against the plug-in's message
 * catalogue. The test that closes projects reopens them in finally.
 */
package com.bea.workshop.webservices.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.workshop.webservices.core.util.WebServiceUtil;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.wizards.NewWebServiceFileWizard;
import com.bea.workshop.webservices.ui.wizards.WebServiceProjectWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The wizards: File > New > Web Service and File > New > Project > Web Service Project. */
public class WizardsTest {
    @Test
    public void newWebServiceIsWrittenFromTheTemplateAndOpened() throws Exception {
        // The package folder is created so that JavaCore.create can turn it into a package
        // fragment to select.
        IFolder pkg = TestProjects.javaProject("wizNewService", "workshop.webservices").getProject().getFolder("src/acme");
        pkg.create(true, true, null);
        WizardDialog dialog = open(new NewWebServiceFileWizard(), JavaCore.create(pkg));
        // The name field is the last visible editable Text in the dialog.
        widget(dialog, Text.class).setText("Echo.java");
        press(dialog, IDialogConstants.FINISH_ID);
        IFile file = pkg.getFile("Echo.java");
        String source = new String(file.getContents().readAllBytes(), file.getCharset());
        // The template must write the selected package, a WebService class named after the file,
        // and at least one web method.
        assertTrue(source.startsWith("package acme;"), source);
        assertTrue(source.contains("@WebService\npublic class Echo {"), source);
        assertTrue(source.contains("@WebMethod"), source);
        IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
        // Finish must also open the new file in the active editor.
        assertEquals(file, page.getActiveEditor().getEditorInput().getAdapter(IFile.class));
        page.closeAllEditors(false);
    }

    @Test
    public void newWebServicePageReportsEachProblem() throws Exception {
        IJavaProject project = TestProjects.javaProject("wizChecks", "workshop.webservices");
        IFile echo = TestProjects.file(project.getProject(), "src/acme/Echo.java", "package acme;\npublic class Echo {}\n");
        // A project selection is not a package, and the src folder is the default package; both
        // expected texts come from the catalogue under the page's key prefix.
        assertEquals(message("error.notPackage"), errorFor(project.getProject(), "Svc.java"));
        assertEquals(message("error.defaultPackage"), errorFor(project.getProject().getFolder("src"), "Svc.java"));
        // Selecting a file inside acme makes acme the target package.
        WizardDialog dialog = open(new NewWebServiceFileWizard(), echo);
        WizardPage page = (WizardPage) dialog.getCurrentPage();
        Text name = widget(dialog, Text.class);
        name.setText("Svc.txt");
        assertEquals(WebServicesUIMessages.getFormattedString("NewWebServiceFileWizardPage.error.fileNameExtension", "java"), page.getErrorMessage());
        // A name starting with a digit is not a valid type name; only the presence of some error
        // is checked.
        name.setText("1Svc.java");
        assertNotNull(page.getErrorMessage());
        name.setText("Echo.java");
        assertEquals(message("error.typeExists"), page.getErrorMessage());
        name.setText("echo.java");
        // Where the separator is '/', echo.java is expected to coexist with Echo.java, so only the
        // lower-case warning shows and the page can finish; elsewhere the name clashes with Echo
        // regardless of case.
        if ("/".equals(File.separator)) {
            assertNull(page.getErrorMessage());
            assertEquals(message("warning.lowerCaseFirstChar"), page.getMessage());
            assertEquals(IMessageProvider.WARNING, page.getMessageType());
            assertTrue(page.isPageComplete());
        } else {
            assertEquals(message("error.caseInsensitiveTypeExists"), page.getErrorMessage());
        }
        dialog.close();

        // Every web-service project in the workspace is closed, so the wizard opened without a
        // selection finds none.
        List<IProject> closed = new ArrayList<>();
        for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (WebServiceUtil.isWebServiceProject(p)) {
                p.close(null);
                closed.add(p);
            }
        }
        try {
            dialog = open(new NewWebServiceFileWizard(), null);
            assertEquals(WebServicesUIMessages.getString("no-web-services-project-msg"), dialog.getCurrentPage().getErrorMessage());
            dialog.close();
        } finally {
            // Reopened in finally, so later tests still find their projects even if the assertion
            // fails.
            for (IProject p : closed) p.open(null);
        }
    }

    @Test
    public void newWebServiceProjectFollowsTheRuntimeVersion() throws Exception {
        WizardDialog dialog = open(new WebServiceProjectWizard(), null);
        widget(dialog, Text.class).setText("wizNewProject");
        Combo runtimes = widget(dialog, Combo.class);
        // Selecting a runtime in code sends no event, so the Selection event is fired by hand for
        // the wizard to react to the choice.
        runtimes.select(runtimes.indexOf("Stand-in server 10.0"));
        runtimes.notifyListeners(SWT.Selection, new Event());
        press(dialog, IDialogConstants.FINISH_ID);
        // Finishing closes the dialog, leaving its shell null; otherwise the failure message shows
        // the page's error.
        assertNull(dialog.getShell(), () -> dialog.getCurrentPage().getErrorMessage());
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizNewProject");
        assertTrue(project.hasNature(JavaCore.NATURE_ID));
        assertTrue(project.getFolder("WebContent/WEB-INF/lib").exists());
        assertTrue(WebServiceUtil.isWebServiceProject(project));
        String facets = new String(project.getFile(".settings/org.eclipse.wst.common.project.facet.core.xml").getContents().readAllBytes());
        // The facet settings must record version 10.0, taken from the chosen runtime, list the
        // XMLBeans builder facet, and mark the web facet as fixed.
        assertTrue(facets.contains("<installed facet=\"wls.web\" version=\"10.0\"/>"), facets);
        assertTrue(facets.contains("<installed facet=\"workshop.xmlbeans.builder\""), facets);
        assertTrue(facets.contains("<fixed facet=\"wls.web\"/>"), facets);
        // The project-scoped flag must be true; false is the default when it is absent.
        assertTrue(new ProjectScope(project).getNode("com.m7.wide.jwebapp").getBoolean("appxray.enabled", false));
    }

    private static String message(String key) {
        // All file-page keys share this prefix; a missing key comes back as !key!, which would
        // fail the comparisons.
        return WebServicesUIMessages.getString("NewWebServiceFileWizardPage." + key);
    }

    private static String errorFor(Object selected, String fileName) {
        // A fresh wizard per check: it sets the name, reads the error, and requires the page to be
        // incomplete before closing.
        WizardDialog dialog = open(new NewWebServiceFileWizard(), selected);
        widget(dialog, Text.class).setText(fileName);
        String error = dialog.getCurrentPage().getErrorMessage();
        assertFalse(dialog.getCurrentPage().isPageComplete());
        dialog.close();
        return error;
    }

    private static WizardDialog open(IWizard wizard, Object selected) {
        ((INewWizard) wizard).init(PlatformUI.getWorkbench(), selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected));
        WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
        // Non-blocking, so open returns at once and the test drives the dialog itself.
        dialog.setBlockOnOpen(false);
        dialog.open();
        TestProjects.drainEvents();
        return dialog;
    }

    private static void press(WizardDialog dialog, int buttonId) {
        // JFace keeps each dialog button's id as its data, which is what widget matches against.
        Button button = widget(dialog, Button.class, buttonId);
        // A disabled button fails the test instead of being fired.
        assertTrue(button.isEnabled());
        button.notifyListeners(SWT.Selection, new Event());
        TestProjects.drainEvents();
    }

    private static <T extends Control> T widget(WizardDialog dialog, Class<T> type) {
        return widget(dialog, type, null);
    }

    /** The last visible widget of the type in the dialog (a button by its id, an editable text: the name field). */
    private static <T extends Control> T widget(WizardDialog dialog, Class<T> type, Integer data) {
        // Breadth-first: the list grows with each composite's children while it is iterated, and
        // the last match wins, so a later or deeper control replaces an earlier one; read-only
        // Text fields never match.
        List<Control> controls = new ArrayList<>(List.of(dialog.getShell()));
        T found = null;
        for (int i = 0; i < controls.size(); i++) {
            Control c = controls.get(i);
            if (type.isInstance(c) && c.isVisible() && (data == null || data.equals(c.getData())) && !(c instanceof Text t && !t.getEditable())) {
                found = type.cast(c);
            }
            if (c instanceof Composite composite) controls.addAll(List.of(composite.getChildren()));
        }
        assertNotNull(found, type.getSimpleName());
        return found;
    }
}
