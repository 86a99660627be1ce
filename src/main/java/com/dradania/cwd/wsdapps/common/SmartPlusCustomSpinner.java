/*
 * A Spinner subclass that only forwards its constructor and onDetachedFromWindow to the framework
 * Spinner, adding no behaviour of its own.
 */
package com.dradania.cwd.wsdapps.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SmartPlusCustomSpinner extends Spinner {

    Context context = null;

    /**
     * コンストラクタ
     */
    public SmartPlusCustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
