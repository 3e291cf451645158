// Stand-in for the maker's web service core model: a method of the service annotated @EventHandler.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.BaseDiagnostic;
import com.bea.workshop.common.model.IDiagnostic;
import com.bea.workshop.controls.core.model.IControlMethod;

import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.ASTNode;

class EventHandlerElement extends ModelElement implements IEventHandler {
    EventHandlerElement(WebServiceModel model, String key, ASTNode node, IType type) {
        super(model, key, node, type);
    }

    public String getName() {
        return str("name");
    }

    /** Whether this handles the event of the control held by the field (the event set named as written, simple or qualified). */
    boolean handles(IControlMethod event, String fieldName) {
        String eventSet = str("eventSet");
        String declaring = event.getDeclaringType();
        return fieldName.equals(str("field")) && event.getMethodName().equals(str("eventName"))
            && (eventSet == null || declaring == null || declaring.equals(eventSet) || declaring.endsWith("." + eventSet));
    }

    /** A handler must name a @Control field of the service. */
    @Override
    public List<IDiagnostic> getDiagnostics() {
        List<IDiagnostic> diagnostics = super.getDiagnostics();
        boolean found = false;
        for (IControlReference ref : _model.getControlReferences()) found |= ref.getFieldName().equals(str("field"));
        if (!found) {
            diagnostics.add(new BaseDiagnostic(IDiagnostic.Level.Error,
                "Event handler " + getName() + " names no control field: " + str("field")));
        }
        return diagnostics;
    }
}
