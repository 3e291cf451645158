/*
 * Common view of the two control palette node kinds, giving each node's parent, children, label
 * and image.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import org.eclipse.swt.graphics.Image;

/**
 * Data mapping for Control palette
 * 
 *
 */
public interface IControlPaletteData
{
	
	ControlTreeData getParent();
	
	ControlMethodTreeItemData[] getChildren();
	
	boolean hasChildren();
	
	String getText();
	
	Image getImage();

}
