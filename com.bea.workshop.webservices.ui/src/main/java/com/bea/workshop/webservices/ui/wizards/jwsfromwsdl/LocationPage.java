/*
 * Provides a JDT new-type wizard page that picks the source folder and package for code generated
 * from a WSDL, and validates both choices. Edits to the folder or package go through
 * containerChanged and packageChanged, which add this page's own errors, and then through
 * handleFieldChanged. That method runs verifyNonDuplicateWebService and then doStatusUpdate.
 * verifyNonDuplicateWebService replaces fPackageStatus when a generated interface file is already
 * in the package folder, and sets _doesImplExist when an implementation file is. doStatusUpdate
 * then merges the statuses and enables the overwrite/keep radios from that flag. init and
 * setVisible also run the check and then the status update, in that order.
 */
package com.bea.workshop.webservices.ui.wizards.jwsfromwsdl;

import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.StringUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.common.util.wtp.WtpProjectUtil;
import com.bea.workshop.webservices.core.gen.IGenInfo;
import com.bea.workshop.webservices.core.util.WebServiceUtil;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.NewWizardMessages;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Wizard page choosing the source folder and package for a web service generated from a WSDL.
 */
public class LocationPage extends NewTypeWizardPage {

  /**
   * Supplies the text of the XMLBeans builder warning in doStatusUpdate.
   */
  private static final ResourceLoader _resourceLoader = new ResourceLoader(LocationPage.class);

  private static final String PAGE_NAME = "NewClassWizardPage"; //$NON-NLS-1$
  
  /**
   * Appended to the plugin id in createControl to form the help context id.
   */
  private static final String HELP_CONTEXT_ID = ".new_ws_from_wsdl_wizard_context"; //$NON-NLS-1$

  /**
   * Provides the WSDL file, whose project is tested for the XMLBeans builder facet, and the
   * interface and implementation file names that verifyNonDuplicateWebService looks for. The
   * constructor asserts it is non-null.
   */
  private final IGenInfo _wsdlInfo; 
  /**
   * Stays null until createControl runs; doStatusUpdate treats null as "controls not built yet"
   * and skips the radio group.
   */
  private Button _overwriteServiceImplButton;
  private Button _jaxRpcArrayStyleImplButton;
  private Button _keepServiceImplButton;
  /**
   * Copied from the overwrite radio by its listener. shouldOverwriteImpl also requires the button
   * to be enabled.
   */
  private boolean _overwriteImpl = false;
  /**
   * Recomputed from scratch on every verifyNonDuplicateWebService call; false until a matching
   * implementation file is found.
   */
  private boolean _doesImplExist = false;
  /**
   * Starts true, so the check box is created checked; its listener keeps the field in step with
   * it.
   */
  private boolean _jaxRpcArrayStyle = true;
  /**
   * Index 0 describes the overwrite radio and index 1 the keep radio; both are enabled and
   * disabled together with the radios.
   */
  private Label[] _overwriteOrKeepLabels;
  private Label  _jaxRpcArrayStyleLabel;

  public LocationPage(IGenInfo wsdlInfo) {
    // The true argument asks the base page for a class rather than an interface.
    super(true, PAGE_NAME);
    assert wsdlInfo != null;
    _wsdlInfo = wsdlInfo;

    setTitle(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.title")); //$NON-NLS-1$
    setDescription(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.description")); //$NON-NLS-1$
  }

  @SuppressWarnings("restriction")
  public void init(IStructuredSelection selection) {
    // Seeds the source folder and package fields from the workbench selection.
    IJavaElement jelem = getInitialJavaElement(selection);

    initContainerPage(jelem);
    initTypePage(jelem);

    // Runs before the status update so that an existing interface file already shows as a package
    // error. The radios do not exist yet, so only the status is set.
    verifyNonDuplicateWebService();
    doStatusUpdate();
  }

  /**
   * Updates the page status and the overwrite/keep choices.
   */
  private void doStatusUpdate() {

    // Stays null unless the project holding the WSDL file has the XMLBeans builder facet.
    IStatus xmlbeanWarning = null;
    
    IProject project = _wsdlInfo.getWsdlFile().getProject();
    IProjectFacet xmlbeanBuilderFacet = ProjectFacetsManager.getProjectFacet("workshop.xmlbeans.builder");
    if (WtpProjectUtil.hasProjectFacet(project, xmlbeanBuilderFacet)) {
      String xbeansBuilderPresentWarning = _resourceLoader.resource("xbeans-builder-present-warning");
      xmlbeanWarning = new Status(
          IStatus.WARNING,
          WebServicesUIPlugin.PLUGIN_ID,
          IStatus.WARNING,
          xbeansBuilderPresentWarning,
          null);
      // Shows the warning as the page message straight away, in addition to adding it to the
      // merged status.
      setMessage(xbeansBuilderPresentWarning, WARNING);
    }
    
    IStatus[] status;
    if (xmlbeanWarning == null) {
      status = new IStatus[] { fContainerStatus, fPackageStatus };
    } else {
      status = new IStatus[] { fContainerStatus, fPackageStatus, xmlbeanWarning };
    }
    // The base page's updateStatus reports the most severe of these statuses, so a container or
    // package error still outranks the XMLBeans warning.
    updateStatus(status);

    // The overwrite/keep buttons are only enabled when there is an
    // existing implementation that could conflict
    if (_overwriteServiceImplButton != null) {
      _overwriteServiceImplButton.setEnabled(_doesImplExist);
      assert _keepServiceImplButton != null;
      _keepServiceImplButton.setEnabled(_doesImplExist);
      assert _overwriteOrKeepLabels != null;
      for (Label l : _overwriteOrKeepLabels) {
        l.setEnabled(_doesImplExist);
      }

      // Default to keeping an existing implementation
      if (!_overwriteServiceImplButton.getSelection() && !_keepServiceImplButton.getSelection()) {
        // Runs only when neither radio is chosen. Keep is selected only when an implementation
        // exists; otherwise false is written and both radios stay unselected.
        _keepServiceImplButton.setSelection(_doesImplExist);
      }

    }
  }

  /**
   * The field changed event that triggers the validation.
   */
  @Override
  protected void handleFieldChanged(String fieldName) {
    // Lets the base page handle the field change first, before the duplicate check and status
    // update.
    super.handleFieldChanged(fieldName);

    // Only check for an existing web service when the package is otherwise valid
    if (fPackageStatus == null ||
       fPackageStatus.getSeverity() != IStatus.ERROR) {
      // This check can overwrite fPackageStatus with its own error. Skipping it while the package
      // already has an error keeps the original package message visible.
      verifyNonDuplicateWebService();
    }
    // Update the status and choices
    doStatusUpdate();
  }

  @SuppressWarnings("restriction")
  @Override
  protected IStatus containerChanged() {
    // Starts from the base page's source-folder status; the extra checks below run only when that
    // status is not already an error.
    IStatus result = super.containerChanged();

    if (result == null || result.getSeverity() != IStatus.ERROR) {
      // Check for derived source folder
      IPackageFragmentRoot pkgRoot = getPackageFragmentRoot();
      if (pkgRoot != null) {
        IResource pkgRootResource = pkgRoot.getResource();
        // A derived folder, or a folder inside a derived folder, is rejected straight away and no
        // further checks run.
        if (isPkgRootResourceDerived(pkgRootResource)) {
          return new Status(
              IStatus.ERROR,
              WebServicesUIPlugin.PLUGIN_ID,
              IStatus.ERROR,
              WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.error.derivedSrcDisallowed"), //$NON-NLS-1$
              null);
        }
      }

      IProject project = pkgRoot.getJavaProject().getProject();
      // The project that owns the chosen root must qualify as a web service project; otherwise the
      // error message names that project.
      if (!WebServiceUtil.isWebServiceProject(project)) {
        result = new Status(IStatus.ERROR, WebServicesUIPlugin.PLUGIN_ID, IStatus.ERROR,
            WebServicesUIMessages.getFormattedString("wizards.jwsfromwsdl.LocationPage.error.notWebServiceProject", project.getName()), null); //$NON-NLS-1$
      }

      // Report the "not a Java project" status as an error
      else if (result != null) {
        String msg = result.getMessage();
        // The base page reports a non-Java project only as a warning. Here it is re-issued with
        // the same text at error severity.
        if (NewWizardMessages.NewContainerWizardPage_warning_NotAJavaProject.equals(msg)) {
          result = new Status(IStatus.ERROR, WebServicesUIPlugin.PLUGIN_ID, IStatus.ERROR,
              NewWizardMessages.NewContainerWizardPage_warning_NotAJavaProject,
              null);
        }
      }
    }
    // Returns the base status unchanged when none of the checks above applied.
    return result;
  }

  /**
   * Detect if source folder is derived or if one of its parent resources is derived.
   */
  private boolean isPkgRootResourceDerived(IResource pkgRootResource) {
    // A derived file or folder is rejected directly.
    if (pkgRootResource.isDerived()) {
      return true;
    }

    // A resource that is not a container has no parent chain to check here, so it counts as not
    // derived.
    if (!(pkgRootResource instanceof IContainer)) {
      return false;
    }

    IContainer container = (IContainer) pkgRootResource;
    // Walks up to the workspace root, whose parent is null. For example, src inside a derived
    // folder gen is found when the loop reaches gen.
    while (container != null) {
      if (container.isDerived()) {
        return true;
      }
      container = container.getParent();
    }

    return false;
  }

  /**
   * Make sure the package field is not an empty string
   */
  @SuppressWarnings("restriction")
  @Override
  protected IStatus packageChanged() {
    // Extra checks run only when the base package validation has not already failed.
    IStatus result = super.packageChanged();

    // Check that the package statement has a package
    if (result == null || result.getSeverity() != IStatus.ERROR) {
      final String text = getPackageText();
      // Empty text means the default package, which is rejected with an error naming the chosen
      // root's project.
      if (StringUtil.isEmpty(text)) {
        IPackageFragmentRoot pkgRoot = getPackageFragmentRoot();
        IProject project = pkgRoot.getJavaProject().getProject();

        result = new Status(IStatus.ERROR,
            WebServicesUIPlugin.PLUGIN_ID, IStatus.ERROR,
            WebServicesUIMessages
                .getFormattedString(
                    "wizards.jwsfromwsdl.LocationPage.error.defaultPackageNotAllowed", //$NON-NLS-1$
                    project.getName()), null);
      }
    }

    return result;
  }

  @SuppressWarnings("restriction")
  public void createControl(Composite parent) {
    // Must run before any layout sizes are computed in dialog units.
    initializeDialogUnits(parent);

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setFont(parent.getFont());

    // Four columns match the rows that the base container and package controls lay out.
    int nColumns = 4;

    GridLayout layout = new GridLayout();
    layout.numColumns = nColumns;
    composite.setLayout(layout);

    createContainerControls(composite, nColumns);
    createPackageControls(composite, nColumns);

    // Cleanup of the controls. Do not want the warning label that is produced
    // by the container and package text fields.
    
    // Assumes the warning label, if it exists, is the sixth child. It is
    // removed and the preceding control is widened to fill its cell.
    if ((composite.getChildren()[5] != null) &&
        composite.getChildren()[5] instanceof Label) {
      composite.getChildren()[5].dispose();
      // Index 4 still refers to the same control after index 5 is disposed, because only later
      // children would shift. Its span grows by one to take the freed cell.
      if ( (composite.getChildren()[4] != null) &&
           (composite.getChildren()[4].getLayoutData() instanceof GridData) ) {
          GridData wrapsize = (GridData)composite.getChildren()[4].getLayoutData();  
          wrapsize.horizontalSpan++;  
      }
    }

    // vertical spacer
    Label label = new Label(composite, SWT.NONE);
    GridData gd = new GridData();
    // Spans every column, so the radio group below starts on a fresh row.
    gd.horizontalSpan = nColumns;
    label.setLayoutData(gd);
    
    // Sizing label - absorb extra space to force larger wizard
    label = new Label(composite, SWT.NONE);
    
    // Only the overwrite button has this listener; SWT also sends a selection event to the radio
    // button that gets deselected, so choosing keep updates _overwriteImpl too.
    SelectionListener listener =  new SelectionListener() {
      // Copies the overwrite choice, then signals a container change so the checks and the status
      // update rerun.
      public void widgetSelected(SelectionEvent e) {
        _overwriteImpl = _overwriteServiceImplButton.getSelection();
        handleFieldChanged(CONTAINER);
      } 
      public void widgetDefaultSelected(SelectionEvent e) {
        _overwriteImpl = _overwriteServiceImplButton.getSelection();
        handleFieldChanged(CONTAINER);
      }
    };
    
    
    // Radio buttons to overwrite or keep an existing implementation
    Composite group = new Composite(composite, SWT.NONE);
    
    layout = new GridLayout();
    layout.verticalSpacing = 0;
    layout.numColumns = 1;
    group.setLayout(layout);
    gd = new GridData();
    // Spans three columns; the sizing label created just before the listener takes the first
    // column, giving four in all.
    gd.horizontalSpan = 3;
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    group.setLayoutData(gd);

    

    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    _overwriteOrKeepLabels = new Label[2];
    // Overwrite option
    _overwriteServiceImplButton = new Button(group, SWT.RADIO);
    _overwriteServiceImplButton.setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.overwriteImplText")); //$NON-NLS-1$
    _overwriteServiceImplButton.setLayoutData(gd);
    _overwriteServiceImplButton.addSelectionListener(listener);
    // Starts unselected; doStatusUpdate decides the default once it knows whether an
    // implementation exists.
    _overwriteServiceImplButton.setSelection(false);

    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    _overwriteOrKeepLabels[0] = new Label(group, SWT.NONE);
    _overwriteOrKeepLabels[0].setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.overwriteImplText.description")); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;

    // keep option
    label = new Label(group, SWT.NONE);
    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    _keepServiceImplButton = new Button(group, SWT.RADIO);
    _keepServiceImplButton.setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.keepImplText")); //$NON-NLS-1$
    _keepServiceImplButton.setLayoutData(gd);
    // Keep starts selected only if an earlier check, such as the one in init, already found an
    // implementation.
    _keepServiceImplButton.setSelection(_doesImplExist);

    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    _overwriteOrKeepLabels[1] = new Label(group, SWT.NONE);
    _overwriteOrKeepLabels[1].setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.keepImplText.description")); //$NON-NLS-1$
    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    label = new Label(group, SWT.NONE);
    
    SelectionListener jaxListener =  new SelectionListener() {
      // Copies the check box state, then reruns validation through the same path as the radios.
      public void widgetSelected(SelectionEvent e) {
        _jaxRpcArrayStyle = _jaxRpcArrayStyleImplButton.getSelection();
        handleFieldChanged(CONTAINER);
      } 
      public void widgetDefaultSelected(SelectionEvent e) {
        _jaxRpcArrayStyle = _jaxRpcArrayStyleImplButton.getSelection();
        handleFieldChanged(CONTAINER);
      }
    };
    
    
    
    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    _jaxRpcArrayStyleImplButton = new Button(group, SWT.CHECK);
    _jaxRpcArrayStyleImplButton.setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.jaxRpcArrStyleImplText")); //$NON-NLS-1$
    _jaxRpcArrayStyleImplButton.setLayoutData(gd);
    _jaxRpcArrayStyleImplButton.addSelectionListener(jaxListener);
    _jaxRpcArrayStyleImplButton.setSelection(_jaxRpcArrayStyle);
    
    gd = new GridData();
    gd.horizontalAlignment = SWT.LEFT;
    gd.grabExcessHorizontalSpace = true;
    _jaxRpcArrayStyleLabel = new Label(group, SWT.NONE);
    _jaxRpcArrayStyleLabel.setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.LocationPage.jaxRpcArrStyleImplText.description")); //$NON-NLS-1$
    // Sets the description label's enablement from the starting value of _jaxRpcArrayStyle.
    _jaxRpcArrayStyleLabel.setEnabled(_jaxRpcArrayStyle);
 
    setControl(composite);

    Dialog.applyDialogFont(composite);

    // The help context is attached to the parent composite, using the plugin id followed by
    // HELP_CONTEXT_ID.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, WebServicesUIPlugin.PLUGIN_ID + HELP_CONTEXT_ID);

  }

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      setFocus();
      
      // Repeats the duplicate check each time the page is shown, so the result matches the folder
      // contents at that moment.
      verifyNonDuplicateWebService();
      // Make sure any package warnings are in place
      if (fPackageStatus != null && fPackageStatus.getSeverity() == IStatus.ERROR) {
        // Show the package message on the status line without error styling
        IStatus status = new Status(IStatus.OK,
            WebServicesUIPlugin.PLUGIN_ID, IStatus.OK,
            fPackageStatus.getMessage(), null);
        // Shows the package error text with OK severity on the status line; doStatusUpdate then
        // recomputes the page status.
        StatusUtil.applyToStatusLine(this, status);
      }
      
      doStatusUpdate();
    }
  }
  
  /**
   * Sets an error on the package status if the package already contains one of the
   * web service interface files, and records whether an implementation file exists.
   */
  private void verifyNonDuplicateWebService() {
    // Cleared first, so a value from a previously chosen package never carries over, including on
    // each early return below.
    _doesImplExist = false; 
    
    // With no package fragment, or no package folder, fPackageStatus is left as the base page set
    // it.
    IPackageFragment packFrag = getPackageFragment();
    if (packFrag == null) return;

    // Drops the project segment. For example, /proj/src/com/acme becomes src/com/acme, which is
    // then resolved inside that project.
    IPath folderPath = packFrag.getPath().removeFirstSegments(1);
    // A segment count of 0 means there is no package folder to check for conflicts
    if (folderPath.segmentCount() == 0) {
      return;
    }

    IFolder folder = packFrag.getJavaProject().getProject().getFolder(folderPath);

    if (folder.exists()) {
      try {
        // members() lists only the direct children of the package folder; subpackages are not
        // searched.
        IResource[] members = folder.members();
        for (IResource member : members) {
          // The first child whose name is one of the interface file names replaces the package
          // status with an error naming that file.
          if (_wsdlInfo.getInterfaceFileNames().contains(member.getName())) {
            fPackageStatus = new Status(
                IStatus.ERROR,
                WebServicesUIPlugin.PLUGIN_ID, 
                IStatus.ERROR,
                WebServicesUIMessages.getFormattedString("wizards.jwsfromwsdl.LocationPage.webServiceExistsInPackage", member.getName()), //$NON-NLS-1$
                null);
            break;
          }
        }

        // A separate pass that sets the flag when any child matches an implementation file name;
        // it runs whether or not an interface file was found.
        for (IResource member : members) {
          if (_wsdlInfo.getImplementationFileNames().contains(member.getName())) {
            _doesImplExist = true;
            break;
          }
        }

      } catch (CoreException ce) {
        // If reading the folder fails, the failure is logged, _doesImplExist stays false and the
        // package status is left as it was.
        LoggingService.logFatal(WebServicesUIPlugin.getDefault(), ce);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jdt.ui.wizards.NewTypeWizardPage#chooseContainer()
   */
  @SuppressWarnings({"restriction", "unchecked"})
  protected IPackageFragmentRoot chooseContainer() {
    IPackageFragmentRoot packageFragmentRoot = getPackageFragmentRoot();
    Class[] acceptedClasses = new Class[] { IPackageFragmentRoot.class, IJavaProject.class };
    ViewerFilter filter;
    // The false argument allows only one selected element in the dialog.
    TypedElementSelectionValidator validator = new TypedElementSelectionValidator(acceptedClasses, false) {
      public boolean isSelectedValid(Object element) {
        try {
          if (element instanceof IJavaProject) {
            IJavaProject jproject = (IJavaProject) element;
            IPath path = jproject.getProject().getFullPath();
            // A project is a valid choice only when the project folder itself is a package
            // fragment root.
            return jproject.findPackageFragmentRoot(path) != null;
          } else if (element instanceof IPackageFragmentRoot) {
            return isNonDerivedSourceRoot((IPackageFragmentRoot) element);
          }
          // Other element types are accepted, because the dialog already limits what can be shown
          // and selected.
          return true;
        } catch (JavaModelException e) {
          JavaPlugin.log(e.getStatus());
        }
        return false;
      }
    };

    // Includes IJavaModel so that the tree's root element, the Java model built from the workspace
    // root, passes the filter.
    acceptedClasses = new Class[] { IJavaModel.class, IPackageFragmentRoot.class, IJavaProject.class };
    filter = new TypedViewerFilter(acceptedClasses) {
      @Override
      public boolean select(Viewer viewer, Object parent, Object element) {
        if (element instanceof IPackageFragmentRoot) {
          try {
            // Hides package fragment roots that are not non-derived source folders; other elements
            // fall back to the type filter.
            return isNonDerivedSourceRoot((IPackageFragmentRoot) element);
          } catch (JavaModelException e) {
            JavaPlugin.log(e.getStatus());
            return false;
          }
        }
        return super.select(viewer, parent, element);
      }
    };

    StandardJavaElementContentProvider provider = new StandardJavaElementContentProvider();
    ILabelProvider labelProvider = new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
    ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), labelProvider, provider);
    dialog.setValidator(validator);
    dialog.setSorter(new JavaElementSorter());
    dialog.setTitle(NewWizardMessages.NewContainerWizardPage_ChooseSourceContainerDialog_title);
    dialog.setMessage(NewWizardMessages.NewContainerWizardPage_ChooseSourceContainerDialog_description);
    dialog.addFilter(filter);
    dialog.setInput(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()));
    dialog.setInitialSelection(packageFragmentRoot);
    dialog.setHelpAvailable(false);

    if (dialog.open() == Window.OK) {
      Object element = dialog.getFirstResult();
      if (element instanceof IJavaProject) {
        IJavaProject jproject = (IJavaProject) element;
        // Choosing a project maps to the root at the project folder itself.
        packageFragmentRoot = jproject.getPackageFragmentRoot(jproject.getProject());
      } else if (element instanceof IPackageFragmentRoot) {
        packageFragmentRoot = (IPackageFragmentRoot) element;
      } else {
        // Returns null when the dialog is cancelled or returns an element of another type.
        return null;
      }
      return packageFragmentRoot;
    }
    return null;
  }

  /**
   * Returns true if the root is a source folder that is not derived.
   * 
   * @param root
   *          the package fragment root to check
   * @return true if the root is a non-derived source folder
   * @throws JavaModelException
   */
  private boolean isNonDerivedSourceRoot(IPackageFragmentRoot root) throws JavaModelException {
    // Only the root's own resource is tested for being derived; its parent folders are checked
    // only in isPkgRootResourceDerived.
    return root.getKind() == IPackageFragmentRoot.K_SOURCE && !root.getResource().isDerived();
  }

  public boolean shouldOverwriteImpl() {
    // The button is enabled only when an implementation existed at the last status update. For
    // example, if overwrite was chosen and the package then changes to one with no implementation,
    // this returns false even though _overwriteImpl is still true.
    return _overwriteImpl && _overwriteServiceImplButton.isEnabled();
  }

  public boolean doesImplExist() {
    // Reflects the most recent verifyNonDuplicateWebService run.
    return _doesImplExist;
  }
  public boolean useJaxRpcArrayStyle() {
    return _jaxRpcArrayStyle;
  }
  
}
