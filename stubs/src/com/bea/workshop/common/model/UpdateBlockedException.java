// Stand-in for the maker's common model: a model update that cannot finish.
package com.bea.workshop.common.model;

public class UpdateBlockedException extends Exception {
    private static final long serialVersionUID = 1L;

    public UpdateBlockedException(String message) {
        super(message);
    }
}
