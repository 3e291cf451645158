// Stand-in for the maker's common dialogs: a preference value with a fixed set of choices.
package com.bea.workshop.common.ui.dialogs;

public interface IToggleValue {
    IToggleValue[] allValues();

    String getTypeID();

    IToggleValue parse(String value);

    IToggleValue parseComboIndex(int comboIndex);

    IToggleValue parseValueIndex(int valueIndex);

    int toComboIndex();

    String toDisplayString();
}
