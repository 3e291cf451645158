// Stand-in for WTP (Eclipse Web Tools) data models: named properties of a wizard.
package org.eclipse.wst.common.frameworks.datamodel;

public interface IDataModel {
    Object getProperty(String name);

    void setProperty(String name, Object value);
}
