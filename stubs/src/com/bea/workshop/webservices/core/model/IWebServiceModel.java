// Stand-in for the maker's web service core model: the model of one service source file.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IComponentModel;
import com.bea.workshop.common.model.IModelObject;
import com.bea.workshop.common.model.ISingleEditRequest;
import com.bea.workshop.common.model.UpdateBlockedException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;

public interface IWebServiceModel extends IComponentModel {
    boolean waitForInitialUpdate() throws UpdateBlockedException;

    boolean waitForInitialUpdate(long timeout, boolean block, IProgressMonitor monitor) throws UpdateBlockedException;

    boolean hasBeenUpdated();

    boolean isValidState();

    boolean isReadOnly();

    boolean isInterfaceArtifactReadOnly();

    IWebService getWebService();

    Object getArtifact();

    IType getCallbackArtifact();

    IStatus runRequest(ISingleEditRequest request);

    List<IModelObject> getModelObjects();
}
