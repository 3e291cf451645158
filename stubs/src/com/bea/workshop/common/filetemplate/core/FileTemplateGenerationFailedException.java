// Stand-in for the maker's file templates: a template that could not be written.
package com.bea.workshop.common.filetemplate.core;

public class FileTemplateGenerationFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public FileTemplateGenerationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
