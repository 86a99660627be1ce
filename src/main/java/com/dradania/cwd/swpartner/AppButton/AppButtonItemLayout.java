/*
 * Checkable text row that shows an AppButtonItem's label and its selection state.
 */
package com.dradania.cwd.swpartner.AppButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A row of the app-button picker (layout app_button_item): the app's label, checked for the app
 * button's app.
 */
public class AppButtonItemLayout extends CheckedTextView {
    /**
     * The item bound last; it is replaced on each bind when the row is recycled.
     */
    AppButtonItem item;

    public AppButtonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind(AppButtonItem item) {
        this.item = item;
        setText(item.appName);
        setChecked(item.selected);
    }
}
