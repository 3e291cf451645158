/*
 * Builds, once and in the constructor, every call entry the service view lists for one web
 * service, wrapping each model method in a view entry that shares the same description; the two
 * wrapper types keep the service's own methods and the callback's methods apart.
 */
package com.bea.workshop.webservices.ui.serviceview;

import com.bea.workshop.common.ui.serviceview.model.ICall;
import com.bea.workshop.common.ui.serviceview.model.ICallList;
import com.bea.workshop.webservices.core.model.ICallbackReference;
import com.bea.workshop.webservices.core.model.IWebMethod;
import com.bea.workshop.webservices.core.model.IWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of a web service: its web methods in, then the methods of its callback out.
 */
public class WebMethodList implements ICallList {
    private final List<ICall> _calls = new ArrayList<ICall>();

    public WebMethodList(IWebService ws, WebServiceDescription desc) {
        for (IWebMethod method : ws.getMethods())
            _calls.add(new WebMethod(method, desc));

        // With no callback reference, the list holds only the service's own methods.
        ICallbackReference callback = ws.getCallbackReference();
        if (callback != null) {
            for (IWebMethod method : callback.getWebMethods())
                _calls.add(new CallbackServiceWebMethod(method, desc));
        }
    }

    /**
     * Returns the live internal list, so a caller that changes it changes what later calls see.
     */
    public List<ICall> getCalls() {
        return _calls;
    }
}
