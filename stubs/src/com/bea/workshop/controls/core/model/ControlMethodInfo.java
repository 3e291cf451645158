// Stand-in for the maker's controls plug-ins: a method of a control (types given qualified, java.lang simple).
package com.bea.workshop.controls.core.model;

import java.util.List;

class ControlMethodInfo implements IControlMethod {
    private final String _name;
    private final String _declaringType;
    private final String _returnType;
    private final List<String> _parameterTypes;
    volatile boolean _disposed;

    ControlMethodInfo(String name, String declaringType, String returnType, List<String> parameterTypes) {
        _name = name;
        _declaringType = declaringType;
        _returnType = returnType;
        _parameterTypes = parameterTypes;
    }

    String key() {
        return _returnType + " " + _name + _parameterTypes;
    }

    public String getMethodName() {
        return _name;
    }

    public String getDeclaringType() {
        return _declaringType;
    }

    public boolean isDisposed() {
        return _disposed;
    }

    public String getReturnType() {
        return _returnType;
    }

    public List<String> getParameterTypes() {
        return _parameterTypes;
    }

    @Override
    public String toString() {
        return _declaringType + "." + _name + _parameterTypes;
    }

    /** A method of a control's @EventSet interface. */
    static class Event extends ControlMethodInfo implements IEventSetMethod {
        Event(String name, String declaringType, String returnType, List<String> parameterTypes) {
            super(name, declaringType, returnType, parameterTypes);
        }
    }
}
