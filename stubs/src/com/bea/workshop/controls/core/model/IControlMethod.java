// Stand-in for the maker's controls plug-ins: a method of a control.
package com.bea.workshop.controls.core.model;

import java.util.List;

public interface IControlMethod {
    String getMethodName();

    String getDeclaringType();

    boolean isDisposed();

    String getReturnType();

    List<String> getParameterTypes();
}
