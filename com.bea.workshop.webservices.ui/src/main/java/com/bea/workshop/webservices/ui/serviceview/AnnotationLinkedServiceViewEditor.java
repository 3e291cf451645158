/*
 * Linked service view editor that answers IAnnotationEditorSource adapter requests with a single
 * ServiceViewAnnotationEditorSource, created on the first request and reused afterwards; every
 * other adapter type is passed to the superclass.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ui.propeditor.driver.adapter.IAnnotationEditorSource;
import com.bea.workshop.common.ui.serviceview.editor.LinkedServiceViewEditor;

/**
 * Linked service view editor that adapts to a lazily created
 * annotation editor source.
 */
public final class AnnotationLinkedServiceViewEditor
        extends LinkedServiceViewEditor {
    
    private ServiceViewAnnotationEditorSource _annotationEditorSource = null;
    
    @SuppressWarnings("unchecked")
	@Override
	public Object getAdapter( Class adapter ) {
        if (adapter == IAnnotationEditorSource.class) {
            // Created lazily, so editors that never ask for this adapter never build one.
            if (_annotationEditorSource == null) {
                _annotationEditorSource = new ServiceViewAnnotationEditorSource();
            }
            return _annotationEditorSource;
        } else {
            return super.getAdapter( adapter );
        }
    }
}
