package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ui.serviceview.model.IComponentList;
import com.bea.workshop.common.ui.serviceview.model.IServiceComponent;
import com.bea.workshop.controls.core.model.IControl;
import com.bea.workshop.controls.ui.serviceview.ControlServiceDescription;
import com.bea.workshop.webservices.core.model.IControlReference;
import com.bea.workshop.webservices.core.model.IWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * The control references of a web service: a control description for each known control, and a
 * ghosted reference for each control type that is not known.
 */
public class WebServiceComponentList implements IComponentList {
    private final List<IServiceComponent> _components = new ArrayList<IServiceComponent>();

    public WebServiceComponentList(IWebService ws, WebServiceDescription desc) {
        for (IControlReference ref : ws.getControlReferences()) {
            IControl control = ref.getControl();
            if (control != null)
                _components.add(new ControlServiceDescription(control, new WebServiceControlReference(desc, ref)));
            else
                _components.add(new InvalidControlReference(desc, ref));
        }
    }

    public List<IServiceComponent> getComponents() {
        return _components;
    }
}
