// Stand-in for the maker's web service core model: the @WebService type of a model.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.common.model.ModelEditException;
import com.bea.workshop.controls.core.model.IEventSetMethod;
import com.bea.workshop.webservices.core.model.template.WebMethodBean;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;

public interface IWebService extends IWebServiceModelObject {
    String PROP_ServiceEndpointInterface = "endpointInterface";

    String getName();

    Collection<IDiagnostic> getDiagnostics();

    boolean hasDiagnosticAtLevel(IDiagnostic.Level level, boolean includeChildren);

    boolean canAddWebMethod();

    boolean canAddCallbackMethod();

    boolean isConversational();

    boolean isBuffered();

    boolean isServiceImplementation();

    boolean isServiceEndpointInterface();

    boolean isSourceSplit();

    String getServiceEndpointInterfaceType();

    ICallbackReference getCallbackReference();

    Iterable<IWebMethod> getMethods();

    Iterable<IControlReference> getControlReferences();

    IEventHandler getEventHandler(IEventSetMethod event, String fieldName);

    IStatus requestAddWebMethod(String name);

    IStatus requestAddWebMethod(WebMethodBean bean) throws ModelEditException;

    IStatus requestAddCallbackMethod(String name);
}
