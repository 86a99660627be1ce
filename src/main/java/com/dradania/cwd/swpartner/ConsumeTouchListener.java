/*
 * Touch listener for views that must absorb input: it returns true, marking every event as handled
 * by the view it is attached to.
 */
package com.dradania.cwd.swpartner;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final SmartPlusTopActivity activity;

    ConsumeTouchListener(SmartPlusTopActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Swallows every touch event.
        return true;
    }
}
