/*
 * Service-view component for a control reference, drawn with the ghosted control icon. Type, name,
 * diagnostics and inheritance come from the wrapped IControlReference. It exposes no calls, has no
 * outbound calls, is never top-level and ignores change-notifier registration. The context menu
 * offers only an edit-reference entry that opens the reference's source. A delete action exists
 * only for removable, non-inherited references, and the hover carries diagnostics without a Java
 * element.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.java.JavadocDesignHover;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.IServiceChangeNotifier;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.controls.ui.serviceview.IControlDescription;
import com.bea.workshop.webservices.core.model.IControlReference;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.OpenInSourceViewAction;
import com.bea.workshop.webservices.ui.serviceview.actions.RemoveControlReferenceAction;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Image;

public class InvalidControlReference
       extends AbstractServiceViewObject
       implements IServiceComponent, IMenuProvider, IASTNodeProvider,
                  IControlDescription, IDesignViewHoverProvider {

    /**
     * Supplies the "edit-reference" menu text.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader( InvalidControlReference.class );
    
    private IControlReference _controlRef;
    private WebServiceDescription _desc;
    
    public InvalidControlReference( WebServiceDescription desc, IControlReference controlRef ) {
        // These checks run only when assertions are enabled; otherwise null arguments are stored
        // as given.
        assert controlRef != null;
        assert desc != null;
        this._controlRef = controlRef;
        this._desc = desc;
    }

    public String getControlType() {
        return _controlRef.getFullyQualifiedType();
    }

    public String getName() {
        return _controlRef.getFieldName();
    }

    public Image getIcon() {
        return WebServicesUIPlugin.Images.GHOSTED_CONTROL.getImage();
    }

    /**
     * No call list exists for this component, so callers receive null.
     */
    public ICallList getCalls() {
        return null;
    }
    
    public boolean hasOutboundCalls()
    {
    	return false;
    }
    
    public boolean isTopLevel()
    {
    	return false;
    }

    public List<IDiagnostic> getDiagnostics() {
        return _controlRef.getDiagnostics();
    }

    /**
     * Registration and unregistration do nothing, so no change notifications come from this
     * object.
     */
    public void registerChangeNotifier( IServiceChangeNotifier notifier ) {
    }

    public void unregisterChangeNotifier() {
    }

    public boolean isInherited() {
        return _controlRef.isInherited();
    }

    public IAction getDoubleClickAction() {
        return null;
    }

    /**
     * No delete action for inherited references or ones the model says cannot be removed;
     * otherwise removal goes through the service description.
     */
    public IAction getDeleteAction() {
        if ( _controlRef.isInherited() || !_controlRef.canRemove() ) {
            return null;
        }

        return new RemoveControlReferenceAction( _desc, _controlRef );
    }

    public void buildContextMenu( IMenuManager menuManager ) {
        IAction editRefAction = null;
        // The declaring type is cast to IType so its resource can be opened as the file to edit.
        IType declaringType = (IType) _controlRef.getDeclaringType();
        ASTNode node = _controlRef.getASTNode();
        // Without an AST node the menu gets no entry at all.
        if ( node != null ) {
            editRefAction = new OpenInSourceViewAction( _controlRef.getASTNode(),
                                                        (IFile)declaringType.getResource() );
            editRefAction.setText( _resourceLoader.resource( "edit-reference" ) );
            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, editRefAction );

        }
    }

    public ASTNode getASTNode() {
        return _controlRef.getASTNode();
    }
    
    public IDesignViewHover getHover() {
        // The null Java element means the hover shows only the reference's diagnostics.
        return new JavadocDesignHover(null, getDiagnostics());
    }

    /**
     * There is no alternate hover for this component.
     */
    public IDesignViewHover getModifiedHover() {
        return null;
    }
}
