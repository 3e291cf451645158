// Stand-in for the maker's common dialogs: the show / don't show choice.
package com.bea.workshop.common.ui.dialogs;

public enum ShowDontShowToggleValue implements IToggleValue {
    SHOW("show", "Show"), DONT_SHOW("dontshow", "Don't show");

    private final String _key;
    private final String _display;

    ShowDontShowToggleValue(String key, String display) {
        _key = key;
        _display = display;
    }

    public IToggleValue[] allValues() {
        return values();
    }

    public String getTypeID() {
        return "_showdontshow_";
    }

    public IToggleValue parse(String value) {
        for (ShowDontShowToggleValue v : values()) {
            if (v._key.equals(value)) return v;
        }
        return SHOW;
    }

    public IToggleValue parseComboIndex(int comboIndex) {
        return comboIndex >= 0 && comboIndex < values().length ? values()[comboIndex] : SHOW;
    }

    public IToggleValue parseValueIndex(int valueIndex) {
        return parseComboIndex(valueIndex);
    }

    public int toComboIndex() {
        return ordinal();
    }

    public String toDisplayString() {
        return _display;
    }

    @Override
    public String toString() {
        return _key;
    }
}
