// Stand-in for the maker's web service core model: an @EventHandler method of a service.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.jdt.core.IType;

public interface IEventHandler extends IWebServiceModelObject {
    String getName();

    List<IDiagnostic> getDiagnostics();

    IType getDeclaringType();

    boolean canRemove();
}
