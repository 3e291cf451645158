// Stand-in for the maker's web service core: gives web service projects and their compilation units a runtime.
package com.bea.workshop.webservices.core.runtimes;

import com.bea.workshop.webservices.core.util.WebServiceUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jdt.core.ICompilationUnit;

public class WSRuntimeAdapterFactory implements IAdapterFactory {
    @Override
    public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
        if (adapterType != WSRuntime.class) return null;
        if (adaptable instanceof IProject p && WebServiceUtil.isWebServiceProject(p)) return adapterType.cast(new WSRuntime(null));
        if (adaptable instanceof ICompilationUnit u && u.getResource() != null
                && WebServiceUtil.isWebServiceProject(u.getResource().getProject())) return adapterType.cast(new WSRuntime(u));
        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        return new Class<?>[] { WSRuntime.class };
    }
}
