// Stand-in for the maker's web service core: the model of one service source file.
package com.bea.workshop.webservices.core.model;

import com.bea.workshop.common.model.IComponentModel;

public abstract class WebServiceModel implements IComponentModel, IWebServiceModel {
}
