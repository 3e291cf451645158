/*
 * Lists the items offered by the IGenInfo by their full names and passes the single selected item
 * back to it through setSelected. initialize fills the list, selects the first entry and reports
 * that selection. The callback check box empties the list and refills it, with getItems told
 * whether to include callbacks. Each entry's full name is the key for the item stored with
 * setData, which is how getSelectedItem maps the chosen string back to its item.
 */
package com.bea.workshop.webservices.ui.wizards.jwsfromwsdl;

import com.bea.workshop.webservices.core.gen.IGenInfo;
import com.bea.workshop.webservices.ui.WebServicesUIMessages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Single-selection from a list of available 'services'. Defaults to selecting the first
 */
public class ServicesPage extends WizardPage {
  /**
   * Null until createControl builds the list.
   */
  private List         _serviceList = null;
  private Button       _showCallbackCheckBox;
  private IGenInfo     _wsdlInfo;

  /**
   * Constructor for ServicesPage.
   */
  public ServicesPage(IGenInfo info) {
    super("Services"); //$NON-NLS-1$
    assert info != null;
    
    setTitle(WebServicesUIMessages.getString("wizards.jwsfromwsdl.ServicesPage.title")); //$NON-NLS-1$
    setDescription(WebServicesUIMessages.getString("wizards.jwsfromwsdl.ServicesPage.description")); //$NON-NLS-1$

    _wsdlInfo = info;
  }

  /**
   * @see IDialogPage#createControl(Composite)
   */
  public void createControl(Composite parent) {

    Composite container = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    layout.numColumns = 1;
    layout.verticalSpacing = 9;
    // This first label has no text; it only adds space above the heading.
    Label label = new Label(container, SWT.NONE);
    
    // SERVICE LABEL
    label = new Label(container, SWT.LEFT);
    label.setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.ServicesPage.serviceDefinitions")); //$NON-NLS-1$

    // SERVICE LIST
    _serviceList = new List(container, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
    GridData gd = new GridData(GridData.FILL_BOTH);
    _serviceList.setLayoutData(gd);
    _serviceList.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Each selection change is passed straight to the IGenInfo.
        updateSelectedServiceName();
      }
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    // SHOW CALLBACK CHECKBOX
    _showCallbackCheckBox = new Button(container, SWT.CHECK);
    _showCallbackCheckBox.setText(WebServicesUIMessages.getString("wizards.jwsfromwsdl.ServicesPage.showCallbacksLabel")); //$NON-NLS-1$
    _showCallbackCheckBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _showCallbackCheckBox.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // update list with new items
        _serviceList.removeAll();
        initialize();
        _serviceList.redraw();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });



    // Must run after the check box is created, because initialize reads its selection.
    initialize();

    setControl(container);
  }
  
  private void initialize() {
    for (IGenInfo.Item item: _wsdlInfo.getItems(_showCallbackCheckBox.getSelection())) {
      _serviceList.add(item.getFullName());
      // If two items share a full name, the later item's data replaces the earlier one under that
      // key.
      _serviceList.setData(item.getFullName(), item);
    }
    
    if (_serviceList != null) {
      // On an empty list, select(0) selects nothing, so updateSelectedServiceName finds no item.
      _serviceList.select(0);
    }
    updateSelectedServiceName();
  }

  private IGenInfo.Item getSelectedItem() {
    if (_serviceList == null) {
      return null;
    }

    // Only the first selected string is used, which matches the single-selection list.
    String[] selected = _serviceList.getSelection();
    if (selected.length < 1) {
      return null;
    }

    if (selected[0] == null) {
      return null;
    }

    return (IGenInfo.Item) _serviceList.getData(selected[0]);
  }

  private void updateSelectedServiceName() {
    IGenInfo.Item item = getSelectedItem();
    // With no item selected, the IGenInfo keeps whatever selection it already had.
    if (item != null) {
      _wsdlInfo.setSelected(item);
    }
  }

}
