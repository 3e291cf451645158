// Stand-in for the maker's common model: a listener of model events.
package com.bea.workshop.common.model;

public interface IModelListener {
    void modelChanged(ModelEvent event);
}
