// Stand-in for the maker's common model: an edit of a model that failed.
package com.bea.workshop.common.model;

public class ModelEditException extends Exception {
    private static final long serialVersionUID = 1L;

    public ModelEditException(String message, Throwable cause) {
        super(message, cause);
    }
}
