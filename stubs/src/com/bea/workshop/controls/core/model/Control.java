// Stand-in for the maker's controls plug-ins: a control type of the project with its methods and event set methods.
package com.bea.workshop.controls.core.model;

import java.util.*;

class Control implements IControl {
    private final String _name;
    private final String _typeName;
    private final Map<String, ControlMethodInfo> _methods = new LinkedHashMap<>();
    private final Map<String, ControlMethodInfo> _events = new LinkedHashMap<>();

    Control(String name, String typeName) {
        _name = name;
        _typeName = typeName;
    }

    void add(ControlMethodInfo method, boolean event) {
        (event ? _events : _methods).putIfAbsent(method.key(), method);
    }

    void dispose() {
        for (ControlMethodInfo m : _methods.values()) m._disposed = true;
        for (ControlMethodInfo m : _events.values()) m._disposed = true;
    }

    public String getName() {
        return _name;
    }

    public String getTypeName() {
        return _typeName;
    }

    public List<IControlMethod> getMethods() {
        return new ArrayList<>(_methods.values());
    }

    public List<IEventSetMethod> getEventSetMethods() {
        List<IEventSetMethod> events = new ArrayList<>();
        for (ControlMethodInfo m : _events.values()) events.add((IEventSetMethod) m);
        return events;
    }

    /** The type and the signatures: two scans that read the same give the same text. */
    @Override
    public String toString() {
        return _typeName + _methods.keySet() + _events.keySet();
    }
}
