package com.bea.workshop.webservices.ui.util;

import com.bea.workshop.webservices.core.util.WebServiceUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IActionFilter;

/**
 * Supplies the IActionFilter the workbench uses to test the isWebServiceProjectMember property on
 * selected objects.
 */
public class WebServiceAdapterFactory implements IAdapterFactory
{
	/** a property that the UI is interested in */
	private static final String PROPERTY_IS_WEB_SERVICE_PROJECT_MEMBER = "isWebServiceProjectMember";
	
	/** the single action filter provided by this adapter factory */
	private static final IActionFilter ACTION_FILTER = new IActionFilter()
	{
		/**
		 * Test the given property.  A translation of 'isWebServiceProjectMember' is:
		 * "does the provided object correspond to a web service project member"
		 * @param target 
		 * @param name
		 * @param value
		 */
		public boolean testAttribute(Object target, String name, String value)
		{
			// Any other property name, or a target that is not an IResource, tests false.
			if ((name.equals(PROPERTY_IS_WEB_SERVICE_PROJECT_MEMBER)) &&
				(target instanceof IResource))
			{
				IResource resource = (IResource)target;
				// The test is per project: every resource in a web service project matches,
				// including the project itself.
				IProject project = resource.getProject();
				return WebServiceUtil.isWebServiceProject(project);
			}
			
			/* at this point we didn't match the property we are interested in */
			return false;
		}
	};
	
	/** the list of adapters provided by this factory (i.e. the action filter) */
	private static final Class[] ADAPTER_LIST = new Class[] { IActionFilter.class };

	/**
	 * Return an adapter that will test a property state according to
	 * the UI metadata.  See 'IActionFilter' for more information.
	 * @param adaptableObject The object that will be adapted
	 * @param adapterType The type of adapter that the UI is requesting
	 * @return Object The <code>IActionFilter</code> used by the UI
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		/* the UI is only interested in the IActionFilter interface */
		if (adapterType.equals(IActionFilter.class))
		{
			/* the same action filter is used for every adaptable */
			return ACTION_FILTER;
		}
		
		/* we aren't going to provide any other adapters */
		return null;
	}

	/**
	 * Return the list of adapter types that this factory can provide.  In this
	 * case just the <code>IActionFilter</code> interface is returned.
	 * @return Class[]
	 */
	public Class[] getAdapterList()
	{
		// The shared array is returned directly; callers must not modify it.
		return ADAPTER_LIST;
	}

}
