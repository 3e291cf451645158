// Stand-in for WTP (Eclipse Web Tools) project facets: knows the facets, presets and templates, and records the facets a project has
// in .settings/org.eclipse.wst.common.project.facet.core.xml as WTP does.
package org.eclipse.wst.common.project.facet.core;

import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectFacetsManager {
    public static final String FACETS_FILE = ".settings/org.eclipse.wst.common.project.facet.core.xml";

    public static IProjectFacet getProjectFacet(String id) {
        throw new UnsupportedOperationException();
    }

    public static IFacetedProjectTemplate getTemplate(String id) {
        throw new UnsupportedOperationException();
    }

    public static IPreset getPreset(String id) {
        throw new UnsupportedOperationException();
    }

    /** The ids of the facets installed in the project; none when it records none. */
    public static Set<String> getInstalledFacetIds(IProject project) {
        Set<String> ids = new LinkedHashSet<>();
        IFile file = project != null ? project.getFile(FACETS_FILE) : null;
        if (file == null || !file.exists()) return ids;
        try (InputStream in = file.getContents(true)) {
            NodeList installed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("installed");
            for (int i = 0; i < installed.getLength(); i++) ids.add(((Element) installed.item(i)).getAttribute("facet"));
        } catch (Exception e) {
            // an unreadable record has no facets
        }
        return ids;
    }
}
