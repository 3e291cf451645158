// Stand-in for the maker's file templates: finds file templates by id.
package com.bea.workshop.common.filetemplate.core;

public class FileTemplateService {
    public static FileTemplateDescriptor getFileTemplateDescriptorByID(String id) {
        throw new UnsupportedOperationException();
    }
}
