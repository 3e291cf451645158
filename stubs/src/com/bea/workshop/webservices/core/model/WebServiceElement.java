// Stand-in for the maker's web service core model: the @WebService type of a model.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.model.IDiagnosticProvider;
import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.controls.core.model.IEventSetMethod;
import com.bea.workshop.webservices.core.model.template.WebMethodBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * Answers from the inherited property map and from the owning model's element lists. getMethods
 * and the callback reference hand out copies of those lists. A service counts as conversational
 * when any of its methods has a phase, and as split when an endpoint interface name is set. The
 * diagnostic check collects this element's diagnostics and, when asked, those of every other model
 * object, then compares their levels. Request methods forward to the model.
 */
class WebServiceElement extends ModelElement implements IWebService {
    WebServiceElement(WebServiceModel model, ASTNode node, IType type) {
        super(model, "service", node, type);
    }

    public String getName() {
        return str("name");
    }

    /** Whether this or (with children) any object of the model has a diagnostic at the level or above. */
    public boolean hasDiagnosticAtLevel(IDiagnostic.Level level, boolean includeChildren) {
        List<IDiagnostic> all = new ArrayList<>(getDiagnostics());
        if (includeChildren) {
            for (IModelObject o : _model.getModelObjects()) {
                if (o != this && o instanceof IDiagnosticProvider) all.addAll(((IDiagnosticProvider) o).getDiagnostics());
            }
        }
        for (IDiagnostic d : all) {
            if (d.getLevel().compareTo(level) >= 0) return true;
        }
        return false;
    }

    /** A writable implementation class (and its endpoint interface in source, when split). */
    public boolean canAddWebMethod() {
        return isServiceImplementation() && !isReadOnly() && (!isSourceSplit() || !_model.isInterfaceArtifactReadOnly());
    }

    public boolean canAddCallbackMethod() {
        return _model.getCallbackArtifact() != null && !is("callbackReadOnly");
    }

    public boolean isConversational() {
        for (IWebMethod m : getMethods()) {
            if (m.getConversationPhase() != null) return true;
        }
        return false;
    }

    public boolean isBuffered() {
        return is("buffered");
    }

    public boolean isServiceImplementation() {
        return !is("interface");
    }

    public boolean isServiceEndpointInterface() {
        return is("interface");
    }

    public boolean isSourceSplit() {
        return getServiceEndpointInterfaceType() != null;
    }

    public String getServiceEndpointInterfaceType() {
        return str(PROP_ServiceEndpointInterface);
    }

    public ICallbackReference getCallbackReference() {
        return _model.getCallbackArtifact() == null ? null : () -> new ArrayList<IWebMethod>(_model._callbacks);
    }

    public Iterable<IWebMethod> getMethods() {
        return new ArrayList<IWebMethod>(_model._methods);
    }

    public Iterable<IControlReference> getControlReferences() {
        return _model.getControlReferences();
    }

    public IEventHandler getEventHandler(IEventSetMethod event, String fieldName) {
        for (EventHandlerElement h : _model._handlers) {
            if (h.handles(event, fieldName)) return h;
        }
        return null;
    }

    public IStatus requestAddWebMethod(String name) {
        return _model.addWebMethod(name, null);
    }

    public IStatus requestAddWebMethod(WebMethodBean bean) {
        return _model.addWebMethod(bean.getMethodName(), bean);
    }

    public IStatus requestAddCallbackMethod(String name) {
        return _model.addCallbackMethod(name);
    }
}
