// Stand-in for the maker's common dialogs: JFace message dialogs on the active shell.
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogService {
    private static Shell shell() {
        Display display = Display.getDefault();
        return display.getActiveShell();
    }

    public static void showErrorDialog(String message) {
        MessageDialog.openError(shell(), "Error", message);
    }

    public static void showErrorDialog(Throwable t) {
        showErrorDialog(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
    }

    public static void showErrorDialog(String message, Throwable t) {
        showErrorDialog(message + "\n\n" + (t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString()));
    }

    public static void showInfoDialog(String title, String message) {
        MessageDialog.openInformation(shell(), title, message);
    }

    public static boolean showConfirmDialog(String title, String message) {
        return MessageDialog.openConfirm(shell(), title, message);
    }

    /**
     * A Yes/No question with a toggle. The answer is the toggle value of the button (Yes is 0,
     * No is 1); when the toggle is on, it is also stored under prefKey.
     */
    public static IToggleValue showSuppressibleDialog(String title, String message, IPreferenceStore store,
            String prefKey, IToggleValue defaultValue, String suppressText, boolean toggleState) {
        MessageDialogWithToggle dialog = new MessageDialogWithToggle(shell(), title, null, message,
                MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0, suppressText, toggleState);
        int code = dialog.open();
        int button = code == IDialogConstants.YES_ID ? 0 : code == IDialogConstants.NO_ID ? 1 : code;
        IToggleValue value = defaultValue.parseValueIndex(button);
        if (dialog.getToggleState()) store.setValue(prefKey, value.toString());
        return value;
    }
}
