// Stand-in for WTP (Eclipse Web Tools): the wizard that creates a web project. A first page (name, runtime) and a facets page
// (the template's fixed facets and a preset); Finish creates a Java project with src and WebContent/WEB-INF/lib and records
// its facets (the selected ones and the model's required facets).
package org.eclipse.jst.servlet.ui.project.facet;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectTemplate;
import org.eclipse.wst.common.project.facet.core.IPreset;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public class WebProjectWizard extends Wizard implements INewWizard {
    public static final String REQUIRED_FACETS = "FacetProjectCreationDataModelProvider.REQUIRED_FACETS_COLLECTION";
    public static final String PROJECT_NAME = "IFacetProjectCreationDataModelProperties.FACET_PROJECT_NAME";
    protected IDataModel model;
    protected IFacetedProject fproj;
    protected final FacetsSelectionPage facetsSelectionPage = new FacetsSelectionPage();
    private final Model _model = new Model();

    public WebProjectWizard(IDataModel model) {
        this.model = model;
        setNeedsProgressMonitor(true);
    }

    /** A wizard on a new model whose required facets are none yet. */
    public WebProjectWizard() {
        this(new PropertyModel());
        model.setProperty(REQUIRED_FACETS, new ArrayList<IProjectFacet>());
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public Model getModel() {
        return _model;
    }

    /**
     * WTP's web project wizard returns its banner image here, while this stub shows no image.
     */
    protected ImageDescriptor getDefaultPageImageDescriptor() {
        return null;
    }

    protected IWizardPage createFirstPage() {
        return new WebProjectFirstPage(model, "first.page");
    }

    /** The template of the new project; none here. */
    protected IFacetedProjectTemplate getTemplate() {
        // WTP's web project wizard returns its web project template here. With null, this stub
        // fixes no facet, so the project gets only the preset's facets and the required ones.
        return null;
    }

    @Override
    public void addPages() {
        setDefaultPageImageDescriptor(getDefaultPageImageDescriptor());
        addPage(createFirstPage());
        addPage(facetsSelectionPage);
        setRuntimeAndDefaultFacets(null);
    }

    @Override
    public boolean performFinish() {
        try {
            getContainer().run(false, false, new WorkspaceModifyOperation() {
                @Override
                protected void execute(IProgressMonitor monitor) throws CoreException {
                    performFinish(monitor);
                }
            });
            return true;
        } catch (InvocationTargetException e) {
            ((WizardPage) getContainer().getCurrentPage()).setErrorMessage(e.getCause().getMessage());
            ILog.of(WebProjectWizard.class).error(e.getCause().getMessage(), e.getCause());
            return false;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Creates the project of the model's name with the facets selected and required, and sets fproj. */
    protected void performFinish(IProgressMonitor monitor) throws CoreException {
        IRuntime runtime = _model._runtimes.getPrimaryRuntime();
        Map<IProjectFacet, IProjectFacetVersion> facets = new LinkedHashMap<>();
        for (IProjectFacetVersion version : facetsSelectionPage.getSelectedProjectFacets()) {
            IProjectFacetVersion other = facets.putIfAbsent(version.getProjectFacet(), version);
            if (other != null) throw new CoreException(Status.error("Two versions of " + other.getProjectFacet().getId()
                    + " are selected: " + other.getVersionString() + " and " + version.getVersionString()));
            if (runtime != null && !runtime.supports(version)) throw new CoreException(Status.error(runtime.getName() + " does not support " + version));
        }
        for (Object required : (Collection<?>) model.getProperty(REQUIRED_FACETS)) {
            IProjectFacet facet = (IProjectFacet) required;
            if (!facets.containsKey(facet)) facets.put(facet, facet.getLatestSupportedVersion(runtime));
        }
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject((String) model.getProperty(PROJECT_NAME));
        project.create(monitor);
        project.open(monitor);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, monitor);
        IFolder src = project.getFolder("src");
        src.create(true, true, monitor);
        for (String folder : new String[] { "WebContent", "WebContent/WEB-INF", "WebContent/WEB-INF/lib" }) {
            project.getFolder(folder).create(true, true, monitor);
        }
        JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
                JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
                project.getFolder("build/classes").getFullPath(), monitor);
        Set<IProjectFacet> fixed = new LinkedHashSet<>();
        facetsSelectionPage._fixed.forEach(version -> fixed.add(version.getProjectFacet()));
        // This only records the facets. In WTP, each facet is installed through its install
        // action, but here no facet's setup runs. The classpath also holds just src and the JRE,
        // not the containers WTP's web facet adds.
        ProjectFacetsManager.writeFacets(project, runtime, fixed, facets.values(), monitor);
        fproj = () -> project;
    }

    /** Targets the runtime; the template's facets are fixed and the initial preset is selected again. */
    protected void setRuntimeAndDefaultFacets(IRuntime runtime) {
        _model._runtimes._primary = runtime;
        IFacetedProjectTemplate template = getTemplate();
        facetsSelectionPage._fixed = template != null ? template.getFixedProjectFacets() : Set.of();
        facetsSelectionPage.panel.selectPreset(facetsSelectionPage._initialPreset);
    }

    public static class Model {
        private final TargetedRuntimes _runtimes = new TargetedRuntimes();

        public TargetedRuntimes getTargetedRuntimesDataModel() {
            return _runtimes;
        }
    }

    public static class TargetedRuntimes {
        private IRuntime _primary;

        /** The runtime the project targets; null for none. */
        public IRuntime getPrimaryRuntime() {
            return _primary;
        }
    }

    /** The page that shows the facets the project will get. */
    public static class FacetsSelectionPage extends WizardPage {
        public final Panel panel = new Panel();
        private IPreset _initialPreset;
        private Set<IProjectFacetVersion> _fixed = Set.of();
        private Label _presetLabel;
        private List _facetList;

        FacetsSelectionPage() {
            super("facets.page");
            setTitle("Project Facets");
            setDescription("The facets of the new project: those its template fixes and those of the preset.");
        }

        /** The fixed facets and the facets of the selected preset. */
        public Set<IProjectFacetVersion> getSelectedProjectFacets() {
            Set<IProjectFacetVersion> selected = new LinkedHashSet<>(_fixed);
            if (panel._preset != null) selected.addAll(panel._preset.getProjectFacets());
            return selected;
        }

        /** The preset selected again whenever the runtime changes. */
        public void setInitialPreset(IPreset preset) {
            _initialPreset = preset;
        }

        public void createControl(Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout(2, false));
            new Label(composite, SWT.NONE).setText("Preset:");
            _presetLabel = new Label(composite, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(_presetLabel);
            _facetList = new List(composite, SWT.BORDER | SWT.V_SCROLL);
            GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(_facetList);
            setControl(composite);
            refresh();
        }

        private void refresh() {
            if (_facetList == null || _facetList.isDisposed()) return;
            _presetLabel.setText(panel._preset != null ? panel._preset.getId() : "<none>");
            _facetList.removeAll();
            for (IProjectFacetVersion version : getSelectedProjectFacets()) {
                _facetList.add(version + (_fixed.contains(version) ? " (fixed)" : ""));
            }
        }

        public class Panel {
            private IPreset _preset;

            public void selectPreset(IPreset preset) {
                _preset = preset;
                refresh();
            }
        }
    }

    /**
     * A plain map with no defaults, validation or listeners, unlike the WTP data model the real
     * wizard builds from its provider. An unset property, such as the project name, reads null.
     */
    private static class PropertyModel implements IDataModel {
        private final Map<String, Object> _properties = new HashMap<>();

        public Object getProperty(String name) {
            return _properties.get(name);
        }

        public void setProperty(String name, Object value) {
            _properties.put(name, value);
        }
    }
}
