// Stand-in for the maker's common model: several requests run as one edit.
package com.bea.workshop.common.model;

import org.eclipse.core.runtime.IStatus;

public interface ISingleEditRequest {
    IStatus runRequest() throws ModelEditException;
}
