/*
 * Palette handler that builds the action for adding a control reference. Only the model is
 * required. The editor and palette item are unused, and the support argument is passed on
 * unchecked.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.NewControlReferenceAction;

import org.eclipse.jface.action.Action;

public class NewControlReferenceCommandHandler extends WebServiceCommandHandler
{

	protected Action getAction( final IWebServiceModel model,
								final ServiceViewEditor editor,
								final GlobalActionSupport support,
								final ControlMethodTreeItemData paletteItemModel )
	{
		if( model == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create NewControlReferenceAction because model is null" );
			return null;
		}
		
		return new NewControlReferenceAction( support, model );
	}
}
