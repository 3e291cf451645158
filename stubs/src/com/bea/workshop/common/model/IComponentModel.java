// Stand-in for the maker's common model: a model that listeners can follow.
package com.bea.workshop.common.model;

public interface IComponentModel {
    void addListener(IModelListener listener);

    void removeListener(IModelListener listener);
}
