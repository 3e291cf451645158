// Stand-in for WTP (Eclipse Web Tools) project facets: the server runtimes, here one stand-in server per version of the
// wls.web facet; a server supports the wls.web versions up to its own.
package org.eclipse.wst.common.project.facet.core.runtime;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.osgi.framework.Version;

public class RuntimeManager {
    private static final String SERVER_FACET_ID = "wls.web";

    public static List<IRuntime> getRuntimes() {
        List<IRuntime> runtimes = new ArrayList<>();
        for (IProjectFacetVersion version : ProjectFacetsManager.getProjectFacet(SERVER_FACET_ID).getVersions()) {
            runtimes.add(new ServerRuntime(version.getVersionString()));
        }
        return runtimes;
    }

    private static final class ServerRuntime implements IRuntime {
        private final String _version;

        ServerRuntime(String version) {
            _version = version;
        }

        public String getName() {
            return "Stand-in server " + _version;
        }

        public boolean supports(IProjectFacet facet) {
            return facet.getVersions().stream().anyMatch(this::supports);
        }

        public boolean supports(IProjectFacetVersion version) {
            return !version.getProjectFacet().getId().equals(SERVER_FACET_ID)
                    || Version.parseVersion(version.getVersionString()).compareTo(Version.parseVersion(_version)) <= 0;
        }
    }
}
