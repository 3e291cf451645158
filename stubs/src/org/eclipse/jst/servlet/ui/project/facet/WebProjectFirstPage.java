// Stand-in for WTP (Eclipse Web Tools): the first page of the web project wizard, the project name and the targeted runtime.
package org.eclipse.jst.servlet.ui.project.facet;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.RuntimeManager;

public class WebProjectFirstPage extends WizardPage {
    protected final IDataModel model;
    private final List<IRuntime> _runtimes = RuntimeManager.getRuntimes();
    private Text _nameText;

    public WebProjectFirstPage(IDataModel model, String pageName) {
        super(pageName);
        this.model = model;
    }

    /** Called when the page is shown: checks the name again. */
    protected void enter() {
        validate();
    }

    /** Called when the page is left; the fields have written the model as they changed. */
    protected void exit() {
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) enter();
        else exit();
    }

    /**
     * Only the name and target runtime are offered here. WTP's page also offers the project
     * location, a configuration, EAR membership and a button to add a runtime.
     */
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("Project name:");
        _nameText = new Text(composite, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(_nameText);
        new Label(composite, SWT.NONE).setText("Target runtime:");
        Combo runtimeCombo = new Combo(composite, SWT.READ_ONLY);
        runtimeCombo.add("<None>");
        _runtimes.forEach(runtime -> runtimeCombo.add(runtime.getName()));
        runtimeCombo.select(0);
        _nameText.addModifyListener(e -> {
            model.setProperty(WebProjectWizard.PROJECT_NAME, _nameText.getText().trim());
            validate();
        });
        runtimeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            int index = runtimeCombo.getSelectionIndex();
            ((WebProjectWizard) getWizard()).setRuntimeAndDefaultFacets(index > 0 ? _runtimes.get(index - 1) : null);
        }));
        setControl(composite);
        validate();
    }

    /**
     * Only the name is checked here, while WTP's page shows the validation status of its data
     * model.
     */
    private void validate() {
        String name = _nameText.getText().trim();
        setMessage(name.isEmpty() ? "Enter a project name." : null);
        IStatus status = name.isEmpty() ? Status.CANCEL_STATUS : ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT);
        if (status.isOK() && ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists()) {
            status = Status.error("A project named " + name + " exists.");
        }
        setErrorMessage(status.isOK() || name.isEmpty() ? null : status.getMessage());
        setPageComplete(status.isOK());
    }
}
