/*
 * Lets the user turn a selected WSDL file into a JWS through a wizard. selectionChanged enables
 * the action only for a file in a web service project. run gets the project's WSRuntime and has it
 * build and analyze the generation info in a progress dialog through the inner ProcessServiceInfo
 * runnable, then closes the runtime. It checks the analyzed services and ports, and only then
 * opens GenerateJwsFromWsdlWizard with the selection and that info.
 */
package com.bea.workshop.webservices.ui.actions;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.core.gen.IGenInfo;
import com.bea.workshop.webservices.core.runtimes.WSRuntime;
import com.bea.workshop.webservices.core.util.WebServiceUtil;
import com.bea.workshop.webservices.ui.wizards.jwsfromwsdl.GenerateJwsFromWsdlWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This action class defines the generation of a JWS from a WSDL and presents
 * the user with a wizard to guide in information required for the operation.
 */
public class GenerateJwsFromWsdlAction extends WebServiceDerivedAction {
    
    private static final ResourceLoader _resourceLoader = new ResourceLoader(GenerateJwsFromWsdlAction.class);
    
    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction aAction, ISelection aSelection) {
        super.selectionChanged(aAction, aSelection);
        
        // Starts disabled, so a non-structured selection, a first element with no IFile adapter,
        // or a file outside a web service project all leave the action greyed out.
        boolean enableAction = false;

        if (aSelection instanceof IStructuredSelection) {
            IFile wsdlFile = getFile((IStructuredSelection)aSelection);
            if (wsdlFile != null) {
                // check if it is a web service project
                IProject project = wsdlFile.getProject();
                if (WebServiceUtil.isWebServiceProject(project)) {
                    enableAction = true;
                }
            }
        } 
        aAction.setEnabled(enableAction);
    }
    
    public void run(IAction aAction) 
    {
        IStructuredSelection selection = (IStructuredSelection)getSelection();
        // Not null-checked here; run relies on selectionChanged having enabled the action only
        // when the selection yields a file.
        IFile wsdlFile = getFile(selection);
        
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        
        // the action is only enabled for web service projects
        IProject project = wsdlFile.getProject();
        assert (WebServiceUtil.isWebServiceProject(project)) : "Not allowing wsdl --> jws generation for non-webservice project";
        
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
        IGenInfo wsdlInfo = null;

        // The runtime comes from the project's adapter; without one the user gets an error and
        // nothing else happens.
        WSRuntime runtime = project.getAdapter(WSRuntime.class);
        if (runtime == null) {
            DialogService.showErrorDialog(_resourceLoader.resource("NoRuntime"));
            return;
        }

        try {
            wsdlInfo = runtime.createGenInfo(wsdlFile);
            ProcessServiceInfo serviceInfoProcessor = new ProcessServiceInfo(runtime, wsdlInfo);
            // Forks the work off the UI thread and lets the user cancel. An InterruptedException
            // ends the action silently, while a failure inside the runnable arrives wrapped in
            // InvocationTargetException and is unwrapped for the dialog and the log.
            dialog.run(true, true, serviceInfoProcessor);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            DialogService.showErrorDialog(cause);
            LoggingService.logException(WebServicesCorePlugin.getDefault(), cause);
            return;
        } catch (InterruptedException e) {
            return;
        } finally {
            // Runs on every path once a runtime was found, including the returns from both catch
            // blocks.
            runtime.close();
        }
        
        // The checks run in order and stop at the first failure. First comes no services at all,
        // then exactly one service with no ports, whose message names that service. Last,
        // hasComplexServices reporting false. A WSDL with two services skips the second check and
        // goes on to the third.
        if (wsdlInfo.getServiceCount() < 1) {
            DialogService.showErrorDialog(_resourceLoader.resource("no-services-defined", wsdlFile.getName()));
            return;
        }

        if ((wsdlInfo.getServiceCount() == 1) && (!wsdlInfo.hasPorts())) {
            DialogService.showErrorDialog(_resourceLoader.resource("single-service-with-no-ports-defined", wsdlFile.getName(), wsdlInfo.getServiceName(0)));
            return;
        }

        if (!wsdlInfo.hasComplexServices()) {
            DialogService.showErrorDialog(_resourceLoader.resource("services-with-no-ports-defined", wsdlFile.getName()));
            return;
        }
        
        // create and open the wizard for generating JWS from WSDL
        GenerateJwsFromWsdlWizard wizard = new GenerateJwsFromWsdlWizard(selection, wsdlInfo);
        openWizard(wizard);
    }

    private void openWizard(IWizard aWizard) 
    {
        WizardDialog dialog = new WizardDialog(getShell(), aWizard);
        dialog.open();
    }

    /**
     * Acquires the *.wsdl file from the selection.
     * 
     * @param aSelection
     * @return IFile
     */
    private static IFile getFile(IStructuredSelection aSelection) {
        // Only the first element counts. An empty selection, a non-adaptable first element, or one
        // without an IFile adapter all give null.
        Object obj = aSelection.getFirstElement();
        if (obj instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable)obj;
            return adaptable.getAdapter(IFile.class);
        }
        return null;
    }
    
    private class ProcessServiceInfo implements IRunnableWithProgress
    {
        /**
         * The same info object that the outer run inspects after the dialog returns.
         */
        private IGenInfo _wsdlInfo = null;
        private WSRuntime _runtime = null;
        
        public ProcessServiceInfo(IGenInfo aWSDLInfo) {
            _wsdlInfo = aWSDLInfo;
        }

        public ProcessServiceInfo(WSRuntime aRuntime, IGenInfo aWSDLInfo) {
            _wsdlInfo = aWSDLInfo;
            _runtime = aRuntime;
        }

        /**
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        public void run(IProgressMonitor aMonitor) throws InvocationTargetException, InterruptedException
        {
            String msg = _resourceLoader.resource("progress-msg");
            // The task is declared as four units. One is reported before analyzeWsdl and one after
            // it, and analyzeWsdl is given the same monitor.
            aMonitor.beginTask(msg, 4);
            aMonitor.worked(1);
            _runtime.analyzeWsdl(_wsdlInfo, aMonitor);
            aMonitor.worked(1);
            aMonitor.done();
        }
    }
}
