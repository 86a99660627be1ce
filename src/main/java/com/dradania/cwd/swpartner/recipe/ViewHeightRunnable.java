/*
 * Sets the given view's height to half of the default display's height, with its width matching
 * the parent.
 */
package com.dradania.cwd.swpartner.recipe;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.dradania.cwd.swpartner.common.AppLogger;

class ViewHeightRunnable implements Runnable {
    final NowDetailFragment fragment;
    final View view;

    ViewHeightRunnable(NowDetailFragment recipeBase, View view) {
        fragment = recipeBase;
        this.view = view;
    }

    @Override
    public void run() {
        Display display = fragment.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // This is in pixels with integer division, so a display 1920 pixels high gives 960.
        int height = size.y / 2;

        AppLogger.logDebug("setHeight : " + height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The new params replace any existing ones, including margins and weight.
        view.setLayoutParams(params);
    }
}
