// Stand-in for the maker's web service core model: the @Callback field of a service.
package com.bea.workshop.webservices.core.model;

import java.util.List;

public interface ICallbackReference {
    List<IWebMethod> getWebMethods();
}
