// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): the variables of a service.
package com.bea.workshop.common.ui.serviceview.model;

public interface IVariableList {
}
