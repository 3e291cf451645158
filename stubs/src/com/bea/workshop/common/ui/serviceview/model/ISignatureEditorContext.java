// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): edits the signature of a method.
package com.bea.workshop.common.ui.serviceview.model;

import org.eclipse.core.runtime.IStatus;

public interface ISignatureEditorContext {
    String getSignature();

    IStatus setSignature(String signature);
}
