/*
 * Palette handler that builds a NewWebMethodAction. Both the model and the editor must be
 * non-null; otherwise it logs a debug message and returns null. The support and palette item
 * arguments are ignored.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.NewWebMethodAction;

import org.eclipse.jface.action.Action;

public class NewWebMethodCommandHandler extends WebServiceCommandHandler
{

	protected Action getAction( final IWebServiceModel model,
								final ServiceViewEditor editor,
								final GlobalActionSupport support,
								final ControlMethodTreeItemData paletteItemModel )
	{
		if( model == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create NewWebMethodAction because model is null" );
			return null;
		}
		if( editor == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create NewWebMethodAction because editor is null" );
			return null;
		}
		// With the model-and-editor constructor, the action's enablement is fixed from the model
		// state at this point.
		return new NewWebMethodAction( model, editor );
	}
}
