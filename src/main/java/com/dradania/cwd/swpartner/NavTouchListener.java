package com.dradania.cwd.swpartner;

import android.view.MotionEvent;
import android.view.View;

class NavTouchListener implements View.OnTouchListener {

    final SmartPlusTopActivity activity;

    NavTouchListener(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    /**
     * canHandleTouch is consulted only for ACTION_DOWN; later moves and ups are consumed only
     * while touchBlocker is set.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes a press the activity accepts, and every event while a blocker is set.
        return (event.getAction() == MotionEvent.ACTION_DOWN && activity.canHandleTouch())
                || activity.touchBlocker != null;
    }

}
