// Stand-in for the maker's web service core model: a web method or a callback method.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IDiagnostic;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;

public interface IWebMethod extends IWebServiceModelObject {
    enum Phase { Start, Continue, Finish }

    String getName();

    String getMethodName();

    ASTNode getInterfaceASTNode();

    IType getDeclaringType();

    List<String> getParameterTypes();

    String getReturnType();

    List<IDiagnostic> getDiagnostics();

    boolean isOneWay();

    boolean isBuffered();

    boolean isOverriding();

    boolean isSeiOverriding();

    boolean isInherited();

    boolean isSeiInherited();

    boolean isReadOnly();

    boolean isImplemented();

    boolean canRemove();

    boolean canSetConversationPhase();

    boolean canSetOneWay();

    boolean canSetBuffered();

    boolean canAddImplementation();

    Phase getConversationPhase();

    IStatus requestSetConversationPhase(Phase phase);

    IStatus requestSetOneWay(boolean oneWay);

    IStatus requestSetBuffered(boolean buffered);

    IStatus requestAddImplementation();

    IStatus requestRemove();
}
