// Stand-in for GEF: a part of a graphical viewer, holding a model object.
package org.eclipse.gef;

public interface EditPart {
    Object getModel();
}
