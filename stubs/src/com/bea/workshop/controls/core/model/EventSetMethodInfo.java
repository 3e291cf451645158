// Stand-in for the maker's controls plug-ins: a method of a control's @EventSet interface.
package com.bea.workshop.controls.core.model;

import java.util.List;

class EventSetMethodInfo extends ControlMethodInfo implements IEventSetMethod {
    EventSetMethodInfo(String name, String declaringType, String returnType, List<String> parameterTypes) {
        super(name, declaringType, returnType, parameterTypes);
    }
}
