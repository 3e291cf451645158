// Stand-in for the maker's file templates: one file template.
package com.bea.workshop.common.filetemplate.core;

import java.util.Map;

import org.eclipse.core.resources.IProject;

public class FileTemplateDescriptor {
    public void generate(IProject project, Map<String, IFileTemplateBean> context, boolean overwrite)
            throws InterruptedException, FileTemplateGenerationFailedException {
        throw new UnsupportedOperationException();
    }
}
