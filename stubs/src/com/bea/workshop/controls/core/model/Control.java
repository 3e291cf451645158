// Stand-in for the maker's controls plug-ins: a control type of the project with its methods and event set methods.
package com.bea.workshop.controls.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Control implements IControl {
    private final String _name;
    private final String _typeName;
    private Map<String, ControlMethodInfo> _methods = new LinkedHashMap<>();
    private Map<String, ControlMethodInfo> _events = new LinkedHashMap<>();

    Control(String name, String typeName) {
        _name = name;
        _typeName = typeName;
    }

    void add(ControlMethodInfo method, boolean event) {
        (event ? _events : _methods).putIfAbsent(method.key(), method);
    }

    /** Takes a new scan's methods, keeping the ones with the same signature; returns whether any came or went. */
    boolean takeFrom(Control fresh) {
        boolean changed = !_methods.keySet().equals(fresh._methods.keySet()) || !_events.keySet().equals(fresh._events.keySet());
        _methods = keep(_methods, fresh._methods);
        _events = keep(_events, fresh._events);
        return changed;
    }

    private static Map<String, ControlMethodInfo> keep(Map<String, ControlMethodInfo> old, Map<String, ControlMethodInfo> fresh) {
        for (Map.Entry<String, ControlMethodInfo> e : fresh.entrySet()) {
            if (old.containsKey(e.getKey())) e.setValue(old.get(e.getKey()));
        }
        for (Map.Entry<String, ControlMethodInfo> e : old.entrySet()) {
            if (!fresh.containsKey(e.getKey())) e.getValue()._disposed = true;
        }
        return fresh;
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

    @Override
    public String toString() {
        return _typeName;
    }
}
