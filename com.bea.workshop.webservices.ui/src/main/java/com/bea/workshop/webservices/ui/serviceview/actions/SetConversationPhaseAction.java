package com.bea.workshop.webservices.ui.serviceview.actions;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;

/**
 * Actions to set the conversation phase on a web method
 * 
 *
 */
public class SetConversationPhaseAction
	extends AbstractUndoableWebServiceAction
{

	private IWebMethod.Phase _phase;
	private IWebMethod _method;
	
	/**
	 * One check-box action per phase; text is its label, and it is checked when the method already
	 * has this phase.
	 */
	public SetConversationPhaseAction( final GlobalActionSupport actionSupport,
									   final IWebMethod method,
									   final IWebMethod.Phase phase,
									   final String text )
	{
		super( actionSupport, (IWebServiceModel)method.getModel(),
			   text, Action.AS_CHECK_BOX );

		assert method != null;
		assert phase != null;


		_method = method;
		setModelObject( _method );
		
		// Checked state and _phase are fixed here, so the action must be rebuilt after the
		// method's phase changes.
		IWebMethod.Phase currentPhase = _method.getConversationPhase();
		boolean checked = ( currentPhase == phase );
		setChecked( checked );
		// If the method is already checked, then set
		// the phase to null, which will turn it off
		_phase = ( checked ? null : phase );
		
		setEnabled( method.canSetConversationPhase() );
	}
	
	public IStatus performAction()
	{
	
		// For the checked phase this passes null, clearing the phase instead of setting it.
		return _method.requestSetConversationPhase( _phase );
	
	}



}
