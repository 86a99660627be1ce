/*
 * Implements the countdown callbacks through MainActivity's static helpers. Each count puts its
 * digit image on the motion screen and refreshes the 24-hour clock there. The trigger hands the
 * shot to handleMotionTrigger.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.widget.ImageView;

import com.dradania.cwd.swpartner.R;

/**
 * Shows the motion-shutter countdown on its screen with the time, and releases the shutter at its end;
 * from then on the screen may be left.
 */
class CameraCallbacks implements CameraCallbackHolder
{
    private final MainActivity activity;

    CameraCallbacks(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCount(int count)
    {
        MainActivity.showCountdownDigit(activity, (ImageView) activity.findViewById(R.id.ec_motion_count_down), count);
        MainActivity.setMotionClock(activity, MainActivity.formatClock24(activity));
    }

    @Override
    public void onTrigger()
    {
        MainActivity.handleMotionTrigger(activity);
        // Comes after the shot is handled, so the screen can't be left before it.
        MainActivity.allowReturn(activity);
    }
}
