// Stand-in for the maker's AST edit helpers: starts and ends edits of compilation units and tells the edit listeners.
package com.bea.workshop.common.ast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.filebuffers.*;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.undo.DocumentUndoManagerRegistry;
import org.eclipse.text.undo.IDocumentUndoManager;

public class EditUtil {
    private static final List<IEditListener> _listeners = new CopyOnWriteArrayList<>();

    /** Tells the listeners, then reads the unit's current source into the context's DOM. */
    public static WriterContext startEdit(ICompilationUnit unit) {
        for (IEditListener l : _listeners) l.editStarted(unit);
        return new WriterContext(unit, ReaderUtil.parse(unit, false));
    }

    /**
     * Applies the context's rewrite to the unit's document. When a buffer is already open on the file (an
     * editor, a design view) the change stays there, unsaved, as one undoable change; otherwise the file is
     * written. A working copy is reconciled afterwards. The listeners are told in every case.
     */
    public static void endEdit(WriterContext ctx) throws CoreException, BadLocationException {
        try {
            if (ctx.hasChanges()) apply(ctx);
        } finally {
            for (IEditListener l : _listeners) l.editEnded(ctx.getUnit());
        }
    }

    private static void apply(WriterContext ctx) throws CoreException, BadLocationException {
        ICompilationUnit unit = ctx.getUnit();
        IPath path = unit.getPath();
        ITextFileBufferManager manager = FileBuffers.getTextFileBufferManager();
        boolean shared = manager.getTextFileBuffer(path, LocationKind.IFILE) != null;
        manager.connect(path, LocationKind.IFILE, null);
        try {
            ITextFileBuffer buffer = manager.getTextFileBuffer(path, LocationKind.IFILE);
            IDocument document = buffer.getDocument();
            Map<String, String> options = new HashMap<>(unit.getJavaProject().getOptions(true));
            String indent = ctx.getIndent();
            if (indent != null) {
                options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_CHAR, indent.equals("\t") ? JavaCore.TAB : JavaCore.SPACE);
                if (!indent.equals("\t")) options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_SIZE, String.valueOf(indent.length()));
            }
            TextEdit edit = ctx.getRewrite().rewriteAST(document, options);
            BadLocationException[] failure = new BadLocationException[1];
            Runnable change = () -> {
                IDocumentUndoManager undo = DocumentUndoManagerRegistry.getDocumentUndoManager(document);
                if (undo != null) undo.beginCompoundChange();
                try {
                    edit.apply(document);
                } catch (BadLocationException e) {
                    failure[0] = e;
                } finally {
                    if (undo != null) undo.endCompoundChange();
                }
            };
            if (shared && Display.getCurrent() == null) Display.getDefault().syncExec(change);
            else change.run();
            if (failure[0] != null) throw failure[0];
            if (!shared) buffer.commit(null, true);
        } finally {
            manager.disconnect(path, LocationKind.IFILE, null);
        }
        if (unit.isWorkingCopy()) unit.reconcile(ICompilationUnit.NO_AST, false, null, null);
    }

    public static void addGlobalEditListener(IEditListener listener) {
        _listeners.add(listener);
    }

    public static void removeGlobalEditListener(IEditListener listener) {
        _listeners.remove(listener);
    }
}
