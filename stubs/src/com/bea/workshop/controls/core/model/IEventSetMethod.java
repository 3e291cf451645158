// Stand-in for the maker's controls plug-ins: a method of a control's event set, called back on the service.
package com.bea.workshop.controls.core.model;

public interface IEventSetMethod extends IControlMethod {
}
