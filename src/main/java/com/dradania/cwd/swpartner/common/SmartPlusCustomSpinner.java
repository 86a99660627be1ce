/*
 * Subclasses Spinner and adds no behaviour of its own beyond storing the Context passed to the
 * one-argument constructor.
 */
package com.dradania.cwd.swpartner.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
* Spinner用カスタムクラス
*/
public class SmartPlusCustomSpinner extends Spinner {
    /**
     * Set only by the one-argument constructor; views inflated from XML use the two- or
     * three-argument constructors, which leave it null.
     */
    Context context = null;

    /**
     * コンストラクタ
     * @param context
     */
    public SmartPlusCustomSpinner(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public SmartPlusCustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SmartPlusCustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
