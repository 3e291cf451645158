/*
 * Adds a new web method to the model's web service under a generated name, then hands the new
 * method on to editing once the model reports it. Enablement is computed once in each constructor:
 * the model must have been updated and be in a valid state, and the service must allow new
 * methods. performAction first builds a name that differs from every current method name. It then
 * registers a mapper that picks out the method with that name from a model event. Only after that
 * does it request the add, so the event raised by the add is already being watched.
 */
package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.model.ModelEvent;
import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;

public class NewWebMethodAction
	extends EditorAwareAction
{
	/**
	 * One loader, shared by every instance, supplies the action text and the base for generated
	 * method names.
	 */
	private static ResourceLoader _resourceLoader =
		new ResourceLoader( NewWebMethodAction.class );

	public NewWebMethodAction( final GlobalActionSupport actionSupport,
							   final IWebServiceModel model,
							   final IServiceChangeNotifier notifier )
	{
		super( actionSupport, model, notifier );

		// Evaluated only here, so later model changes do not alter enablement unless something
		// else calls setEnabled.
		setEnabled( _model.hasBeenUpdated() && _model.isValidState() &&
					_model.getWebService().canAddWebMethod() );
		setText( _resourceLoader.resource( "new-webmethod" ) );
	}

	/**
	 * Delegates with a null editor.
	 */
	public NewWebMethodAction( final IWebServiceModel model )
	{
		this( model, null );
	}

	public NewWebMethodAction( final IWebServiceModel model,
							   final ServiceViewEditor editor )
	{
		super( model, editor );

		setEnabled( _model.hasBeenUpdated() && _model.isValidState() &&
					_model.getWebService().canAddWebMethod() );
		setText( _resourceLoader.resource( "new-webmethod" ) );
	}

	public IStatus performAction()
	{
		IWebService ws = _model.getWebService();

		// Checked only when assertions are enabled; otherwise a null service fails on the
		// getMethods call while the name arguments are being evaluated.
		assert ws != null;

		/*
		 * get default method name
		 */
		final String actualName =
			MethodNameUtil.getNextMethodName( (IType) _model.getArtifact(),
											  _resourceLoader.resource( "webmethod-name" ),
											  getExistingWebMethodNames( ws ) );


		/*
		 * register listener that picks out the newly added method
		 */
		registerNotifier( new EditNewElementListener.IModelEventMapper<IWebMethod>()
		{
			// Yields the event source only when it is an IWebMethod whose name equals the
			// generated name; every other event maps to null, so unrelated model changes are
			// ignored.
			public IWebMethod getElement( final ModelEvent event )
			{
				Object source = event.getSource();
				if( source != null )
				{
					if( source instanceof IWebMethod )
					{
						IWebMethod method = (IWebMethod)source;
						if( method.getMethodName().equals( actualName ) )
						{
							return method;
						}
					}
				}
				return null;
			}

		} );


		// The status of the add request is returned unchanged, so a refused add reaches the caller
		// as a status rather than an exception.
		return ws.requestAddWebMethod( actualName );

	}

	/**
	 * Collects names in the service's method order, keeping any duplicates; a service with no
	 * methods gives an empty list.
	 */
	private List<String> getExistingWebMethodNames( IWebService ws )
	{
		ArrayList<String> names = new ArrayList<String>();
		for( IWebMethod method : ws.getMethods() )
		{
			names.add( method.getMethodName() );
		}

		return names;
	}



}
