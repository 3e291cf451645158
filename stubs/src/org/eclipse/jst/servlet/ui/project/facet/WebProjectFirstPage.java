// Stand-in for WTP (Eclipse Web Tools): the first page of the web project wizard.
package org.eclipse.jst.servlet.ui.project.facet;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class WebProjectFirstPage extends WizardPage {
    protected final IDataModel model;

    public WebProjectFirstPage(IDataModel model, String pageName) {
        super(pageName);
        this.model = model;
    }

    protected void enter() {
    }

    protected void exit() {
    }

    public void createControl(Composite parent) {
        throw new UnsupportedOperationException();
    }
}
