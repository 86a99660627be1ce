/*
 * Maps touches on an on-screen view to KEYCODE_STEM_1 key events sent through the activity: touch
 * down sends ACTION_DOWN and touch up sends ACTION_UP, so a held touch reads as a held key.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/** The development build's on-screen upper key: pressed and released as the watch's upper key. */
class TopButtonTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    TopButtonTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1));
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_STEM_1));
        }
        // Every touch is consumed, including moves that send no key event, so the view does not
        // also handle it.
        return true;
    }
}
