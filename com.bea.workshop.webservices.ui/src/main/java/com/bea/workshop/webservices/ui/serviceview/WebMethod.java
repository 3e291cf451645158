/*
 * Presents one web-service method (an IWebMethod plus its WebServiceDescription) as a call in the
 * service view, giving the diagram decorators, hovers, a context menu, navigation and a
 * signature-editing context. Most answers come from the IWebMethod and from the IWebServiceModel
 * reached through its getModel(), whose artifact is cast to an IType to find the compilation unit
 * and project. Menu actions change the model through runRequest inside undoable actions that share
 * the description's global action support. Java elements are resolved from the method
 * declaration's binding, then from a code selection over its source range, and with no AST node
 * from a lookup by declaring type, name and parameter types.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ast.ReaderUtil;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.model.ISingleEditRequest;
import com.bea.workshop.common.model.ModelEditException;
import com.bea.workshop.common.ui.serviceview.figures.Arrow;
import com.bea.workshop.common.ui.serviceview.java.ISignatureEditConfirmation;
import com.bea.workshop.common.ui.serviceview.java.JavaSourceDesignHover;
import com.bea.workshop.common.ui.serviceview.java.JavadocDesignHover;
import com.bea.workshop.common.ui.serviceview.java.MethodSignatureHelper;
import com.bea.workshop.common.ui.serviceview.model.AbstractServiceViewObject;
import com.bea.workshop.common.ui.serviceview.model.DefaultCallDecorator;
import com.bea.workshop.common.ui.serviceview.model.DefaultInheritedCallDecorator;
import com.bea.workshop.common.ui.serviceview.model.DefaultOverridingCallDecorator;
import com.bea.workshop.common.ui.serviceview.model.IASTNodeProvider;
import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallDecorator;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHover;
import com.bea.workshop.common.ui.serviceview.model.IDesignViewHoverProvider;
import com.bea.workshop.common.ui.serviceview.model.IDiagnosticFigure;
import com.bea.workshop.common.ui.serviceview.model.IMenuProvider;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorContext;
import com.bea.workshop.common.ui.serviceview.model.ISignatureEditorProvider;
import com.bea.workshop.common.util.ObjectUtil;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.jdt.ClassUtil;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebService;
import com.bea.workshop.webservices.core.model.IWebServiceModel;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;
import com.bea.workshop.webservices.ui.serviceview.actions.AbstractUndoableWebServiceAction;
import com.bea.workshop.webservices.ui.serviceview.actions.DeleteWebMethodAction;
import com.bea.workshop.webservices.ui.serviceview.actions.EditMethodSignatureAction;
import com.bea.workshop.webservices.ui.serviceview.actions.OpenInSourceViewAction;
import com.bea.workshop.webservices.ui.serviceview.actions.SetConversationPhaseAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Image;

public class WebMethod extends AbstractServiceViewObject implements
    ICall, IMenuProvider, IDesignViewHoverProvider, ISignatureEditorProvider, IASTNodeProvider {
    
    /**
     * Shared by every instance; supplies the menu labels by resource key.
     */
    private static ResourceLoader _resourceLoader = new ResourceLoader (WebMethod.class);
    private IWebMethod _method;
    /**
     * Supplies the global action support that the undoable menu actions and the delete action
     * register with.
     */
    private WebServiceDescription _desc;

    public WebMethod (IWebMethod method, WebServiceDescription desc) {
        _method = method;
        _desc = desc;
    }

    public WebServiceDescription getWebServiceDescription() {
        return _desc;
    }

    public String getName() {
        return _method.getName();
    }

    public IWebMethod getWebMethod() {
        return _method;
    }

    public WebServiceDescription getServiceDescription() {
        return _desc;
    }

    public Object getUnderlyingObject() {
        return getWebMethod();
    }

    /**
     * A web method is always drawn as an inbound call.
     */
    public boolean isInbound() {
        return true;
    }

    /**
     * Builds a MethodSignatureHelper over the implementation's method declaration and, when the
     * method also has an interface declaration, over that one too, each with its own confirmation
     * so one signature edit can cover both units.
     */
    public ISignatureEditorContext getSignatureEditorContext() {
        IWebServiceModel model = (IWebServiceModel) _method.getModel();
        IType modelType = (IType) model.getArtifact();
        MethodDeclaration primaryASTNode = 
            (MethodDeclaration) _method.getASTNode();
        ICompilationUnit primaryICU = modelType.getCompilationUnit();
        ISignatureEditConfirmation primaryConfirmation =
            new WebServiceSignatureEditConfirmation(model, modelType);
        
        MethodDeclaration secondaryASTNode =
            (MethodDeclaration) _method.getInterfaceASTNode();
        ICompilationUnit secondaryICU = null;
        ISignatureEditConfirmation secondaryConfirmation = null;

        // The interface type is looked up by its name from the web service, in the same project as
        // the implementation's compilation unit.
        if (secondaryASTNode != null) {
            String interfaceTypeName = model.getWebService().getServiceEndpointInterfaceType();
            assert (interfaceTypeName != null) : "Got an interface ast node for webmethod, but no interface type";
            IType interfaceType = ClassUtil.getType(interfaceTypeName, primaryICU.getJavaProject().getProject());

            secondaryICU = interfaceType.getCompilationUnit();
            assert (secondaryICU != null) : "Expected interfaceType to have an ICompilationUnit: " + interfaceType.getFullyQualifiedName();
            secondaryConfirmation =
                new WebServiceSignatureEditConfirmation(model, interfaceType);
        }
        MethodSignatureHelper helper =
            new MethodSignatureHelper(primaryASTNode, primaryICU, secondaryASTNode,
                secondaryICU);
        helper.setSignatureEditConfirmation(primaryConfirmation);
        // Without an interface declaration the helper gets only the primary confirmation.
        if (secondaryConfirmation != null) {
            helper.setSecondarySignatureEditConfirmation(secondaryConfirmation);
        }
        return helper;
    }

    public String getSignatureAsString() {
        // A string form of the signature is not supported.
        return null;
    }

    public ASTNode getASTNode() {
        return _method.getASTNode();
    }

    public boolean isOneway() {
        return _method.isOneWay();
    }
    
    /**
     * True when the method has at least one parameter type.
     */
    public boolean expectsData() {
    	List<String> params = _method.getParameterTypes();
    	return !params.isEmpty();
    }
    
    /**
     * False for a null return type or exactly "void"; for example "int" gives true.
     */
    public boolean returnsData() {
    	String returnType = _method.getReturnType();
    	return returnType != null && ! ObjectUtil.areEqual(returnType, "void");
    }
    
    @Override
    public Object getAdapter(Class c) {
        // Only IJavaElement is answered here; every other adapter type goes to the superclass.
        if (c == IJavaElement.class) {
            return getJavaElement();
        }
        return super.getAdapter(c);
    }
    
    public IJavaElement getJavaElement() {
        // The compilation unit is only needed for the code-selection fallback below.
        ICompilationUnit icu = ((IType)((IWebServiceModel)_method.getModel()).getArtifact()).getCompilationUnit();
        ASTNode node = _method.getASTNode();
        if (node != null) {
	        // The binding is the first choice because it maps directly to the method's Java
	        // element.
	        IMethodBinding binding = ((MethodDeclaration)node).resolveBinding();
	        if (binding != null) {
	        	return binding.getJavaElement();
	        }
	        try {
	        	// fall-back
	        	// if the DOM method implementation didn't give us a binding for
	        	// some reason, let's figure it out from the source location
		    	IJavaElement[] elts = icu.codeSelect(node.getStartPosition(),node.getLength());
		    	// The code selection may find no element or several; anything but exactly one is
		    	// treated as unresolved.
		    	if (elts.length != 1)  {
		    		return null;
		    	}
		    	return elts[0];
		    } catch (JavaModelException e) {
		    	// The failure is printed to standard error and the element treated as unresolved.
		    	e.printStackTrace();
		    	return null;
		    }
        }
    	
    	// With no AST node, the method is looked up by its declaring type, name and parameter
    	// types.
    	return ReaderUtil.findMethod(_method.getDeclaringType(), _method.getName(), _method.getParameterTypes());
 
    }

    /**
     * Decorators are added in a fixed order, inheritance then conversation phase then buffering,
     * and each step adds at most one.
     */
    public List<ICallDecorator> getDecorators() {
        List<ICallDecorator> decorators = new ArrayList<ICallDecorator>();
        addOverridingInheritedDecorator(decorators);
        addConversationPhaseDecorator(decorators);
        addMessageBufferDecorator(decorators);
        return decorators;
    }

    protected void addOverridingInheritedDecorator(List<ICallDecorator> decorators) {
        // Overriding wins over inherited, and the SEI variants count the same; a method flagged
        // both ways gets only the overriding decorator.
        if (_method.isOverriding() || _method.isSeiOverriding()) {
            decorators.add(new DefaultOverridingCallDecorator(getInheritanceDecoratorLocation()));
        } else if (_method.isInherited() || _method.isSeiInherited()) {
            decorators.add(new DefaultInheritedCallDecorator(getInheritanceDecoratorLocation()));
        }
    }

    /**
     * The method's own phase takes precedence; with no phase set, a conversational service gives
     * every method the class-level continue decorator.
     */
    protected void addConversationPhaseDecorator(List<ICallDecorator> decorators) {
        IWebMethod.Phase phase = _method.getConversationPhase();
        if (phase != null) {
            Image img = null;
            switch (phase) {
            case Start:
                img = WebServicesUIPlugin.Images.START_DECORATOR.getImage();
                break;
            case Continue:
                img = WebServicesUIPlugin.Images.CONTINUE_DECORATOR.getImage();
                break;
            case Finish:
                // The Finish phase is shown with the stop image.
                img = WebServicesUIPlugin.Images.STOP_DECORATOR.getImage();
                break;
            default:
                break;
            }
            if (img != null) {
                decorators.add(new DefaultCallDecorator(img, getPhaseDecoratorLocation()));
            }
        } else if (((IWebServiceModel)_method.getModel()).getWebService().isConversational()) {
            decorators.add(new DefaultCallDecorator(WebServicesUIPlugin.Images.CLASS_CONTINUE_DECORATOR.getImage(), getPhaseDecoratorLocation()));
        }
    }
    
    protected void addMessageBufferDecorator(List<ICallDecorator> decorators) {
        // Method-level buffering takes precedence over buffering set on the whole service.
        if (_method.isBuffered()) {
            decorators.add(new DefaultCallDecorator(WebServicesUIPlugin.Images.BUFFER_DECORATOR.getImage(), getBufferDecoratorLocation()));
        }
        else if (((IWebServiceModel)_method.getModel()).getWebService().isBuffered()) {
            decorators.add(new DefaultCallDecorator(WebServicesUIPlugin.Images.CLASS_BUFFER_DECORATOR.getImage(), getBufferDecoratorLocation()));
        }
    }
    
    /**
     * These three locations are protected so subclasses can move each decorator: buffer Right,
     * phase RightCenter, inheritance Left.
     */
    protected ICallDecorator.Location getBufferDecoratorLocation() {
        return ICallDecorator.Location.Right;
    }

    protected ICallDecorator.Location getPhaseDecoratorLocation() {
        return ICallDecorator.Location.RightCenter;
    }
    
    protected ICallDecorator.Location getInheritanceDecoratorLocation() {
        return ICallDecorator.Location.Left;
    }

    /**
     * All items go into the GEF edit group in the order appended; separators split the source,
     * phase, one-way/buffer and implement sections.
     */
    public void buildContextMenu(IMenuManager menuManager) {
        IAction editSourceAction = getDefaultNavigationAction();
        if (editSourceAction != null) {
            editSourceAction.setText(_resourceLoader.resource("edit-source")); //$NON-NLS-1$
            menuManager.appendToGroup(
                GEFActionConstants.GROUP_EDIT, editSourceAction);
        }
        // Add 'Open iface' menu option
        if (!_method.isInherited()) {
            IWebService ws = ((IWebServiceModel)_method.getModel()).getWebService();
            if (ws != null) {
                // The open-interface item needs an implementation class with split source, an
                // existing interface type and an interface declaration for this method.
                if (ws.isServiceImplementation() && ws.isSourceSplit()) {
                    String seiTypeName = ws.getServiceEndpointInterfaceType();
                    if (seiTypeName != null) {
                        IType seiType = ClassUtil.getType(seiTypeName, ((IType)((IWebServiceModel)ws.getModel()).getArtifact()).getJavaProject().getProject());
                        if (seiType != null && seiType.exists()) {
                            // this cast assumes the SEI resource is a file
                            IFile file = (IFile) seiType.getResource();
                            if (this._method.getInterfaceASTNode() != null) {
                                IAction openIfaceAction = new OpenInSourceViewAction(this._method.getInterfaceASTNode(), file);
                                openIfaceAction.setText(_resourceLoader.resource("open-iface")); //$NON-NLS-1$
                                menuManager.appendToGroup(
                                    GEFActionConstants.GROUP_EDIT, openIfaceAction);
                            }
                        }
                    }
                }
            }
    
            // Signature editing needs an implemented, writable method that the model allows to be
            // removed.
            if (isImplemented() && !_method.isReadOnly() && _method.canRemove()) {
                IAction editSignatureAction = new EditMethodSignatureAction(this);
                menuManager.appendToGroup(
                        GEFActionConstants.GROUP_EDIT, editSignatureAction);
            }
            
            menuManager.appendToGroup(
                    GEFActionConstants.GROUP_EDIT, new Separator());
    
            // Read-only methods get no phase, one-way or buffering items.
            if (!_method.isReadOnly()) {
                if (_method.canSetConversationPhase()) {
                    // One action per phase (Start, Continue, Finish), all sharing the
                    // description's global action support.
                    IAction setStartPhaseAction = new SetConversationPhaseAction(
                        this._desc.getGlobalActionSupport(), this._method, IWebMethod.Phase.Start, _resourceLoader.resource("start-conversation"));
                    menuManager.appendToGroup(
                            GEFActionConstants.GROUP_EDIT, setStartPhaseAction);
            
                    IAction setContinuePhaseAction = new SetConversationPhaseAction(
                            this._desc.getGlobalActionSupport(), this._method, IWebMethod.Phase.Continue, _resourceLoader.resource("continue-conversation"));
                        menuManager.appendToGroup(
                                GEFActionConstants.GROUP_EDIT, setContinuePhaseAction);
		                
                    IAction setFinishPhaseAction = new SetConversationPhaseAction(
                            this._desc.getGlobalActionSupport(), this._method, IWebMethod.Phase.Finish, _resourceLoader.resource("finish-conversation"));
                        menuManager.appendToGroup(
                                GEFActionConstants.GROUP_EDIT, setFinishPhaseAction);
                    
                    menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, new Separator());
                }
                
                // These flags are captured when the menu is built, so each action toggles relative
                // to the state at that moment.
                final boolean buffered = _method.isBuffered();
                final boolean oneWay = _method.isOneWay();
                final boolean bufferedAndOneWay = buffered && oneWay;
                final boolean justOneWay = !buffered && oneWay; 
                
                // Oneway/Buffered actions should be checked
                if (_method.canSetOneWay() && _method.canSetBuffered()) {
                    // Checked when the method is both buffered and one-way; running it clears both
                    // if so and otherwise sets both, e.g. buffered but not one-way sets both to
                    // true.
                    AbstractUndoableWebServiceAction bufferAndOneWayAction = new AbstractUndoableWebServiceAction(this._desc.getGlobalActionSupport(), (IWebServiceModel)_method.getModel(), 
                        _resourceLoader.resource("buffer-and-oneway"), IAction.AS_CHECK_BOX) {   
                        
                        public IStatus performAction() {
                            return ((IWebServiceModel)_method.getModel()).runRequest(
                                new ISingleEditRequest() {
                                    public IStatus runRequest() throws ModelEditException {
                                        IStatus bufferStatus = _method.requestSetBuffered(!bufferedAndOneWay);
                                        IStatus onewayStatus = _method.requestSetOneWay(!bufferedAndOneWay);
                                        // Reports cancel only when both requests fail; one success
                                        // is enough for OK.
                                        return (!bufferStatus.isOK() && !onewayStatus.isOK()) ? Status.CANCEL_STATUS : Status.OK_STATUS;
                                    }});
                        }};
                 	
                	bufferAndOneWayAction.setModelObject(_method);
                	bufferAndOneWayAction.setChecked(bufferedAndOneWay);
                	menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, bufferAndOneWayAction);
                }
                if (_method.canSetOneWay()) {                
		                // Checked when the method is one-way without buffering; running it turns
		                // one-way off in that case, and otherwise turns it on, also clearing
		                // buffering where possible, so a buffered one-way method becomes plain
		                // one-way.
		                AbstractUndoableWebServiceAction onewayAction = new AbstractUndoableWebServiceAction(this._desc.getGlobalActionSupport(), (IWebServiceModel)_method.getModel(), _resourceLoader.resource("oneway"), IAction.AS_CHECK_BOX) {
		                    
		                    public IStatus performAction() {
		                        return ((IWebServiceModel)_method.getModel()).runRequest(
		                            new ISingleEditRequest() {
		                                public IStatus runRequest() throws ModelEditException {
		                                    // Starting from cancel means that when buffering is
		                                    // not touched, the outcome depends only on the one-way
		                                    // request.
		                                    IStatus bufferStatus = Status.CANCEL_STATUS;
		                                    if (buffered && _method.canSetBuffered())
		                                    	bufferStatus = _method.requestSetBuffered(false);
		                                    IStatus onewayStatus = _method.requestSetOneWay(!justOneWay);
		                                    return (!bufferStatus.isOK() && !onewayStatus.isOK()) ? Status.CANCEL_STATUS : Status.OK_STATUS;
		                                }});
		                    }};
		                 	
		                	onewayAction.setModelObject(_method);
		                	onewayAction.setChecked(justOneWay);
		                	menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, onewayAction);
                }
                menuManager.appendToGroup(
                        GEFActionConstants.GROUP_EDIT, new Separator());
            }
            
            // Uses the method's own implemented flag, not isImplemented below, which also counts
            // endpoint-interface services as implemented.
            if (!(_method.isImplemented())&&(_method.canAddImplementation()))  {
            	AbstractUndoableWebServiceAction createAction = new AbstractUndoableWebServiceAction(this._desc.getGlobalActionSupport(), (IWebServiceModel)_method.getModel(), _resourceLoader.resource("implement")) {
                    
                    public IStatus performAction() {
                    	return _method.requestAddImplementation();
                    }};
                 	
                	createAction.setModelObject(_method);
                	menuManager.appendToGroup(GEFActionConstants.GROUP_EDIT, createAction);
            }
        }
    }

    public List<IDiagnostic> getDiagnostics() {
        return _method.getDiagnostics();
    }
    
    /**
     * Resolves the interface declaration only through its binding, with no code-selection
     * fallback.
     */
    private IJavaElement getInterfaceJavaElement() {
        ASTNode node = _method.getInterfaceASTNode();
        if (node instanceof MethodDeclaration) {
            IMethodBinding binding = ((MethodDeclaration)node).resolveBinding();
            if (binding != null) {
                return binding.getJavaElement();
            }
        }
        return null;
    }

    /**
     * Javadoc hover with the method's diagnostics; null when neither the implementation nor the
     * interface element resolves.
     */
    public IDesignViewHover getHover() {
        IJavaElement method = getJavaElement();
        if (method == null) {
            // We didn't find the regular method, look to see if we can find
            // the interface counterpart, though it'll probably fail
            method = getInterfaceJavaElement();
        }
        if (method == null) {
            return null;
        }

        return new JavadocDesignHover(method, getDiagnostics());
    }
    
    public IDesignViewHover getModifiedHover()
    {
    	  IJavaElement method = getJavaElement();
          if (method == null) {
              // We didn't find the regular method, look to see if we can find
              // the interface counterpart, though it'll probably fail
              method = getInterfaceJavaElement();
          }
          // A source hover is given only for an element that has source text; a null source or a
          // JavaModelException yields no hover.
          if (method instanceof ISourceReference) {
              try {
				if (((ISourceReference)method).getSource()==null) return null;
			} catch (JavaModelException e) {
				return null;
			}
              return new JavaSourceDesignHover(method);
          } else return null;
    	
    }

    /**
     * Navigation needs an implemented, undisposed method with an AST node; the target file is the
     * declaring type's resource.
     */
    public IAction getDefaultNavigationAction() {
        if (!isImplemented()) {
            return null;
        }
        if (_method.isDisposed()) {
            return null;
        }
        ASTNode node = _method.getASTNode();
        if (node == null) {
            return null;
        }
        IFile file = (IFile) _method.getDeclaringType().getResource();
        return new OpenInSourceViewAction(node, file);
    }
    
    public boolean isImplemented() {
        // For an endpoint-interface service every method counts as implemented.
        return ((IWebServiceModel)_method.getModel()).getWebService().isServiceEndpointInterface() || _method.isImplemented();
    }

    public IAction getDoubleClickAction() {
        return null;
    }

    public IAction getDeleteAction() {
        // Return a delete action that will delete the underlying method.
        return _method.isDisposed() ? null : new DeleteWebMethodAction(_desc.getGlobalActionSupport(),_method);
    }

    public boolean isReadOnly() {
        return this._method.isReadOnly();
    }

    public IAction getLocalNavigationAction() {
        return getDefaultNavigationAction();
    }
    
    public IDiagnosticFigure createDiagnosticFigure() {
        // The arrow figure is drawn from the read-only and implemented flags taken at creation
        // time.
        return new Arrow (this, isReadOnly(), isImplemented());
    }

	/**
	 * Web methods are always defined in this service, never externally.
	 */
	public boolean isExternalDefintion() {
		return false;
	}
}
