package com.bea.workshop.webservices.ui.util;

import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Images that are used throughout the webservices editor.
 *
 */
public class Images
{	
	/**
	 * Static fields initialize in textual order, so this must stay above every create() call or
	 * those calls would resolve against null.
	 */
	private static URL ImageFolderURL = 
		WebServicesUIPlugin.getDefault().getBundle().getEntry("/icons/");
		
	/** decorative graphic for web services */
	public static final ImageDescriptor DEC_WEB_SERVICE =
		create("wspdec.gif");

	/**
	 * Returns an <code>ImageDescriptor</code> for the file with the provided relative path.
	 */
	private static ImageDescriptor create(String name)
	{
		try
		{
			URL url = new URL(ImageFolderURL, name);
			return ImageDescriptor.createFromURL(url);
		}
		catch (MalformedURLException e)
		{
			// A bad name yields the placeholder image instead of failing the class's static
			// initialization.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
}
