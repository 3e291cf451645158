/*
 * Palette command handler that builds the action for adding a callback. Both the model and the
 * editor must be non-null; if either is missing, it logs a debug message and returns null instead
 * of an action. The support and palette item arguments are not used.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.NewCallbackAction;

import org.eclipse.jface.action.Action;

public class NewCallbackCommandHandler extends WebServiceCommandHandler
{

	protected Action getAction( final IWebServiceModel model,
								final ServiceViewEditor editor,
								final GlobalActionSupport support,
								final ControlMethodTreeItemData paletteItemModel )
	{
		if( model == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create NewCallbackAction because model is null" );
			return null;
		}
		if( editor == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create NewCallbackAction because editor is null" );
			return null;
		}
		// The new action gets its enablement from the model's state at this moment.
		return new NewCallbackAction( model, editor );
	}
}
