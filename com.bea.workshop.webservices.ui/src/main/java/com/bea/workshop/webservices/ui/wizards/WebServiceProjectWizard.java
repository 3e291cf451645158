package com.bea.workshop.webservices.ui.wizards;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.m7.wide.jwebapp.project.facet.WebProjectAppXRayEnabler;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jst.servlet.ui.project.facet.WebProjectFirstPage;
import org.eclipse.jst.servlet.ui.project.facet.WebProjectWizard;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

/**
 * The creation wizard for a new web service project.
 *  
 */
public class WebServiceProjectWizard extends WebProjectWizard
{    
    /**
     * This facet is added to every new project's required facets in setData.
     */
    private static final String STANDARD_WEB_SERVICES_FACET_ID = "workshop.webservices";

	private static final String WLS_WEB_FACET_ID = "wls.web";
	
	/**
	 * updatePreset uses the 10.0 preset unless the runtime's latest WLS web facet version is
	 * "9.2".
	 */
	private static final String PROJECT_PRESET_ID_10_0 = 
	    "wls.web.preset.annotatedWebServicesRecommended.10.0";

	private static final String PROJECT_PRESET_ID_9_2 = 
		"wls.web.preset.annotatedWebServicesRecommended.9.2";

	/** the com.bea.workshop.webservices.ui resources */
	private static final ResourceLoader _resourceLoader = 
		new ResourceLoader(WebServiceProjectWizard.class);
	
	private IProjectFacet _webServiceFeatureFacet;

	private IProjectFacet _wlsWebFacet;

	
	/**
	 * Create the wizard.
	 * @param model - data model to drive this wizard.
	 */
	public WebServiceProjectWizard(IDataModel model)
	{
	    super(model);
	    
	    /* setup the wizard */
	    setWindowTitle(_resourceLoader.resource("window-title"));  
	    // Runs after super(model) so the inherited model is already set.
	    setData();
	}
	
    /**
     * Create the wizard with the default data model.
     */
    public WebServiceProjectWizard()
    {
        // The model may be null here; setData then only looks up the facets.
        setWindowTitle(_resourceLoader.resource("window-title"));  
        setData();
    }
	
	/**
	 * Look up the facets used by this wizard and, when a model is present,
	 * add the web services facet to its required facets.
	 */
	private void setData()
	{
	    /* get the facet that represents the web services variant of a feature facet.
	     * at this point it is true that the facet would actually exist, so the only
	     * way for there to be a problem is for the manager to be mis-behaving
	     */
	    _webServiceFeatureFacet = 
	        ProjectFacetsManager.getProjectFacet(STANDARD_WEB_SERVICES_FACET_ID);
	    // Asserts are checked only when enabled; otherwise a null facet surfaces later in
	    // updatePreset or getTemplate.
	    assert (_webServiceFeatureFacet != null) : 
	        "Unable to locate facet " + STANDARD_WEB_SERVICES_FACET_ID;
	    
	    /* get the facet that represents WLS */
        _wlsWebFacet = ProjectFacetsManager.getProjectFacet(WLS_WEB_FACET_ID);
        assert (_wlsWebFacet != null) : "Unable to locate facet " + WLS_WEB_FACET_ID;
        
        if (model != null)
	    {
	    	/* initialize the model's required facets */
	    	Collection requiredFacets = new ArrayList();
	    	
	    	// The property must hold a collection; it is copied so the model's own collection is
	    	// not changed in place.
	    	requiredFacets.addAll((Collection) model.getProperty(
    			"FacetProjectCreationDataModelProvider.REQUIRED_FACETS_COLLECTION"));
    	
	    	/* add in the web services specific version */ 
	    	requiredFacets.add(_webServiceFeatureFacet);
	    	// Replaces the collection so the model registers the new required facet.
	    	model.setProperty(
	    			"FacetProjectCreationDataModelProvider.REQUIRED_FACETS_COLLECTION",
	    			requiredFacets);
	    }
	}

	
	protected ImageDescriptor getDefaultPageImageDescriptor()
	{
		return WebServicesUIPlugin.Images.WEB_PROJ_WIZ.getImageDescriptor();
	}
	
	
	protected IWizardPage createFirstPage()
	{
        IWizardPage firstPage = new WebServicesFirstPage ( model );
        firstPage.setDescription( _resourceLoader.resource("page-description"));
        firstPage.setTitle( _resourceLoader.resource("page-title"));
        return firstPage;	
	}
	
    protected IFacetedProjectTemplate getTemplate()
    {
		/* The 10.0 template is used unless the runtime's latest supported
		 * WLS web facet version is "9.2", as in updatePreset.
		 */
		IRuntime runtime = getRuntime();
		// Used unless the runtime's latest WLS web facet version is 9.2.
		String templateId = "template.wlw.webservices.10.0";

		if (runtime != null)
		{
			try
			{
				// A CoreException, or a runtime without the WLS web facet, keeps the default template.
				IProjectFacetVersion pfv = _wlsWebFacet.getLatestSupportedVersion(runtime);
				if (pfv != null && pfv.getVersionString().equals("9.2"))
				{
					templateId = "template.wlw.webservices.9.2"; 
				}
			}
			catch (CoreException ce)
			{
				/* keep the default template */ 
			}
		}

        return ProjectFacetsManager.getTemplate(templateId);
    }
    
	/**
	 * Perform the finish operation on the wizard.
	 * @return boolean
	 */
	public boolean performFinish()
	{
		return super.performFinish();
	}
	
	
	/**
	 * Performing the actual creation of this project and enable AppXRay on it.
	 */
	protected void performFinish(IProgressMonitor monitor) throws CoreException
	{
        /* setup the progress */
		monitor.setTaskName(_resourceLoader.resource("page-title"));
		
		WebProjectAppXRayEnabler enabler = WebProjectAppXRayEnabler.getInstance(false);
		// Fails before any project is created if the enabler is unavailable.
		if (null == enabler)
		{
			IStatus status = new Status(IStatus.ERROR, Platform.PI_RUNTIME,
					1, "error enabling AppXRay", null);
			throw new CoreException(status);
		}
		
		try
		{
			// preFinish runs before the project is created, and postFinish always runs, even when
			// creation or enabling throws.
			enabler.preFinish();
            
			super.performFinish(monitor);

			// fproj is used only after the superclass finish has run.
			enabler.enableAppXRay(fproj, monitor);
		}
		finally
		{
			enabler.postFinish();
		}

        /* refresh the project */
        fproj.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
	
	protected void setRuntimeAndDefaultFacets(IRuntime runtime) {
		// The runtime and default facets must be set first, because the preset depends on the
		// primary runtime.
		super.setRuntimeAndDefaultFacets(runtime);
		
		updatePreset();
	}
	
	private IRuntime getRuntime(){
		// Null when no targeted runtime is selected.
		return getModel().getTargetedRuntimesDataModel().getPrimaryRuntime();
	}
	private void updatePreset() {
		// Update the selected preset
		try {
			IRuntime runtime = getRuntime();

			// Without a runtime that supports the web services facet, the preset is cleared.
			if (runtime != null && runtime.supports(_webServiceFeatureFacet)) {
				facetsSelectionPage.getSelectedProjectFacets();
				
				IProjectFacetVersion pfv = _wlsWebFacet
						.getLatestSupportedVersion(runtime);
				String presetId = PROJECT_PRESET_ID_10_0;
				// Only "9.2" selects the 9.2 preset; every other version gets 10.0.
				if (pfv != null && pfv.getVersionString().equals("9.2")){
					presetId = PROJECT_PRESET_ID_9_2;
				}
				
				IPreset projectPreset = ProjectFacetsManager.getPreset(presetId);
				
				facetsSelectionPage.setInitialPreset(projectPreset);
				facetsSelectionPage.panel.selectPreset(projectPreset);
			} else {
				facetsSelectionPage.setInitialPreset(null);
				facetsSelectionPage.panel.selectPreset(null);
			}
		} catch (CoreException ce) {
			// A failed lookup is logged and leaves the current preset selection in place.
			LoggingService.logFatal(WebServicesUIPlugin.getDefault(), ce);
		}

	}

	/**
	 * First page of the web services project wizard.  
	 * 
	 */
	private class WebServicesFirstPage
	    extends WebProjectFirstPage
	{	    
		/**
		 * Create the first page using a datamodel.  The datamodel will be used to
		 * store the current page state and is a common pattern used by the 
		 * WTP wizards.
		 * @param model The data model for this page
		 */
		private WebServicesFirstPage(IDataModel model)
		{
			super (model, _resourceLoader.resource("page-title"));
			// Shares the wizard's banner image.
			setImageDescriptor(
			        WebServiceProjectWizard.this.getDefaultPageImageDescriptor());
		}
		
		/**
		 * Only delegates to the superclass.
		 */
		protected void exit()
		{
			super.exit();
		}
		
		protected void enter()
		{
			super.enter();
		}

	}

}
