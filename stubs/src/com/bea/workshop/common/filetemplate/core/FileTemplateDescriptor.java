// Stand-in for the maker's file templates: one file template. Its text starts with header lines ("output: <project-relative
// path>") and a blank line; ${bean.property} anywhere is replaced by that property of the context's bean.
package com.bea.workshop.common.filetemplate.core;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class FileTemplateDescriptor {
    private static final Pattern _PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)\\.(\\w+)\\}");
    private final String _id;
    private final String _text;

    FileTemplateDescriptor(String id, String text) {
        _id = id;
        _text = text.replace("\r\n", "\n");
    }

    /** Writes the filled template into the project at the path its output header gives. */
    public void generate(IProject project, Map<String, IFileTemplateBean> context, boolean overwrite)
            throws InterruptedException, FileTemplateGenerationFailedException {
        int body = _text.indexOf("\n\n");
        String output = null;
        for (String header : _text.substring(0, Math.max(body, 0)).split("\n")) {
            if (header.startsWith("output:")) output = fill(header.substring("output:".length()).trim(), context);
        }
        if (output == null) throw new FileTemplateGenerationFailedException("The template " + _id + " names no output", null);
        IFile file = project.getFile(new Path(output).makeRelative());
        try {
            byte[] content = fill(_text.substring(body + 2), context).getBytes(project.getDefaultCharset());
            if (file.exists() && !overwrite) {
                throw new FileTemplateGenerationFailedException(file.getFullPath() + " exists", null);
            } else if (file.exists()) {
                file.setContents(new ByteArrayInputStream(content), true, true, null);
            } else {
                mkdirs(file.getParent());
                file.create(new ByteArrayInputStream(content), true, null);
            }
        } catch (CoreException | java.io.UnsupportedEncodingException e) {
            throw new FileTemplateGenerationFailedException("Cannot write " + file.getFullPath(), e);
        }
    }

    private String fill(String text, Map<String, IFileTemplateBean> context) throws FileTemplateGenerationFailedException {
        Matcher m = _PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Object bean = context.get(m.group(1));
            Object value = null;
            try {
                String property = m.group(2);
                if (bean != null) {
                    value = bean.getClass().getMethod("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1)).invoke(bean);
                }
            } catch (ReflectiveOperationException e) {
                throw new FileTemplateGenerationFailedException("The template " + _id + " cannot read " + m.group(), e);
            }
            if (value == null) throw new FileTemplateGenerationFailedException("The template " + _id + " has no value for " + m.group(), null);
            m.appendReplacement(out, Matcher.quoteReplacement(value.toString()));
        }
        return m.appendTail(out).toString();
    }

    private static void mkdirs(IContainer container) throws CoreException {
        if (container instanceof IFolder folder && !folder.exists()) {
            mkdirs(folder.getParent());
            folder.create(true, true, null);
        }
    }
}
