// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the design view's undo and redo, delegated to a source editor's.
package com.bea.workshop.common.ui.serviceview.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

public class GlobalActionSupport {
    private final Delegate _undo = new Delegate("Undo");
    private final Delegate _redo = new Delegate("Redo");

    public void setUndoDelegate(IAction action, IEditorPart part) {
        _undo.set(action);
    }

    public void setRedoDelegate(IAction action, IEditorPart part) {
        _redo.set(action);
    }

    public IAction getUndoAction() {
        return _undo;
    }

    public IAction getRedoAction() {
        return _redo;
    }

    private static class Delegate extends Action {
        private IAction _delegate;

        Delegate(String text) {
            super(text);
            setEnabled(false);
        }

        void set(IAction delegate) {
            _delegate = delegate;
            setEnabled(delegate != null);
        }

        @Override
        public void run() {
            if (_delegate != null) _delegate.run();
        }
    }
}
