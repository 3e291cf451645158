// Stand-in for WTP (Eclipse Web Tools) project facets: knows the facets, presets and templates of web service projects, and
// records the facets a project has in .settings/org.eclipse.wst.common.project.facet.core.xml as WTP does.
package org.eclipse.wst.common.project.facet.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectFacetsManager {
    public static final String FACETS_FILE = ".settings/org.eclipse.wst.common.project.facet.core.xml";
    private static final Map<String, Facet> _facets = new HashMap<>();
    private static final Map<String, IPreset> _presets = new HashMap<>();
    private static final Map<String, IFacetedProjectTemplate> _templates = new HashMap<>();

    static {
        // The facets, templates and presets here are a fixed set built in this block, not read
        // from installed plug-ins as in WTP. Each Facet constructor registers itself in _facets,
        // so the facets must be built before versions() looks them up.
        new Facet("workshop.webservices", "1.0");
        new Facet("wls.web", "9.2", "10.0");
        new Facet("workshop.xmlbeans.builder", "1.0");
        for (String server : new String[] { "9.2", "10.0" }) {
            Set<IProjectFacetVersion> fixed = versions("wls.web " + server, "workshop.webservices 1.0");
            Set<IProjectFacetVersion> recommended = versions("wls.web " + server, "workshop.webservices 1.0", "workshop.xmlbeans.builder 1.0");
            _templates.put("template.wlw.webservices." + server, () -> fixed);
            String presetId = "wls.web.preset.annotatedWebServicesRecommended." + server;
            _presets.put(presetId, new IPreset() {
                public String getId() {
                    return presetId;
                }

                public Set<IProjectFacetVersion> getProjectFacets() {
                    return recommended;
                }
            });
        }
    }

    /**
     * An unknown id gives null in this stub, unlike WTP, which throws IllegalArgumentException.
     */
    public static IProjectFacet getProjectFacet(String id) {
        return _facets.get(id);
    }

    public static IFacetedProjectTemplate getTemplate(String id) {
        return _templates.get(id);
    }

    public static IPreset getPreset(String id) {
        return _presets.get(id);
    }

    /** The ids of the facets installed in the project; none when it records none. */
    public static Set<String> getInstalledFacetIds(IProject project) {
        Set<String> ids = new LinkedHashSet<>();
        // The real ProjectFacetsManager has no such method; this stub reads its own record file
        // directly.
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

    /** Records the project's runtime, its fixed facets and the facet versions installed in it. */
    public static void writeFacets(IProject project, IRuntime runtime, Collection<IProjectFacet> fixed,
            Collection<IProjectFacetVersion> installed, IProgressMonitor monitor) throws CoreException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faceted-project>\n");
        if (runtime != null) xml.append("  <runtime name=\"").append(runtime.getName()).append("\"/>\n");
        for (IProjectFacet facet : fixed) xml.append("  <fixed facet=\"").append(facet.getId()).append("\"/>\n");
        for (IProjectFacetVersion version : installed) {
            xml.append("  <installed facet=\"").append(version.getProjectFacet().getId()).append("\" version=\"")
                    .append(version.getVersionString()).append("\"/>\n");
        }
        IFile file = project.getFile(FACETS_FILE);
        if (!file.getParent().exists()) ((IFolder) file.getParent()).create(true, true, monitor);
        ByteArrayInputStream in = new ByteArrayInputStream(xml.append("</faceted-project>\n").toString().getBytes(StandardCharsets.UTF_8));
        if (file.exists()) file.setContents(in, true, false, monitor);
        else file.create(in, true, monitor);
    }

    private static Set<IProjectFacetVersion> versions(String... facetVersions) {
        Set<IProjectFacetVersion> versions = new LinkedHashSet<>();
        for (String facetVersion : facetVersions) {
            String[] idAndVersion = facetVersion.split(" ");
            Facet facet = _facets.get(idAndVersion[0]);
            versions.add(facet.getVersions().stream().filter(v -> v.getVersionString().equals(idAndVersion[1])).findFirst().get());
        }
        return versions;
    }

    private static final class Facet implements IProjectFacet {
        private final String _id;
        private final List<IProjectFacetVersion> _versions = new ArrayList<>();

        Facet(String id, String... versions) {
            _id = id;
            for (String version : versions) {
                _versions.add(new IProjectFacetVersion() {
                    public IProjectFacet getProjectFacet() {
                        return Facet.this;
                    }

                    public String getVersionString() {
                        return version;
                    }

                    @Override
                    public String toString() {
                        return _id + ' ' + version;
                    }
                });
            }
            _facets.put(id, this);
        }

        public String getId() {
            return _id;
        }

        public List<IProjectFacetVersion> getVersions() {
            return _versions;
        }

        public IProjectFacetVersion getLatestSupportedVersion(IRuntime runtime) throws CoreException {
            for (int i = _versions.size() - 1; i >= 0; i--) {
                if (runtime == null || runtime.supports(_versions.get(i))) return _versions.get(i);
            }
            throw new CoreException(Status.error(runtime.getName() + " supports no version of " + _id));
        }
    }
}
