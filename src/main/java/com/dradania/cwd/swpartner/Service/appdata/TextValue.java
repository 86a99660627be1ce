/*
 * Mutable holder for one string, which starts empty. copyFrom takes the other value's string, and
 * HomeState uses it to refresh its profile in place.
 */
package com.dradania.cwd.swpartner.Service.appdata;

public final class TextValue {
    private String text;

    public TextValue() {
        this.text = "";
    }

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void copyFrom(TextValue textValue) {
        this.text = textValue.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
