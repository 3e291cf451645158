/*
 * Palette handler that turns a clicked control method item into an action that generates a
 * delegate method for that method. The model, the editor and the palette item must all be
 * non-null; otherwise it logs a debug message and returns null.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.ui.serviceview.actions.GlobalActionSupport;
import com.bea.workshop.common.ui.serviceview.editor.ServiceViewEditor;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.GenerateDelegateMethodAction;

import org.eclipse.jface.action.Action;

/**
 * Adds control method from palette item click
 * 
 *
 */
public class NewControlMethodCommandHandler
	extends WebServiceCommandHandler
{

	protected Action getAction( final IWebServiceModel model,
								final ServiceViewEditor editor,
								final GlobalActionSupport support,
								final ControlMethodTreeItemData paletteItemModel )
	{
		if( model == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create GenerateDelegateMethodAction because model is null" );
			return null;
		}
		if( editor == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
								  	 "Unable to create GenerateDelegateMethodAction because editor is null" );
			return null;
		}
		
		if( paletteItemModel == null )
		{
			LoggingService.logDebug( WebServicesUIPlugin.getDefault(),
				 					 "Unable to create GenerateDelegateMethodAction because paletteItemModel is null" );
			return null;
		}
		
		// The label of the owning control reference and the method go into one-element arrays, so
		// index 0 of each forms a pair.
		String label = paletteItemModel.getParentText();
		IControlMethod method = paletteItemModel.getChild();
		
		// Takes the action support from the editor, not from the support parameter.
		return new GenerateDelegateMethodAction( editor.getGlobalActionSupport(),
											  	 model,
											  	 new String[]{label},
											  	 new IControlMethod[]{method} );

	}

}
