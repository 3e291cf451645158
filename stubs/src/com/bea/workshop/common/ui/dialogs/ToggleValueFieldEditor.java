// Stand-in for the maker's common dialogs: a combo of a toggle value's choices on a preference page.
package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ToggleValueFieldEditor extends FieldEditor {
    private final IToggleValue _default;
    private Combo _combo;

    public ToggleValueFieldEditor(String prefKey, IToggleValue defaultValue, String labelText, Composite parent) {
        _default = defaultValue;
        init(prefKey, labelText);
        createControl(parent);
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) _combo.getLayoutData()).horizontalSpan = numColumns - 1;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        getLabelControl(parent);
        _combo = new Combo(parent, SWT.READ_ONLY);
        for (IToggleValue v : _default.allValues()) _combo.add(v.toDisplayString());
        GridData gd = new GridData();
        gd.horizontalSpan = numColumns - 1;
        _combo.setLayoutData(gd);
    }

    private void show(String stored) {
        _combo.select(_default.parse(stored).toComboIndex());
    }

    @Override
    protected void doLoad() {
        show(getPreferenceStore().getString(getPreferenceName()));
    }

    @Override
    protected void doLoadDefault() {
        show(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    @Override
    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(), _default.parseComboIndex(_combo.getSelectionIndex()).toString());
    }

    @Override
    public int getNumberOfControls() {
        return 2;
    }

    public Combo getComboControl() {
        return _combo;
    }
}
