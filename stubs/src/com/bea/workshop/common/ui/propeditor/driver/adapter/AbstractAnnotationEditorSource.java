// Stand-in for the maker's annotation property editor: keeps the listeners of a source.
package com.bea.workshop.common.ui.propeditor.driver.adapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractAnnotationEditorSource implements IAnnotationEditorSource {
    private final List<Listener> _listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        _listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        _listeners.remove(listener);
    }

    protected void fireNodeSelectionChanged() {
        for (Listener l : _listeners) l.nodeSelectionChanged(this);
    }
}
