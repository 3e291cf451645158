// Stand-in for the maker's web service core: the server runtime of a web service project or unit.
package com.bea.workshop.webservices.core.runtimes;

import com.bea.workshop.webservices.core.compiler.WebServiceCompiler;
import com.bea.workshop.webservices.core.gen.IGenInfo;
import com.bea.workshop.webservices.core.gen.WsdlGenInfo;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;

public class WSRuntime {
    private final ICompilationUnit _unit;

    /** The runtime of a project (unit null) or of a service's compilation unit. */
    public WSRuntime(ICompilationUnit unit) {
        _unit = unit;
    }

    public IGenInfo createGenInfo(IFile wsdl) {
        return new WsdlGenInfo(wsdl);
    }

    public void analyzeWsdl(IGenInfo info, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        if (monitor.isCanceled()) throw new InterruptedException();
        try (InputStream in = info.getWsdlFile().getContents(true)) {
            ((WsdlGenInfo) info).read(in);
        } catch (Exception e) {
            throw new InvocationTargetException(e, info.getWsdlFile().getName() + ": " + e.getMessage());
        }
        monitor.worked(2);
    }

    /** The @WebService serviceName of the unit's type, else the type's name followed by "Service". */
    public String getWSServiceName() {
        IType type = _unit == null ? null : _unit.findPrimaryType();
        if (type == null) return null;
        return WebServiceCompiler.annotationValue(type, "serviceName", type.getElementName() + "Service");
    }

    public WebServiceCompiler getWebServiceCompiler() {
        return _unit == null ? null : new WebServiceCompiler(_unit, getWSServiceName());
    }

    public void close() {
        // nothing is held open between calls
    }
}
