/*
 * Service-view model object for a web method on a callback, defined outside the service class. It
 * reports the call as outbound, implemented and externally defined, and it places its decorators
 * left, left-center and right, with no message-buffer decorator. The context menu always offers
 * edit-source when an AST node exists. Signature, conversation-phase and one-way actions are added
 * only for methods that are neither inherited nor read-only. Signature edits work on the model's
 * callback artifact type.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ui.serviceview.java.ISignatureEditConfirmation;
import com.bea.workshop.common.ui.serviceview.java.MethodSignatureHelper;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.serviceview.actions.AbstractUndoableWebServiceAction;
import com.bea.workshop.webservices.ui.serviceview.actions.EditMethodSignatureAction;
import com.bea.workshop.webservices.ui.serviceview.actions.OpenInSourceViewAction;
import com.bea.workshop.webservices.ui.serviceview.actions.SetConversationPhaseAction;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public final class CallbackServiceWebMethod extends WebMethod {

    /**
     * Keyed on WebMethod.class, so strings such as "edit-source" come from WebMethod's resources
     * rather than this class's.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader( WebMethod.class );

    public CallbackServiceWebMethod( IWebMethod webMethod, WebServiceDescription desc ) {
        super( webMethod, desc );
    }

    @Override
    public boolean isInbound() {
        return false;
    }

    @Override
    public boolean isImplemented() {
        return true;
    }

    @Override
    public boolean isExternalDefintion() {
        return true;
    }
    
    @Override
    protected ICallDecorator.Location getBufferDecoratorLocation() {
        return ICallDecorator.Location.Left;
    }

    @Override
    protected ICallDecorator.Location getPhaseDecoratorLocation() {
        return ICallDecorator.Location.LeftCenter;
    }
    
    @Override
    protected ICallDecorator.Location getInheritanceDecoratorLocation() {
        return ICallDecorator.Location.Right;
    }

    @Override
    public IAction getDefaultNavigationAction() {
        IWebMethod webMethod = getWebMethod();
        ASTNode node = webMethod.getASTNode();
        // With no AST node there is nothing to open, so null is returned and callers such as
        // buildContextMenu must check for it.
        if (node == null) {
            return null;
        }

        return new OpenInSourceViewAction( node, (IFile) webMethod.getDeclaringType().getResource() );
    }

    /**
     * Left empty so callback methods get no message-buffer decorator.
     */
    @Override
    protected void addMessageBufferDecorator( List<ICallDecorator> decorators ) {
    }

    @Override
    public void buildContextMenu( IMenuManager menuManager ) {

        IAction editSourceAction = getDefaultNavigationAction();
        if ( editSourceAction != null ) {
            editSourceAction.setText( _resourceLoader.resource( "edit-source" ) );
            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, editSourceAction );
        }

        IWebMethod method = getWebMethod();
        // Inherited or read-only methods get only the edit-source entry.
        if ( method.isInherited() || method.isReadOnly() ) {
            return;
        }

        IAction editSignatureAction = new EditMethodSignatureAction( this );
        menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, editSignatureAction );

        menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, new Separator() );

        // Adds Continue and Finish phase actions, both built with the service description's global
        // action support, followed by a separator.
        if ( method.canSetConversationPhase() )
        {
            IAction setContinuePhaseAction = new SetConversationPhaseAction( getServiceDescription().getGlobalActionSupport(),
                    getWebMethod(), IWebMethod.Phase.Continue, _resourceLoader.resource( "continue-conversation" ) );

            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, setContinuePhaseAction );

            IAction setFinishPhaseAction = new SetConversationPhaseAction( getServiceDescription().getGlobalActionSupport(),
                    getWebMethod(), IWebMethod.Phase.Finish, _resourceLoader.resource( "finish-conversation" ) );

            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, setFinishPhaseAction );
            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, new Separator() );
        }

        if ( method.canSetOneWay() )
        {
            // The current setting is captured when the menu is built; the action requests its
            // opposite, and the check box shows this captured value.
            final boolean oneWay = method.isOneWay();

            // check box action that toggles the one-way setting of the method
            AbstractUndoableWebServiceAction onewayAction = new AbstractUndoableWebServiceAction( getServiceDescription().getGlobalActionSupport(),
                    (IWebServiceModel)method.getModel(), _resourceLoader.resource( "oneway" ), IAction.AS_CHECK_BOX )
            {
                @Override
                public IStatus performAction()
                {
                    return method.requestSetOneWay( !oneWay );
                }
            };
            onewayAction.setModelObject( method );
            onewayAction.setChecked( oneWay );
            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, onewayAction );
            menuManager.appendToGroup( GEFActionConstants.GROUP_EDIT, new Separator() );
        }
    }

    @Override
    public ISignatureEditorContext getSignatureEditorContext() {
        // The cast assumes the web method's AST node is a method declaration.
        final MethodDeclaration primaryASTNode = (MethodDeclaration)getWebMethod().getASTNode();

        IWebServiceModel model = (IWebServiceModel)getWebMethod().getModel();
        // The signature is edited in the compilation unit of the model's callback artifact, and
        // the confirmation is bound to that same type.
        IType type = model.getCallbackArtifact();

        ICompilationUnit primaryICU = type.getCompilationUnit();

        ISignatureEditConfirmation confirmation = new WebServiceSignatureEditConfirmation(model, type);
        // Only the primary AST node and compilation unit are passed; the two remaining arguments
        // are null.
        MethodSignatureHelper helper = new MethodSignatureHelper( primaryASTNode, primaryICU, null, null );
        helper.setSignatureEditConfirmation( confirmation );
        return helper;
    }
}
