/*
 * Top-level palette node for one control referenced by a web service, wrapping the control's
 * service description and its web service control reference. Its label and sort key are the
 * reference's field name, and its image comes from the description. Children are the description's
 * calls whose underlying object is an IControlMethod, each wrapped as a ControlMethodTreeItemData
 * and sorted. hasChildren scans the same calls but stops at the first control method.
 */
package com.bea.workshop.webservices.ui.serviceview.palette;

import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.controls.core.model.IControlMethod;
import com.bea.workshop.controls.ui.serviceview.ControlServiceDescription;
import com.bea.workshop.controls.ui.serviceview.ParentComponentReference;
import com.bea.workshop.webservices.core.model.IControlReference;
import com.bea.workshop.webservices.ui.serviceview.WebServiceControlReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ControlTreeData
	implements Comparable<ControlTreeData>,
			   IControlPaletteData
{

	private ControlServiceDescription _description;
	private WebServiceControlReference _reference;
	
	public ControlTreeData( final ControlServiceDescription description )
	{
		assert description != null;
		
		_description = description;
		ParentComponentReference reference = _description.getReference();
		assert reference != null;
		// Only a WebServiceControlReference is accepted; with assertions off, any other type fails
		// at the cast.
		assert reference instanceof WebServiceControlReference;
		
		_reference = (WebServiceControlReference)reference;
	}
	
	private ControlServiceDescription getDescription()
	{
		return _description;
	}
	
	private WebServiceControlReference getReference()
	{
		return _reference;
	}
	
	private IControlReference getControlReference()
	{
		return getReference().getControlReference();
	}
	
	/**
	 * Method leaves compare each method's declaring type against this value to decide whether the
	 * method is inherited.
	 */
	public String getFullyQualifiedType()
	{
		return getControlReference().getFullyQualifiedType();
	}
	
	private List<ICall> getCalls()
	{
		return getDescription().getCalls().getCalls();
	}
	
	/**
	 * Case-sensitive field-name order, for example "accountCtrl" before "billingCtrl".
	 */
	public int compareTo( final ControlTreeData o )
	{
		String otherLabel = o.getControlReference().getFieldName();
		String thisLabel = getControlReference().getFieldName();
		
		return thisLabel.compareTo( otherLabel );
	}
	
	public ControlMethodTreeItemData[] getChildren()
	{
		List<ControlMethodTreeItemData> methods = new ArrayList<ControlMethodTreeItemData>();
		// Calls whose underlying object is not a control method are skipped.
		for( ICall call : getDescription().getCalls().getCalls() )
		{
			Object object = call.getUnderlyingObject();
			if( object instanceof IControlMethod )
			{
				methods.add( new ControlMethodTreeItemData( getDescription(),
														(IControlMethod)object ) );
			}

		}
		
		// Uses the leaves' ordering, so inherited methods end up after declared ones.
		Collections.sort( methods );
		
		// Sized exactly, so toArray fills this array; with no control methods the result is empty,
		// not null.
		ControlMethodTreeItemData[] methodArray = new ControlMethodTreeItemData[methods.size()];

		return methods.toArray( methodArray );
	}

	/**
	 * Root node, so it has no parent.
	 */
	public ControlTreeData getParent()
	{
		return null;
	}

	public boolean hasChildren()
	{

		for( ICall call : getCalls() )
		{
			Object object = call.getUnderlyingObject();
			if( object instanceof IControlMethod )
			{
				return true;
			}
		}
		
		return false;
	}

	public Image getImage()
	{
		return getDescription().getIcon();
	}

	public String getText()
	{
		return getControlReference().getFieldName();
	}

}
