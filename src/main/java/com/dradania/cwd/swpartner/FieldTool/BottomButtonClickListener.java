/*
 * Turns a click on an on-screen view into a KEYCODE_STEM_2 key-down sent through dispatchKeyEvent,
 * so it takes the hardware key's path. No key-up is sent.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.view.KeyEvent;
import android.view.View;

/** The development build's on-screen lower key: a press of the watch's lower key. */
class BottomButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    BottomButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_2));
    }
}
