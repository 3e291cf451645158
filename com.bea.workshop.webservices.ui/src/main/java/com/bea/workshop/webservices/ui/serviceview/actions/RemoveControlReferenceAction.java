/*
 * Undoable action that removes one control reference from its web service model. The model is
 * taken from the reference itself, and the reference is registered as the action's model object.
 * Enablement reflects canRemove at construction, and performAction returns the status of the
 * removal request without changing it.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IControlReference;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.serviceview.WebServiceDescription;

import org.eclipse.core.runtime.IStatus;

public class RemoveControlReferenceAction
	extends AbstractUndoableWebServiceAction
{
	private static ResourceLoader _resourceLoader =
		new ResourceLoader( RemoveControlReferenceAction.class );

	private IControlReference _controlRef;

	public RemoveControlReferenceAction( WebServiceDescription desc,
										 IControlReference controlRef )
	{
		// The reference's model must be an IWebServiceModel for this cast.
		super( desc.getGlobalActionSupport(),
			   (IWebServiceModel)controlRef.getModel() );

		_controlRef = controlRef;
		setModelObject( _controlRef );

		setText( _resourceLoader.resource( "remove-reference" ) );
		setEnabled( _controlRef.canRemove() );
	}

	protected IStatus performAction()
	{

		return _controlRef.requestRemove();

	}


}
