/*
 * Opens the web service test client in a workbench browser, reachable both as a command handler
 * and as a workbench window action delegate. execute delegates to run. run asks
 * WebServiceLaunchableAdapter for the test client URL and opens it in a new browser with location
 * and navigation bars. When there is no URL, it tells the user in an info dialog instead. The
 * delegate's init, selectionChanged and dispose have nothing to do.
 */
package com.bea.workshop.webservices.ui.actions;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.publish.WebServiceLaunchableAdapter;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * An action for running the WS test client.
 */
public final class LaunchTestClientAction extends AbstractHandler implements IWorkbenchWindowActionDelegate 
{
    private static final ResourceLoader resources = new ResourceLoader( LaunchTestClientAction.class );

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(final IAction aAction)
    {
        final URL url = new WebServiceLaunchableAdapter().getTestClientURL();
        final IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
        if (url != null) {
            try {
                // A null browser id is passed, so each run gets a newly generated id instead of
                // reusing a browser by id.
                browserSupport
                    .createBrowser(IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR,
                                   null, resources.resource("browserName"), resources.resource("toolTip"))
                    .openURL(url);
            } catch (final CoreException ce) {
                // Failures to create the browser or open the URL are only logged; the user sees no
                // dialog for them.
                LoggingService.logException(WebServicesUIPlugin.getDefault(), ce);
            }
        } else {
            DialogService.showInfoDialog(resources.resource("noUrl.title"), resources.resource("noUrl.content"));
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init( final IWorkbenchWindow aWindow )
    {
        // Nothing to do
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(final IAction aAction, final ISelection aSelection)
    {
        // Nothing to do
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent aEvent) throws ExecutionException {
        // run never reads its action argument, so null is enough; the handler always returns null.
        run(null);
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        // Nothing to dispose
    }
}
