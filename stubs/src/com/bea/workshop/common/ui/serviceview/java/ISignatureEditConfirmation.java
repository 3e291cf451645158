// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): asked before a method signature is rewritten in a type.
package com.bea.workshop.common.ui.serviceview.java;

public interface ISignatureEditConfirmation {
    boolean confirmEdit();
}
