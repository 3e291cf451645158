/*
 * Exercises what plugin.xml registers by driving it as the workbench would. The preference page
 * opens in a non-blocking dialog whose combos and buttons the test works directly. The overwrite
 * prompt is answered by a runnable queued with asyncExec before the call that opens it. The
 * decorator is created from its registry entry, and the action filter is reached through adapters.
 * The helpers collect() and press() search the widget tree recursively, and each test resets the
 * preferences it touches to their defaults.
 */
package com.bea.workshop.webservices.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.workshop.common.ui.dialogs.ShowDontShowToggleValue;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.preferences.WebServicesPreferences.OverwriteCOWToggleValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

/** What plugin.xml registers — the preference page, the decorator and the action filter. */
public class RegistrationTest {
    private static final String SERVICE = "package p;\nimport javax.jws.WebService;\n@WebService\npublic class S {}\n";

    private static IPreferenceStore store() {
        return WebServicesUIPlugin.getDefault().getPreferenceStore();
    }

    @Test
    public void preferencePageShowsBothTogglesWithDefaultsAndStoresTheChoice() {
        // Reset first so the combos show the defaults, whatever an earlier run stored.
        store().setToDefault(OverwriteCOWToggleValue.PREF_KEY);
        store().setToDefault(WebServicesCorePlugin.SHOW_HIDDEN_WSDL_WARNING_PREF_KEY);
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
                "com.bea.workshop.webservices.ui.preferences.WebServicesPreferencePage", null, null);
        // Non-blocking, so open() returns and the test can work the page's widgets.
        dialog.setBlockOnOpen(false);
        dialog.open();
        List<Combo> combos = new ArrayList<>();
        collect(dialog.getShell(), combos);
        assertEquals(2, combos.size());
        assertEquals("Prompt", combos.get(0).getText());
        assertEquals("Show", combos.get(1).getText());
        // Index 1 in each combo is stored as "always" and as DONT_SHOW, as the next assertions
        // check.
        combos.get(0).select(1);
        combos.get(1).select(1);
        press(dialog.getShell(), "Apply and Close");
        assertEquals("always", store().getString(OverwriteCOWToggleValue.PREF_KEY));
        assertEquals(ShowDontShowToggleValue.DONT_SHOW.toString(),
                store().getString(WebServicesCorePlugin.SHOW_HIDDEN_WSDL_WARNING_PREF_KEY));
        // Restored so later tests and runs start from the defaults.
        store().setToDefault(OverwriteCOWToggleValue.PREF_KEY);
        store().setToDefault(WebServicesCorePlugin.SHOW_HIDDEN_WSDL_WARNING_PREF_KEY);
    }

    /**
     * Depth first in child order, so combos appear in layout order; only visible ones count, and a
     * combo is never searched for children.
     */
    private static void collect(Composite parent, List<Combo> combos) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Combo combo && combo.isVisible()) combos.add(combo);
            else if (c instanceof Composite comp) collect(comp, combos);
        }
    }

    @Test
    public void overwritePromptAsksUnlessAlwaysAndRemembersTheSuppressedAnswer() {
        store().setToDefault(OverwriteCOWToggleValue.PREF_KEY);
        String[] seen = new String[1];
        // Queued before overwrite(); it runs once the prompt's modal loop dispatches events, finds
        // the dialog as the active shell, ticks the toggle and answers Yes.
        Display.getDefault().asyncExec(() -> {
            Shell shell = Display.getDefault().getActiveShell();
            MessageDialogWithToggle dialog = (MessageDialogWithToggle) shell.getData();
            seen[0] = shell.getText();
            dialog.setToggleState(true);
            press(shell, "Yes");
        });
        assertTrue(OverwriteCOWToggleValue.overwrite());
        assertEquals("Overwrite COW Jar", seen[0]);
        // Yes with the toggle ticked is remembered as "always".
        assertEquals("always", store().getString(OverwriteCOWToggleValue.PREF_KEY));
        // now no dialog shows
        assertTrue(OverwriteCOWToggleValue.overwrite());

        store().setToDefault(OverwriteCOWToggleValue.PREF_KEY);
        // No without the toggle returns false and leaves the stored value at "prompt".
        Display.getDefault().asyncExec(() -> press(Display.getDefault().getActiveShell(), "No"));
        assertFalse(OverwriteCOWToggleValue.overwrite());
        assertEquals("prompt", store().getString(OverwriteCOWToggleValue.PREF_KEY));

        // the rules the preference rests on: unknown stored values and combo indexes give the default
        store().setValue(OverwriteCOWToggleValue.PREF_KEY, "sometimes");
        assertEquals(OverwriteCOWToggleValue.PROMPT, OverwriteCOWToggleValue.getCurrent());
        // "never" is read as ALWAYS_OVERWRITE rather than as an unknown value.
        store().setValue(OverwriteCOWToggleValue.PREF_KEY, "never");
        assertEquals(OverwriteCOWToggleValue.ALWAYS_OVERWRITE, OverwriteCOWToggleValue.getCurrent());
        // Combo indexes past either end fall back to PROMPT.
        assertEquals(OverwriteCOWToggleValue.PROMPT, OverwriteCOWToggleValue.PROMPT.parseComboIndex(2));
        assertEquals(OverwriteCOWToggleValue.PROMPT, OverwriteCOWToggleValue.PROMPT.parseComboIndex(-1));
        store().setToDefault(OverwriteCOWToggleValue.PREF_KEY);
    }

    /**
     * Searches depth first and sends Selection to a button whose text, with mnemonic markers
     * removed, equals the given text.
     */
    private static void press(Composite parent, String text) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Button b && b.getText().replace("&", "").equals(text)) {
                b.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
                return;
            }
            if (c instanceof Composite comp) press(comp, text);
        }
    }

    @Test
    public void decoratorMarksWebServiceSourcesOnly() throws Exception {
        IJavaProject project = TestProjects.javaProject("decorated", "workshop.webservices");
        IFile service = TestProjects.file(project.getProject(), "src/p/S.java", SERVICE);
        IFile plain = TestProjects.file(project.getProject(), "src/p/P.java", "package p;\npublic class P {}\n");
        IFile text = TestProjects.file(project.getProject(), "notes.txt", "@WebService");
        IConfigurationElement registered = Arrays.stream(
                Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.decorators"))
                .filter(e -> "com.bea.workshop.webservices.ui.decorators.WebServiceDecorator".equals(e.getAttribute("id")))
                .findFirst().get();
        // Created from the extension's class attribute, the way the workbench builds registered
        // decorators.
        ILightweightLabelDecorator decorator = (ILightweightLabelDecorator) registered.createExecutableExtension("class");
        assertNotNull(overlay(decorator, service));
        assertNull(overlay(decorator, plain));
        // A text file containing "@WebService" gets no overlay, so the decorator looks at more
        // than the text.
        assertNull(overlay(decorator, text));
    }

    /**
     * Collects the decoration through a stub that keeps only the last overlay image and ignores
     * every other call; null means no overlay was added.
     */
    private static ImageDescriptor overlay(ILightweightLabelDecorator decorator, Object element) {
        ImageDescriptor[] overlay = new ImageDescriptor[1];
        decorator.decorate(element, new IDecoration() {
            public void addPrefix(String prefix) {
            }

            public void addSuffix(String suffix) {
            }

            public void addOverlay(ImageDescriptor image) {
                overlay[0] = image;
            }

            public void addOverlay(ImageDescriptor image, int quadrant) {
                overlay[0] = image;
            }

            public void setForegroundColor(org.eclipse.swt.graphics.Color color) {
            }

            public void setBackgroundColor(org.eclipse.swt.graphics.Color color) {
            }

            public void setFont(org.eclipse.swt.graphics.Font font) {
            }

            public IDecorationContext getDecorationContext() {
                return DecorationContext.DEFAULT_CONTEXT;
            }
        });
        return overlay[0];
    }

    @Test
    public void actionFilterOfFilesTellsWebServiceProjectMembers() throws Exception {
        IFile member = TestProjects.file(TestProjects.javaProject("wsmember", "workshop.webservices").getProject(),
                "src/p/S.java", SERVICE);
        // Same source in a project with no facet record, so only project membership differs
        // between the two files.
        IFile other = TestProjects.file(TestProjects.javaProject("plainmember").getProject(), "src/p/S.java", SERVICE);
        IActionFilter filter = Adapters.adapt(member, IActionFilter.class);
        assertTrue(filter.testAttribute(member, "isWebServiceProjectMember", "true"));
        assertFalse(Adapters.adapt(other, IActionFilter.class).testAttribute(other, "isWebServiceProjectMember", "true"));
    }
}
