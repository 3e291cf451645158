package com.bea.workshop.webservices.ui.wizards;

import com.bea.workshop.common.ui.wizards.NewFileWizard;
import com.bea.workshop.common.ui.wizards.NewFileWizardPage;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

/**
 * New web service file wizard.  The wizard will allow the user to 
 * generate a blank web service file.
 *
 */
public class NewWebServiceFileWizard extends NewFileWizard
{
	/**
	 * Create a web service file wizard.
	 */
	public NewWebServiceFileWizard()
	{
		/* get the dialog that is used for the overall
		 * meta data of the wizard (title, window name, etc...)
		 */
		setDialogSettings(WebServicesUIPlugin.getDefault().getDialogSettings());
		// The title and the page title and description below come from the plugin's message
		// bundle.
		setWindowTitle(
			WebServicesUIMessages.getString("NewWebServiceFileWizard.title"));
		
		/* set the image that will be used by the wizard */
		setDefaultPageImageDescriptor(
			WebServicesUIPlugin.Images.NEW_WS_WIZ.getImageDescriptor());
	}	
	
	/**
	 * Called by the NewFileWizard base to build its file page.
	 */
	public NewFileWizardPage createFilePage()
	{
		// The current selection lets the page preselect a container.
		NewFileWizardPage page = new NewWebServiceFileWizardPage ( "FilePage", getSelection() );
		page.setTitle(WebServicesUIMessages.getString("NewWebServiceFileWizardPage.title") );
		page.setDescription( WebServicesUIMessages.getString("NewWebServiceFileWizardPage.description" ) );
		return page;
	}
}
