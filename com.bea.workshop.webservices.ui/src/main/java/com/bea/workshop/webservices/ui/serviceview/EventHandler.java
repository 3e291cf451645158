/*
 * Adapts a core IEventHandler into a service-view call. Name, AST node, diagnostics and
 * removability are delegated to the wrapped handler. getJavaElement finds the matching Java
 * element, which feeds both hovers and the view's navigation. Most call properties are fixed
 * answers: not inbound, no data in or out, hence one-way, no signature string, no decorators, no
 * menu entries and no delete action. The diagnostic figure is an arrow reflecting read-only and
 * implemented state.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.ui.serviceview.figures.Arrow;
import com.bea.workshop.common.ui.serviceview.java.JavaSourceDesignHover;
import com.bea.workshop.common.ui.serviceview.java.JavadocDesignHover;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IDiagnosticFigure;
import com.bea.workshop.common.ui.serviceview.model.IJavaElementProvider;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.webservices.core.model.IEventHandler;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.serviceview.actions.OpenInSourceViewAction;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

public class EventHandler extends AbstractServiceViewObject implements ICall,
                                                                       IMenuProvider,
                                                                       IASTNodeProvider,
                                                                       IDesignViewHoverProvider,
                                                                       IJavaElementProvider {

    /**
     * Every delegated query reads from this handler.
     */
    private IEventHandler _handler;
    
    public EventHandler( IEventHandler handler ) {
        _handler = handler;
    }
    
    /**
     * Retriever for the wrapped event handler
     * @return the event handler
     */
    public IEventHandler getDelegate() {
        return _handler;
    }
    
    public String getName() {
        return _handler.getName();
    }
    
    public ASTNode getASTNode() {
        return _handler.getASTNode();
    }
    
    public IJavaElement getJavaElement() {
        // The compilation unit comes from the model's artifact, cast to IType; it is only used
        // when binding resolution fails.
        ICompilationUnit icu = ((IType) ((IWebServiceModel)_handler.getModel()).getArtifact()).getCompilationUnit(); 
        ASTNode node = _handler.getASTNode();
        if ( node != null ) {
            // The method binding is tried first; when it is null, the node's source range is
            // resolved with codeSelect, and anything other than exactly one element gives null.
            IMethodBinding binding = ((MethodDeclaration)node).resolveBinding();
            
            if ( binding != null )
                return binding.getJavaElement();
            
            try {
                IJavaElement[] elts = icu.codeSelect( node.getStartPosition(), node.getLength() );
                
                if ( elts.length != 1 )
                    return null;
                
                return elts[0];
            }
            catch ( JavaModelException e ) {
                // On a Java model failure the trace is printed and the method falls through to
                // return null.
                e.printStackTrace();
            }
        }
        return null;
    }
    
    public IDesignViewHover getHover() {
        return new JavadocDesignHover(getJavaElement(), getDiagnostics());
    }

    public IDesignViewHover getModifiedHover() {
        return new JavaSourceDesignHover(getJavaElement());
    }
    
    public Object getUnderlyingObject() {
        return _handler;
    }

    public boolean isInbound() {
        return false;
    }
    
    public boolean expectsData() {
        return false;
    }

    /**
     * returnsData is always false, so every event handler reports itself as one-way.
     */
    public boolean isOneway() {
        return !returnsData();
    }
    
    public boolean returnsData() {
        return false;
    }
    
    public String getSignatureAsString() {
        return null;
    }
    
    /**
     * Returns null rather than an empty list.
     */
    public List<ICallDecorator> getDecorators() {
        return null;
    }

    public void buildContextMenu( IMenuManager menuManager ) {
    }
    
    public List<IDiagnostic> getDiagnostics() {
        return _handler.getDiagnostics();
    }
    
    public IAction getLocalNavigationAction() {
        ASTNode node = _handler.getASTNode();
        if ( node == null )
            return null;
        
        // Opens the handler's AST node inside the file of its declaring type; null when no node
        // exists.
        return new OpenInSourceViewAction( node, (IFile)_handler.getDeclaringType().getResource() );
    }
    
    public IAction getDefaultNavigationAction() {
        return getLocalNavigationAction();
    }
    
    public boolean isImplemented() {
        return true;
    }
    
    /**
     * Double-click, default and local navigation all resolve to the same open-in-source action.
     */
    public IAction getDoubleClickAction() {
        return getDefaultNavigationAction();
    }
    

    public IAction getDeleteAction() {
        return null;
    }
    
    /**
     * Read-only exactly when the wrapped handler reports that it cannot be removed.
     */
    public boolean isReadOnly() {
        return !_handler.canRemove();
    }
    
    public IDiagnosticFigure createDiagnosticFigure() {
        // Passes true for implemented, since isImplemented always answers true.
        return new Arrow( this, isReadOnly(), isImplemented() );
    }
    
    public boolean isExternalDefintion() {
        return false;
    }

}
