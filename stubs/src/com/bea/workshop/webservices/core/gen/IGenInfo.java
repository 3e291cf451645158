// Stand-in for the maker's web service core: what a WSDL holds, read before a service is generated from it.
package com.bea.workshop.webservices.core.gen;

import java.util.Collection;

import org.eclipse.core.resources.IFile;

public interface IGenInfo {
    interface Item {
        String getFullName();
    }

    int getServiceCount();

    boolean hasPorts();

    String getServiceName(int index);

    boolean hasComplexServices();

    IFile getWsdlFile();

    String getSelectedImplementationFileName();

    Iterable<Item> getItems(boolean includeCallbacks);

    void setSelected(Item item);

    Collection<String> getInterfaceFileNames();

    Collection<String> getImplementationFileNames();
}
