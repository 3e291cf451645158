// Stand-in for the maker's web service core model: a web method of the service, or a method of its callback interface.
package com.bea.workshop.webservices.core.model;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Reads its state from the inherited property map through is, str and an unchecked cast for the
 * parameter types. Its can-checks combine read-only state, a void return type and the absence of a
 * "throws" flag, and canSetBuffered reuses the one-way rule. Each request method passes this
 * element to the owning WebServiceModel, which edits the source and returns the resulting status.
 */
class WebMethodElement extends ModelElement implements IWebMethod {
    WebMethodElement(WebServiceModel model, String key, ASTNode node, IType type) {
        super(model, key, node, type);
    }

    boolean isCallback() {
        return is("callback");
    }

    public String getName() {
        return str("name");
    }

    public String getMethodName() {
        return str("methodName");
    }

    public ASTNode getInterfaceASTNode() {
        return _otherNode;
    }

    @SuppressWarnings("unchecked")
    public List<String> getParameterTypes() {
        return (List<String>) _props.get("parameterTypes");
    }

    public String getReturnType() {
        return str("returnType");
    }

    public boolean isOneWay() {
        return is("oneWay");
    }

    public boolean isBuffered() {
        return is("buffered");
    }

    public boolean isOverriding() {
        return is("overriding");
    }

    public boolean isSeiOverriding() {
        return is("seiOverriding");
    }

    public boolean isSeiInherited() {
        return is("seiInherited");
    }

    public boolean isImplemented() {
        return is("implemented");
    }

    public boolean canSetConversationPhase() {
        return !isReadOnly();
    }

    /** A one-way or buffered method returns nothing and throws no checked exception. */
    public boolean canSetOneWay() {
        return !isReadOnly() && "void".equals(getReturnType()) && !is("throws");
    }

    public boolean canSetBuffered() {
        return canSetOneWay();
    }

    public boolean canAddImplementation() {
        return !isImplemented() && !isCallback() && _model.getWebService() != null
            && _model.getWebService().isSourceSplit() && !_model.isReadOnly();
    }

    public Phase getConversationPhase() {
        return (Phase) _props.get("phase");
    }

    public IStatus requestSetConversationPhase(Phase phase) {
        return _model.setConversationPhase(this, phase);
    }

    public IStatus requestSetOneWay(boolean oneWay) {
        return _model.setMarker(this, WebServiceModel.ONEWAY, oneWay);
    }

    public IStatus requestSetBuffered(boolean buffered) {
        return _model.setMarker(this, WebServiceModel.MESSAGE_BUFFER, buffered);
    }

    public IStatus requestAddImplementation() {
        return _model.addImplementation(this);
    }

    public IStatus requestRemove() {
        return _model.removeMethod(this);
    }
}
