/*
 * Keeps the enclosing scroll view from taking over a gesture while the finger is on this view, so
 * the view can handle drags itself.
 */
package com.dradania.cwd.swpartner.recipe;

import android.view.MotionEvent;
import android.view.View;

class TouchInterceptListener implements View.OnTouchListener {
    final NowDetailFragment fragment;

    TouchInterceptListener(NowDetailFragment recipeBase) {
        fragment = recipeBase;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.scrollView.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the view's own handling still receive the down and move
                // events.
                return false;

            case MotionEvent.ACTION_UP:
                fragment.scrollView.requestDisallowInterceptTouchEvent(false);
                return true;

            case MotionEvent.ACTION_MOVE:
                fragment.scrollView.requestDisallowInterceptTouchEvent(true);
                return false;

            default:
                // Other actions, such as cancel, are consumed without releasing the scroll view.
                return true;
        }
    }
}
