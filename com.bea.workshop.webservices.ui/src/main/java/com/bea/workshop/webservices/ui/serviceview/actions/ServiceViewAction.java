/*
 * Wraps a JFace action together with its web service model so the action can appear as a service
 * view object. run and isEnabled forward to the wrapped action, getUnderlyingObject exposes it,
 * and getAdapter supplies no adapters.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.ui.serviceview.model.IServiceViewObject;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import org.eclipse.jface.action.IAction;

/**
 * Action for ServiceView
 * 
 *
 */
public final class ServiceViewAction
	implements IServiceViewObject
{

	private final IAction _action;
	private final IWebServiceModel _model;

	public ServiceViewAction( final IAction action,
							  final IWebServiceModel model )
	{
		_action = action;
		_model = model;
	}
	
	public Object getUnderlyingObject()
	{
		return _action;
	}
	
	public Object getAdapter( final Class adapter )
	{
		return null;
	}
	
	public IWebServiceModel getModel()
	{
		return _model;
	}
	
	public void run()
	{
		_action.run();
	}

	public boolean isEnabled()
	{
		return _action.isEnabled();
	}
	
}
