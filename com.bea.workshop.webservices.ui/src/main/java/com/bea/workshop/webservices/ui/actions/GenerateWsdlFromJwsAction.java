/*
 * Generates a WSDL for the web service class in the selected compilation unit. selectionChanged
 * enables the action when the unit's first type is a class. run finds the unit's WSRuntime, waits
 * for the web service model, and stops when the model is unavailable or has errors. It asks before
 * overwriting a WSDL of the expected name in the source's folder, then runs the runtime's
 * compiler. Finally it refreshes that folder.
 */
package com.bea.workshop.webservices.ui.actions;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.ValidateEditUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.compiler.CompilationException;
import com.bea.workshop.webservices.core.compiler.WebServiceCompiler;
import com.bea.workshop.webservices.core.gen.WebServicesException;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.core.model.WebServiceModelManager;
import com.bea.workshop.webservices.core.runtimes.WSRuntime;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class GenerateWsdlFromJwsAction extends WSObjectContribModificationAction {
    private static final ResourceLoader _resourceLoader = new ResourceLoader(GenerateWsdlFromJwsAction.class);
    private static final String WSDL_EXTENSION = ".wsdl";

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction aAction, ISelection aSelection) {
        super.selectionChanged(aAction, aSelection);

        boolean enableAction = false;
        ICompilationUnit cu = getIcu();
        if (cu != null) {
            try {
                IType[] types = cu.getAllTypes();
                // Only the first type from getAllTypes decides enablement; a unit with no types,
                // or whose first type is not a class, keeps the action disabled. A Java model
                // failure is logged and also leaves it disabled.
                if (types != null && types.length > 0) enableAction = types[0].isClass();
            } catch (JavaModelException jme) {
                LoggingService.logException(WebServicesUIPlugin.getDefault(), jme);
            }
        }

        aAction.setEnabled(enableAction);
    }
    
    public void run(IAction aAction) 
    {
        // getIcu is not null-checked here; run relies on selectionChanged having enabled the
        // action for a compilation unit.
        final ICompilationUnit cu = getIcu();
        // Find the runtime and ask it to compile the web service.
        WSRuntime runtime = cu.getAdapter(WSRuntime.class);
        if (runtime == null) {
            DialogService.showErrorDialog(_resourceLoader.resource("NoRuntime"));
            LoggingService.logWarning(WebServicesUIPlugin.getDefault(),
                    "No runtime adapter found for: " + cu);
            return;
        }
        
        IResource resource = cu.getResource();
        IContainer container = resource.getParent();
        
        // Returns inside this block still pass through the finally below, so the runtime is closed
        // on every path once it was found.
        try {
            assert resource instanceof IFile;
            IFile srvcFile = (IFile) resource;
                
            // check to make sure model is up-to-date and valid before we create the wsdl
            try {
                IWebServiceModel model = WebServiceModelManager.getWebServiceModel(srvcFile);
                boolean updated = false;
                // A missing model leaves updated false, so the check below returns before model is
                // dereferenced. A false result from waitForInitialUpdate is handled the same way.
                if (model != null) updated = model.waitForInitialUpdate();
                if (!updated) {
                    DialogService.showInfoDialog(_resourceLoader.resource("web-service-model-unavailable-title"),
                    		_resourceLoader.resource("web-service-model-unavailable-msg")); 
                    return;
                }
                
                // check for errors
                boolean hasErrors = model.getWebService().hasDiagnosticAtLevel(IDiagnostic.Level.Error, true);
                if (hasErrors) {
                    DialogService.showInfoDialog(_resourceLoader.resource("web-service-has-errors-title"),
                            _resourceLoader.resource("web-service-has-errors-msg")); 
                    return;
                }
                
                // get the file name of the wsdl
                String name = runtime.getWSServiceName() + WSDL_EXTENSION;
                // get the relative path of the srvcFile
                IPath projPath = srvcFile.getProjectRelativePath();
                // find the path of the wsdl by removing the last segment which is the file name of jws
                IPath wsdlPath = projPath.removeLastSegments(1).append(name);
                // For example, a source at src/pkg/MyService.java with a runtime service name of
                // Orders gives src/pkg/Orders.wsdl; the name comes from the runtime, not from the
                // source file.
                IFile wsdlFile = srvcFile.getProject().getFile(wsdlPath);
                
                if (wsdlFile.exists()) {
                    // if wsdl already exists, prompt the user to confirm overwriting
                    boolean performOverwrite = DialogService.showConfirmDialog(_resourceLoader.resource("wsdl-exists-title"), _resourceLoader.resource("wsdl-exists-msg", wsdlPath.toOSString()));
                    // Declining the overwrite ends the action without compiling.
                    if (!performOverwrite) return;

                    // call validateEdit to perform an edit if the file is read-only 
                    if (wsdlFile.isReadOnly()) {
                        IFile[] files = { wsdlFile };
                        IStatus status = ValidateEditUtil.validateEdit(files);
                        // For a read-only WSDL, any status other than OK from the validate-edit
                        // step stops the action.
                        if (!status.isOK()) return;
                    }
                }
            } catch (Throwable x) {
                // Any failure while checking the model, building the path or confirming the
                // overwrite is logged, reported with the generic creation message, and ends the
                // action. Compilation failures are handled by the outer catches instead.
                LoggingService.logException(WebServicesUIPlugin.getDefault(), x);
                DialogService.showErrorDialog(_resourceLoader.resource("web-service-create-errors-msg"), x);
                return;
            }
            
            // now generate the wsdl
            WebServiceCompiler compiler = runtime.getWebServiceCompiler();
            // Without a compiler the action ends quietly, though the finally still closes the
            // runtime.
            if (compiler == null) return;
            compiler.compile();
        } catch (CompilationException e) {
            WebServicesUIPlugin.log(e);
            DialogService.showErrorDialog(_resourceLoader.resource("web-service-has-errors-msg"), e);
        } catch (WebServicesException e) {
            WebServicesUIPlugin.log(e);
            DialogService.showErrorDialog(_resourceLoader.resource("web-service-create-errors-msg"), e);
        } finally {
            runtime.close();
        }
        
        try {
            // Reached after a successful compile and after a caught CompilationException or
            // WebServicesException, but not after the early returns. It refreshes the source's
            // parent folder and everything below it.
            container.refreshLocal(IResource.DEPTH_INFINITE, getProgressMonitor());
        } catch (CoreException ce) {
            WebServicesUIPlugin.log(ce);
            DialogService.showErrorDialog(_resourceLoader.resource("web-service-create-errors-msg"), ce);
        }
    }
}
