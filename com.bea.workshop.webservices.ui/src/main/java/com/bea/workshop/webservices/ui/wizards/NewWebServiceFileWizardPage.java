package com.bea.workshop.webservices.ui.wizards;

import com.bea.workshop.common.filetemplate.core.FileTemplateDescriptor;
import com.bea.workshop.common.filetemplate.core.FileTemplateGenerationFailedException;
import com.bea.workshop.common.filetemplate.core.FileTemplateService;
import com.bea.workshop.common.filetemplate.core.IFileTemplateBean;
import com.bea.workshop.common.ui.wizards.ContainerContentProviderForJava;
import com.bea.workshop.common.ui.wizards.NewFileWizardPage;
import com.bea.workshop.common.util.StringUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.template.WebServiceTemplateBean;
import com.bea.workshop.webservices.core.util.WebServiceUtil;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import java.io.File;
import java.util.HashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * New Web Service File Wizard page.  This page is the first page that the user
 * will see and is where the filename is chosen and validated based on the 
 * chosen project.
 * 
 *
 */
public class NewWebServiceFileWizardPage
	extends NewFileWizardPage
{
	/**
	 * Set only by validateFile and cleared on every validatePage. It is shown only when the page
	 * is otherwise valid.
	 */
	private String _warningMsg = null;

	/**
	 * Appended to the plugin id to form "com.bea.workshop.webservices.ui.new_weblogic_ws_context".
	 */
	private static final String HELP_CONTEXT_ID = ".new_weblogic_ws_context";
	
	/**
	 * Create the page with the given name
	 * @param pageName The page name, i.e. "FilePage"
	 * @param selection The current ui selection
	 */
	public NewWebServiceFileWizardPage(
		String pageName,
		IStructuredSelection selection)
	{
		super(pageName, selection, 
			WebServicesUIPlugin.PLUGIN_ID + HELP_CONTEXT_ID);
	}

	 /**
	  * The file must be created in the workspace, so linking to an external location is not
	  * offered.
	  */
	 protected boolean allowLinking()
	 {
	 	return false;
	 }
	 

	/**
	 * Create a new web service file.  See <code>NewFileWizard</code> for more
	 * details. 
	 * @return IFile The newly created web service file, or null if it
	 *   was not generated
	 */
	public IFile createNewFile()
	{
		/* get the currently selected file */
		IFile file = getFile();
		
		/* the full path of the file holds the package name and class name */
		WebServiceTemplateBean bean = new WebServiceTemplateBean();
		bean.setPackageName(getPackageName(file.getParent()));
		// The class name is the file name without its extension, e.g. /proj/src/pkg/Foo.java gives
		// Foo.
		bean.setClassName(file.getFullPath().removeFileExtension().lastSegment());

		/* using the file template service create the new file using the template */
		FileTemplateDescriptor template = 
			FileTemplateService.getFileTemplateDescriptorByID(
				"com.bea.workshop.webservices.core.filetemplate.newWebService");
		try
		{
		 	bean.setOutputFileName(file.getName());
			// Drops the project segment, e.g. /proj/src/pkg becomes src/pkg.
			bean.setProjectRelativeOutputPath(
				file.getParent().getFullPath().removeFirstSegments(1).makeRelative());
			HashMap<String, IFileTemplateBean> context = new HashMap<String, IFileTemplateBean>(1);
			context.put("webServiceBean", bean);
			
		 	template.generate(file.getProject(), context, true);
		 	// Returned only when generation completed without an exception.
		 	return file;
		}
		catch (InterruptedException ie)
		{
			/* generation was cancelled */
		}
		catch (FileTemplateGenerationFailedException ftge)
		{
			WebServicesUIPlugin.log(ftge);
		}
		
		// Null means generation was cancelled or failed; failures have already been logged.
		return null;
	}
	
	/**
	 * Create the contents of this control.  In the case of an empty
	 * web service provider, an error message is given and the user
	 * is told of a pre-req (i.e. create a web service project)
	 * @param parent The container to create this control in
	 */
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		
		// The page is still built so the message can explain the missing prerequisite.
		if (isContentProviderEmpty() == true)
		{
			setErrorMessage(
				WebServicesUIMessages.getString("no-web-services-project-msg"));
		}
	}
	
	/**
	 * Create the content provider that will be used to create filter
	 * the directories that are presented to the user.  In this case
	 * only web service projects are allowed.
	 */
	protected ITreeContentProvider createContainerContentProvider()
	{
		return new ContainerContentProviderForJava()
		{
			protected boolean isValidProject(IProject project)
			{
				return WebServiceUtil.isWebServiceProject(project);
			}
		};
	}
	
	/**
	 * Validate the current state of the page.  Valid checks include:
	 * 	- no warnings or errors exist
	 *  - there are no warnings or errors along with a warning message
	 *  	to display to the user
	 */
	protected boolean validatePage()
	{
		/* the warning message should be recalculated every time */
		_warningMsg = null;
		
		/* first let the superclasses hava a go at this */
		boolean result = super.validatePage();
		
		// Errors take precedence; a warning replaces the message only when validation passed.
		if (result == true)
		{
			// Only validateFile sets this field, so it is non-null only if that check ran during
			// the superclass validation.
			if (_warningMsg != null)
			{
				/* valid, just with some warnings */
				setMessage(_warningMsg, WARNING);
			}
		}
		
		return result;
	}
	
	/**
	 * Using the selected container, file and class name determine
	 * if this is a valid web service location.  Check to see
	 * that this is a valid java class name.  If that's true
	 * then make sure that not only does the web service file
	 * not exist in the selected container but also that it wont
	 * overlap with some differently cased version.
	 */
	protected boolean validateFile(IFile file)
	{

		/* at a minimum, the parent must at least be a package */
		String pkgName = getPackageName(file.getParent());
		// Null means the parent is not a package or a source root.
		if (pkgName == null)
		{
			setErrorMessage(
				WebServicesUIMessages.getString(
					"NewWebServiceFileWizardPage.error.notPackage"));
			return false;
		}
		
		// An empty name means the default package, which is rejected.
		if (pkgName.equals("") == true)
		{
			setErrorMessage(
				WebServicesUIMessages.getString(
					"NewWebServiceFileWizardPage.error.defaultPackage"));
			return false;
		}
		
		if (!hasValidExtension(file))
		{
			setErrorMessage(
				WebServicesUIMessages.getFormattedString(
					"NewWebServiceFileWizardPage.error.fileNameExtension",
					getDefaultFileExtension()));
			return false;
		}
		
		/* make sure that it is a valid java identifier */
		StringBuffer message = new StringBuffer();
		String name = file.getName();
		// Strips the extension and its dot, e.g. "MyService.java" becomes "MyService". This relies
		// on the extension check above having passed.
		name = name.substring(
			0, name.length() - (file.getFileExtension().length() + 1));
		if (StringUtil.validateJavaIdentifier(name, message) == false)
		{
			setErrorMessage(message.toString());
			return false;
		}
		
		/* warn when the name doesn't start with an uppercase letter */
		if (Character.isLowerCase(name.charAt(0)))
		{
			// Only a warning; validation continues and can still succeed.
			_warningMsg = WebServicesUIMessages.getString(
				"NewWebServiceFileWizardPage.warning.lowerCaseFirstChar");
		}
		
		/* Make sure that the file doesn't exist */
		if (file.exists() == true)
		{
            setErrorMessage(
                WebServicesUIMessages.getString(
                    "NewWebServiceFileWizardPage.error.typeExists"));
            return false;
		}
	    
        /* if we are running on a case-sensitive system then we are ok */
        if (!"/".equals(File.separator))
        {
	        
            /* make sure there isn't another java file with a different case */ 
            String fileName = file.getName(); 
            // A missing parent or a closed project has no members to clash with, so the name is
            // accepted.
            IContainer container = file.getParent();
            if ( (container.exists() == false) ||
                 ((container.getType() == IResource.PROJECT) && 
                  (((IProject) container).isOpen() == false)) )
            {
                return true;
            }

            try
            {
                IResource[] resources = container.members();
                for (IResource rsrc : resources)
                {
                    // Only files are compared, ignoring case, so "foo.java" blocks "Foo.java".
                    if (IResource.FILE == rsrc.getType() && 
                        fileName.equalsIgnoreCase(rsrc.getName()))
                    {
                        setErrorMessage(
                            WebServicesUIMessages.getString(
                                "NewWebServiceFileWizardPage.error.caseInsensitiveTypeExists"));
                        return false;
                    }
                }
            }
            catch (CoreException ce)
            {
                // If the members cannot be listed, the page stays invalid rather than risk a
                // clash.
                LoggingService.logException(WebServicesUIPlugin.getDefault(), ce);
                return false;
            }
        }
		
		/* this is a valid web service file location */
		return true;
	}
	
	/**
	 * Return the package name that is provided by the container argument.  The
	 * result can be one of three values:
	 * 	- null if the container doesn't represent a package
	 *  - '' if the container represents the default package
	 *  - the fully qualied package name (e.g. 'build.dir.mypackage')
	 * @param container The container to check against
	 * @return String The fully qualified package name, or null
	 */
	private static String getPackageName(IContainer container)
	{
		IJavaElement elem = JavaCore.create(container);
		
		// A source root itself maps to the default package.
		if (elem instanceof IPackageFragmentRoot)
		{
			/* the default package */
			return "";
		}
		
		if (elem instanceof IPackageFragment)
		{
			/* a real package */
			return ((IPackageFragment) elem).getElementName();
		}
		
		/* at this point this is a directory that isn't
		 * a classpath entry or a part of the directory
		 * structure that sits before the package root
		 */
		return null;
		
	}		
}
