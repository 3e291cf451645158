// Stand-in for WTP (Eclipse Web Tools): the wizard that creates a web project.
package org.eclipse.jst.servlet.ui.project.facet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public class WebProjectWizard extends Wizard implements INewWizard {
    protected IDataModel model;
    protected FacetedProject fproj;
    protected FacetsSelectionPage facetsSelectionPage;

    public WebProjectWizard(IDataModel model) {
        this.model = model;
    }

    public WebProjectWizard() {
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public Model getModel() {
        throw new UnsupportedOperationException();
    }

    protected ImageDescriptor getDefaultPageImageDescriptor() {
        return null;
    }

    protected IWizardPage createFirstPage() {
        throw new UnsupportedOperationException();
    }

    protected IFacetedProjectTemplate getTemplate() {
        return null;
    }

    @Override
    public boolean performFinish() {
        throw new UnsupportedOperationException();
    }

    protected void performFinish(IProgressMonitor monitor) throws CoreException {
        throw new UnsupportedOperationException();
    }

    protected void setRuntimeAndDefaultFacets(IRuntime runtime) {
    }

    public static class FacetedProject {
        public org.eclipse.core.resources.IProject getProject() {
            throw new UnsupportedOperationException();
        }
    }

    public static class FacetsSelectionPage {
        public PresetPanel panel;

        public java.util.Set<IProjectFacetVersion> getSelectedProjectFacets() {
            throw new UnsupportedOperationException();
        }

        public void setInitialPreset(IPreset preset) {
            throw new UnsupportedOperationException();
        }
    }

    public static class PresetPanel {
        public void selectPreset(IPreset preset) {
            throw new UnsupportedOperationException();
        }
    }

    public static class Model {
        public TargetedRuntimes getTargetedRuntimesDataModel() {
            throw new UnsupportedOperationException();
        }
    }

    public static class TargetedRuntimes {
        public IRuntime getPrimaryRuntime() {
            throw new UnsupportedOperationException();
        }
    }
}
