// Stand-in for the maker's service view framework (a graphical renderer; here a plain tree editor): told of changes of the service.
package com.bea.workshop.common.ui.serviceview.model;

public interface IServiceChangeNotifier {
    void selectAndEdit(Object object, boolean rename);

    void serviceChanged(Object object);
}
