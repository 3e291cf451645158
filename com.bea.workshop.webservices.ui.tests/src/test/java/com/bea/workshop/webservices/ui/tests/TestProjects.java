/*
 * Static workspace helpers the UI tests share. javaProject() builds a fresh Java project and, when
 * facets are given, writes the facet record. file() writes contents and creates missing folders,
 * source() reads a unit's text through JDT, page() returns the active workbench page, and
 * drainEvents() runs pending UI events.
 */
package com.bea.workshop.webservices.ui.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Workspace fixtures shared by the tests: Java projects with recorded facets, files, their sources and the page. */
public final class TestProjects {
    private TestProjects() {
    }

    /** A Java project with a src folder and, when facets are given, the facet record WTP keeps. */
    public static IJavaProject javaProject(String name, String... facets) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // Deletes the project with its contents, so a rerun or a reused name starts empty.
        if (project.exists()) project.delete(true, true, null);
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        // Replaces the nature list with the Java nature only.
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, null);
        IJavaProject javaProject = JavaCore.create(project);
        IFolder src = project.getFolder("src");
        src.create(true, true, null);
        // Classpath of the src folder and the default JRE container, with output to bin.
        javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
                JavaRuntime.getDefaultJREContainerEntry() }, project.getFolder("bin").getFullPath(), null);
        if (facets.length > 0) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faceted-project>\n");
            // Every facet is written as version 1.0; facets "workshop.webservices" gives one
            // installed entry.
            for (String facet : facets) xml.append("  <installed facet=\"").append(facet).append("\" version=\"1.0\"/>\n");
            file(project, ".settings/org.eclipse.wst.common.project.facet.core.xml", xml.append("</faceted-project>\n").toString());
        }
        return javaProject;
    }

    /** Writes the file, creating its folders; replaces what is there. */
    public static IFile file(IContainer container, String path, String content) throws CoreException {
        // The path is resolved against the container, so "src/p/S.java" lands under the project.
        IFile file = container.getFile(new org.eclipse.core.runtime.Path(path));
        mkdirs(file.getParent());
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        // Existing files are overwritten with force set and no local history kept.
        if (file.exists()) file.setContents(in, true, false, null);
        else file.create(in, true, null);
        return file;
    }

    /**
     * Creates parent folders first; recursion stops at the project or the first folder that
     * exists.
     */
    private static void mkdirs(IContainer container) throws CoreException {
        if (container instanceof IFolder folder && !folder.exists()) {
            mkdirs(folder.getParent());
            folder.create(true, true, null);
        }
    }

    /** The unit's current source: the editor's working copy when one is open. */
    public static String source(IFile file) {
        try {
            // Wrapped unchecked so until() lambdas can call it.
            return JavaCore.createCompilationUnitFrom(file).getSource();
        } catch (JavaModelException e) {
            throw new IllegalStateException(e);
        }
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Runs the UI event loop until nothing is left to do. */
    public static void drainEvents() {
        Display display = Display.getDefault();
        // readAndDispatch returns false once the queue is empty; the loop never sleeps, so timers
        // due later are left for later calls.
        while (display.readAndDispatch()) {
            // keep going
        }
    }
}
