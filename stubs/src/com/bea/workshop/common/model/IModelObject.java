// Stand-in for the maker's common model: an object of a model.
package com.bea.workshop.common.model;

public interface IModelObject {
    boolean isDisposed();

    IComponentModel getModel();
}
