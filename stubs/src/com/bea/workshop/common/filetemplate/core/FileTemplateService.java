// Stand-in for the maker's file templates: finds a file template by id among the stand-in bundle's templates/<id>.template files.
package com.bea.workshop.common.filetemplate.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ILog;
import org.osgi.framework.FrameworkUtil;

public class FileTemplateService {
    /** The template of that id, or null when there is none. */
    public static FileTemplateDescriptor getFileTemplateDescriptorByID(String id) {
        URL url = FrameworkUtil.getBundle(FileTemplateService.class).getEntry("templates/" + id + ".template");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return new FileTemplateDescriptor(id, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            ILog.of(FileTemplateService.class).error("Cannot read the file template " + id, e);
            return null;
        }
    }
}
