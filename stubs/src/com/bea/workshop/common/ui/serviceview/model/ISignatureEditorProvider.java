// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): what has a signature editor.
package com.bea.workshop.common.ui.serviceview.model;

public interface ISignatureEditorProvider {
    ISignatureEditorContext getSignatureEditorContext();
}
