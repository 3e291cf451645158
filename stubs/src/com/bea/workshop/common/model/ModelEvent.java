// Stand-in for the maker's common model: a change of a model.
package com.bea.workshop.common.model;

public class ModelEvent {
    public enum Type { Added, Removed, Updated, ModelUpdateFinished }

    private final Type _type;
    private final IModelObject _source;
    private final IComponentModel _model;
    private final String _propertyName;

    public ModelEvent(Type type, IModelObject source, IComponentModel model, String propertyName) {
        _type = type;
        _source = source;
        _model = model;
        _propertyName = propertyName;
    }

    public Type getType() {
        return _type;
    }

    public IModelObject getSource() {
        return _source;
    }

    public IComponentModel getModel() {
        return _model;
    }

    public String getPropertyName() {
        return _propertyName;
    }
}
