// Stand-in for the maker's web service core model: what the objects of a web service model share.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.*;

import java.util.*;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;

/**
 * An object read from the source. Its key (kind, name, signature) stays the same across reads, so the model
 * keeps the object and takes the properties of each new read into it.
 */
abstract class ModelElement implements IWebServiceModelObject, IDiagnosticProvider {
    final WebServiceModel _model;
    final String _key;
    Map<String, Object> _props = new HashMap<>();
    ASTNode _node;
    ASTNode _otherNode;
    IType _type;
    List<IDiagnostic> _diagnostics = new ArrayList<>();
    private volatile boolean _disposed;

    ModelElement(WebServiceModel model, String key, ASTNode node, IType type) {
        _model = model;
        _key = key;
        _node = node;
        _type = type;
    }

    ModelElement set(String property, Object value) {
        _props.put(property, value);
        return this;
    }

    boolean is(String property) {
        return Boolean.TRUE.equals(_props.get(property));
    }

    String str(String property) {
        return (String) _props.get(property);
    }

    void diagnose(IDiagnostic.Level level, String message) {
        _diagnostics.add(new BaseDiagnostic(level, message));
    }

    /** Takes the state of a new read of the same object; returns the names of the properties that changed. */
    List<String> takeFrom(ModelElement fresh) {
        Set<String> names = new LinkedHashSet<>(_props.keySet());
        names.addAll(fresh._props.keySet());
        List<String> changed = new ArrayList<>();
        for (String name : names) {
            if (!Objects.equals(_props.get(name), fresh._props.get(name))) changed.add(name);
        }
        _props = fresh._props;
        _node = fresh._node;
        _otherNode = fresh._otherNode;
        _type = fresh._type;
        _diagnostics = fresh._diagnostics;
        return changed;
    }

    void dispose() {
        _disposed = true;
    }

    public boolean isDisposed() {
        return _disposed;
    }

    public IComponentModel getModel() {
        return _model;
    }

    public ASTNode getASTNode() {
        return _node;
    }

    public IType getDeclaringType() {
        return _type;
    }

    public List<IDiagnostic> getDiagnostics() {
        return new ArrayList<>(_diagnostics);
    }

    public boolean isInherited() {
        return is("inherited");
    }

    public boolean isReadOnly() {
        return is("readOnly") || _model.isReadOnly();
    }

    public boolean canRemove() {
        return !isReadOnly();
    }
}
