// Stand-in for the maker's web service core model: a @Control field of a service.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.controls.core.model.IControl;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;

public interface IControlReference extends IWebServiceModelObject {
    String getFullyQualifiedType();

    String getFieldName();

    List<IDiagnostic> getDiagnostics();

    boolean isInherited();

    boolean canRemove();

    IType getDeclaringType();

    IStatus requestRemove();

    IControl getControl();
}
