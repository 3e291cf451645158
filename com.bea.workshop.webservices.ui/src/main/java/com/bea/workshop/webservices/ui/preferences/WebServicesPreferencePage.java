/*
 * Builds a grid-layout field-editor preference page on the web services UI plugin's preference
 * store. The page holds two toggle-value editors, each preceded by a wrapping explanatory label,
 * with a horizontal separator between the two sections. Both editors are registered through
 * addField, so the base page loads their values from the store and writes them back when the page
 * is applied. The first editor stores the overwrite choice under OverwriteCOWToggleValue.PREF_KEY.
 * The second stores the show/hide choice under the key that the core plugin defines for
 * hidden-WSDL warnings.
 */
package com.bea.workshop.webservices.ui.preferences;

import com.bea.workshop.common.ui.dialogs.ShowDontShowToggleValue;
import com.bea.workshop.common.ui.dialogs.ToggleValueFieldEditor;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.webservices.core.WebServicesCorePlugin;
import com.bea.workshop.webservices.ui.WebServicesUIPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page that allows the user to configure how the implementation
 * cow files are regenerated
 * 
 */
public class WebServicesPreferencePage extends FieldEditorPreferencePage
         implements IWorkbenchPreferencePage {

    /**
     * Text lookups for labels and editor titles resolve against resources associated with this
     * class.
     */
    private static final ResourceLoader _resourceLoader = new ResourceLoader( WebServicesPreferencePage.class );

    public WebServicesPreferencePage() {
        // GRID lays the field editors out in columns, so the labels and the separator below set
        // horizontalSpan to line up with them.
        super(FieldEditorPreferencePage.GRID);
        // The store is set here in the constructor because init does nothing, and every field
        // editor added later reads and writes this store.
        setPreferenceStore( WebServicesUIPlugin.getDefault().getPreferenceStore() );
    }

    @Override
    public void createFieldEditors() {
        Composite parent = getFieldEditorParent();

        Label label = new Label( parent, SWT.WRAP );
        String labelText = _resourceLoader.resource( "overwrite-cow-file-text" );
        label.setText( labelText );
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 2;
        // A small width hint with SWT.WRAP lets the label wrap to the available width instead of
        // forcing the page as wide as the whole text.
        data.widthHint = 100;
        label.setLayoutData( data );

        ToggleValueFieldEditor overwriteField = new ToggleValueFieldEditor(
                WebServicesPreferences.OverwriteCOWToggleValue.PREF_KEY,
                WebServicesPreferences.OverwriteCOWToggleValue.DEFAULT,
                _resourceLoader.resource( "overwrite-cow-file-title" ),
                parent );
        addField( overwriteField );

        /* Put a separator between these two sections */
        Label separator = new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL );
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        // The separator spans three columns and fills horizontally, so it draws a full-width rule
        // between the two sections.
        data.horizontalSpan = 3;
        separator.setLayoutData( data );
        
        label = new Label( parent, SWT.WRAP );
        labelText = _resourceLoader.resource( "wsdl-not-exposed-text" );
        label.setText( labelText );
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 2;
        data.widthHint = 100;
        label.setLayoutData( data );

        // The key belongs to the core plugin, so the core side reads what this editor saves; SHOW
        // is the value used when nothing is stored.
        ToggleValueFieldEditor hideExposureWarnings = new ToggleValueFieldEditor(
                WebServicesCorePlugin.SHOW_HIDDEN_WSDL_WARNING_PREF_KEY,
                ShowDontShowToggleValue.SHOW,
                _resourceLoader.resource( "wsdl-not-exposed-title" ),
                parent );
        addField( hideExposureWarnings );
    }

    /**
     * Nothing to set up here; the preference store is already assigned in the constructor.
     */
    public void init(IWorkbench workbench) {
    }
    
}
