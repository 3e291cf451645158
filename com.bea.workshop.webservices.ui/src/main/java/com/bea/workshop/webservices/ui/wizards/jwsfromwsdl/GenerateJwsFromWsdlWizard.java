/*
 * Drives an Eclipse wizard that generates a web service implementation and a jar from the WSDL
 * described by an IGenInfo. addPages always adds a LocationPage and adds a ServicesPage only for
 * several complex services. performFinish then resolves or creates the package folder, finds the
 * implementation file and the "_wsdl.jar" file in the project's WEB-INF lib folder, and may delete
 * an existing jar. It then runs JwsFromWsdlBuilder inside one workspace operation. Each failure is
 * logged and shown in an error dialog.
 */
package com.bea.workshop.webservices.ui.wizards.jwsfromwsdl;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.util.ValidateEditUtil;
import com.bea.workshop.common.util.classloader.JarClassLoader;
import com.bea.workshop.common.util.fileio.FolderUtil;
import com.bea.workshop.webservices.core.gen.IGenInfo;
import com.bea.workshop.webservices.core.gen.JwsFromWsdlBuilder;
import com.bea.workshop.webservices.core.util.WebServiceProject;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.preferences.WebServicesPreferences;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.actions.FormatAllAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * The jws-generation wizard class.
 */
public class GenerateJwsFromWsdlWizard extends Wizard
{
	/**
	 * The constructor.
	 * 
	 * @param selection The initial selection.
	 * @param wsdlInfo The gen info.
	 */
	public GenerateJwsFromWsdlWizard(IStructuredSelection selection, IGenInfo wsdlInfo)
	{
		assert selection != null;
		assert wsdlInfo != null;
		_selection = selection;
		_wsdlInfo = wsdlInfo;
		setDialogSettings(WebServicesUIPlugin.getDefault().getDialogSettings());
		setWindowTitle(WebServicesUIMessages.getString("GenerateJwsFromWsdlWizard.title"));
		// The builder receives the container's progress monitor through run(), so the wizard
		// dialog must supply one.
		setNeedsProgressMonitor(true);
	}

	/*-------------------------------------------------------------------------------------*
	 |  Wizard method overrides
	 *------------------------------------------------------------------------------------*/

	/**
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages()
	{
		_locationPage = new LocationPage(_wsdlInfo);
		_locationPage.init(_selection);
		addPage(_locationPage);
		
		// Both conditions must hold: a WSDL with one complex service, or with three simple ones,
		// gets only the location page.
		if ((_wsdlInfo.hasComplexServices()) && (_wsdlInfo.getServiceCount() > 1))
		{
			ServicesPage servicesPage = new ServicesPage(_wsdlInfo);
			addPage(servicesPage);
		}
	}
	
	/**
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish()
	{
		final IPackageFragment	pkg = _locationPage.getPackageFragment();
		IFile wsdlFile = _wsdlInfo.getWsdlFile();
		// Returning true from performFinish closes the wizard, so this and the other early returns
		// of true end it after the error dialog; returns of false keep it open.
		if ( wsdlFile == null )
		{
		  handleError(new NullPointerException("Unable to determine WSDL."));
		  return true;
		}
        IProject project = wsdlFile.getProject();
        // A package fragment's path starts with the project name, so dropping that segment makes
        // it project-relative, e.g. "/proj/src/com/acme" becomes "src/com/acme".
        IPath pkgPath = pkg.getPath().removeFirstSegments(1);
        IFolder folder = project.getFolder(pkgPath);
        try
        {
          // The returned handle replaces the one built above, and a null result is treated as
          // failure just below.
          folder = FolderUtil.createFolder(project, folder);
        }
        catch (CoreException ce)
        {
          handleError(ce);
          return true;
        }
        if (folder == null)
        {
          handleError(new IOException("Unable to create package: " + pkgPath));
          return true;
        }
 		// Null here means an existing implementation file failed the edit check; the wizard stays
 		// open so the user can react.
 		final IFile implFile = getWritableImplFile(folder, _wsdlInfo.getSelectedImplementationFileName());
 		if (implFile == null)
 		  return false;
        final IFile cow = getCowFile(wsdlFile.getName(), project);
        if(cow == null)
          return false;
        // An existing jar is kept only if the overwrite preference refuses, in which case the
        // wizard closes without generating anything.
        if(cow.exists())
        {
          if(!WebServicesPreferences.OverwriteCOWToggleValue.overwrite())
            return true;
          if(!ValidateEditUtil.validateEdit(new IFile[] { cow }).isOK())
            return false;
          try
          {
            // The class loader that loaded the gen info's class is closed before the jar is
            // deleted, and this order is kept.
            JarClassLoader.close(_wsdlInfo.getClass().getClassLoader());
            cow.delete(true, null);
          }
          catch(CoreException ce)
          {
            handleError(ce);
            return false;
          }
        }
        // The implementation is overwritten when none exists yet or when the user chose to replace
        // it on the location page.
        boolean overwriteImpl = !_locationPage.doesImplExist() || _locationPage.shouldOverwriteImpl();
        final JwsFromWsdlBuilder builder = new JwsFromWsdlBuilder(_wsdlInfo, pkg, overwriteImpl, _locationPage.useJaxRpcArrayStyle());
        // Building, touching and the queued format share one workspace operation, and run's
        // success becomes the result of finishing.
        return run(new WorkspaceModifyOperation(){
          protected void execute(IProgressMonitor monitor)
          throws CoreException
          {
            builder.buildJws(monitor);
            touchResources(cow, implFile);
            openAndFormatFile(implFile);
          }
        });
	} 
	
	/*-------------------------------------------------------------------------------------*
	 |  Private helper methods
	 *------------------------------------------------------------------------------------*/

	/**
	 * Run the given operation.
	 * 
	 * @param runnable The operation.
	 * @return True if no exception was thrown; false otherwise.
	 */
	private boolean run(IRunnableWithProgress runnable)
	{
		IWizardContainer container = getContainer();
		
		if (container == null)
		{
			return false;
		}
		else
		{
			try
			{
				// Without a fork the operation runs on the UI thread, which touchResources and the
				// asyncExec call in openAndFormatFile rely on.
				container.run(false, true, runnable); // false=>no fork, true=>cancelable
				return true;
			}
			catch (InvocationTargetException e)
			{
				// The wrapped exception is unwrapped so the dialog shows the builder's own
				// failure, not the reflective wrapper.
				handleError(e.getTargetException());
				return false;
			}
			catch (InterruptedException e)
			{
				handleError(e);
				return false;
			}
		}
	}
	
	private void openAndFormatFile(final IFile file)
	{
		// asyncExec queues formatting until after the current UI work, so it runs once the
		// workspace operation has returned.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run()
			{
				try
				{
					ICompilationUnit cu = JavaCore.createCompilationUnitFrom(file);
					FormatAllAction action = new FormatAllAction(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().getActivePart().getSite());
					action.runOnMultiple(new ICompilationUnit[]{cu});
					// Committing writes the formatted source of an open editor back to the file; a
					// unit that no editor holds is not a working copy, and the format wrote it already.
					if (cu.isWorkingCopy())
						cu.commitWorkingCopy(true, null);
				}
				catch(JavaModelException e)
				{
					handleError(e);
				}
			}
		});
    }
	
	/**
	 * Null entries are skipped, and a failed touch is reported without stopping the loop, so later
	 * resources are still touched.
	 */
	private void touchResources(IResource... resources)
	{
      for(IResource rsrc : resources){
        try
        {
          if(rsrc != null)
            rsrc.touch(null);
        }
        catch (CoreException ce)
        {
          handleError(ce);
        }
      }
	}
	
	/**
	 * Handle an error inside the wizard.
	 * 
	 * @param ex The exception.
	 */
	private static void handleError(Throwable ex)
	{
		// Being static, this is callable from the anonymous runnables as well as from the wizard's
		// own methods.
		WebServicesUIPlugin.log(ex);
		DialogService.showErrorDialog(ex.getLocalizedMessage(), ex);
	}
	
    private IFile getCowFile(String wsdlFileName, IProject project)
    {
      // Only the last dot counts: "Stock.Quote.wsdl" gives base "Stock.Quote", then "Stock_Quote",
      // then "Stock_Quote_wsdl.jar"; a name without a dot is reported and yields null.
      int lastDot = wsdlFileName.lastIndexOf('.');
      if(lastDot < 0)
      {
        handleError(new IndexOutOfBoundsException("Unable to parse wsdl filename \""+wsdlFileName+"\", unknown extension"));
        return null;
      }
      else
      {
        String cowFileName = wsdlFileName.substring(0, lastDot).replace('.', '_') + GenerateJwsFromWsdlWizard.COW_FILE_SUFFIX;
        WebServiceProject proj = WebServiceProject.forProject(project);
        IFolder libFolder = proj.getInputWebInfLibFolder();
        // An existing file is returned as found; otherwise a handle that may not exist is
        // returned, which is why performFinish checks exists().
        if(libFolder.exists())
        {
          IResource member = libFolder.findMember(cowFileName);
          if(member != null && member.getType() == IResource.FILE)
            return (IFile)member;
        }
        return libFolder.getFile(cowFileName);
      }
    }
    
    /**
     * An existing file is returned only if it passes the edit check, else null; an absent file
     * yields a plain handle for the builder to create.
     */
    private static IFile getWritableImplFile(IFolder folder, String implFileName)
    {
        IResource implResource = folder.findMember(implFileName);
        if(implResource != null && implResource.getType() == IResource.FILE){
          IFile implFile = (IFile)implResource;
          return ValidateEditUtil.validateEdit(new IFile[]{implFile}).isOK() ? implFile : null;
        } else{
          return folder.getFile(implFileName);
        }
    }
    
    private static final String COW_FILE_SUFFIX = "_wsdl.jar";
	/*-------------------------------------------------------------------------------------*
	 |  Private fields
	 *------------------------------------------------------------------------------------*/
	private IStructuredSelection 	_selection;
	/**
	 * Set only in addPages, so performFinish depends on the pages having been added first.
	 */
	private LocationPage		 	_locationPage;
	private IGenInfo				_wsdlInfo;
}
