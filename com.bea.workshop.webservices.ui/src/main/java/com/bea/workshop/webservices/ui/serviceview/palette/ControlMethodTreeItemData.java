/*
 * Leaf palette entry for one method of a control. It keeps the control's service description and
 * that description's web service control reference. A method counts as inherited when its
 * declaring type differs from the control's fully qualified type. That test chooses between the
 * inherited-delegate and delegate images, and it drives sorting: declared methods come first, then
 * inherited ones, each group ordered by method name. getParent builds a new ControlTreeData from
 * the description on every call.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.controls.ui.serviceview.ControlServiceDescription;
import com.bea.workshop.controls.ui.serviceview.ParentComponentReference;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.WebServiceControlReference;

import org.eclipse.swt.graphics.Image;

public class ControlMethodTreeItemData
	implements Comparable<ControlMethodTreeItemData>,
			   IControlPaletteData
{
	private ControlServiceDescription _descriptionParent;
	private WebServiceControlReference _referenceParent;
	private IControlMethod _child;
	
	public ControlMethodTreeItemData( final ControlServiceDescription parent,
								  	  final IControlMethod child )
	{
		assert parent != null;
		assert child != null;
		
		_descriptionParent = parent;
		ParentComponentReference ref = parent.getReference();
		assert ref != null;
		// The description's reference must be a WebServiceControlReference; with assertions off,
		// any other type fails at the cast below.
		assert ref instanceof WebServiceControlReference;
		_referenceParent = (WebServiceControlReference)ref;
		
		_child = child;

	}
	
	private WebServiceControlReference getReferenceParent()
	{
		return _referenceParent;
	}

	private ControlServiceDescription getDescriptionParent()
	{
		return _descriptionParent;
	}
	
	public IControlMethod getChild()
	{
		return _child;
	}
	
	/**
	 * Example: a declared "zeta" sorts before an inherited "alpha". Two declared methods "foo" and
	 * "bar" order as "bar" then "foo"; String.compareTo is case-sensitive, so "Zed" sorts before
	 * "apple".
	 */
	public int compareTo( final ControlMethodTreeItemData o )
	{
		
		/*
		 * put inherited methods at the end
		 */
		boolean otherInherited = o.isInherited();
		boolean thisInherited = isInherited();
		
		if( thisInherited && !otherInherited )
		{
			return 1;
		}
		else if( !thisInherited && otherInherited )
		{
			return -1;
		}
		
		IControlMethod otherControl = o.getChild();
		String otherLabel = otherControl.getMethodName();
		String thisLabel = getChild().getMethodName();
		
		return thisLabel.compareTo( otherLabel );
	}
	
	/**
	 * Builds a fresh parent node on each call and compares the declaring type with equals.
	 */
	private boolean isInherited()
	{
		IControlMethod method = getChild();
		
		ControlTreeData parent = getParent();
		
		return !( method.getDeclaringType().equals( parent.getFullyQualifiedType() ) );
	}
	
	public String getParentText()
	{
		return getReferenceParent().getReferenceLabel();
	}

	/**
	 * A leaf returns null rather than an empty array, so callers should consult hasChildren first.
	 */
	public ControlMethodTreeItemData[] getChildren()
	{
		return null;
	}
	
	public ControlTreeData getParent()
	{
		return new ControlTreeData( getDescriptionParent() );
	}

	public boolean hasChildren()
	{
		return false;
	}

	public Image getImage()
	{
		return isInherited() ?
					WebServicesUIPlugin.Images.INHERITED_DELEGATE.getImage() :
					WebServicesUIPlugin.Images.DELEGATE.getImage();
	}

	public String getText()
	{
		return getChild().getMethodName();
	}


}
