// Stand-in for the maker's web service core templates: what a new web method is made of.
package com.bea.workshop.webservices.core.model.template;

import com.bea.workshop.controls.core.model.IControlMethod;

public class WebMethodBean {
    private String _methodName;
    private IControlMethod _delegate;
    private String _controlFieldName;

    public void setMethodName(String name) {
        _methodName = name;
    }

    public String getMethodName() {
        return _methodName;
    }

    /** The new method calls this control method through the control field. */
    public void setDelegate(IControlMethod method, String controlFieldName) {
        _delegate = method;
        _controlFieldName = controlFieldName;
    }

    public IControlMethod getDelegate() {
        return _delegate;
    }

    public String getControlFieldName() {
        return _controlFieldName;
    }
}
