/*
 * Each tick moves to the UI thread, where it either lowers activity.idleCounter by one or, once
 * the counter is at or below ambientThreshold, shows the ambient view.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import java.util.TimerTask;

/**
 * The screen's one-second tick: the idle count runs down from 90, and from 20 on the idle clock shows
 * (a tap or key brings the remote back).
 */
class RefreshTask extends TimerTask
{
    private final MainActivity activity;

    RefreshTask(MainActivity activity, byte unused)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If idleCounter is 90 and ambientThreshold 20, seventy ticks bring it to 20.
                // Every tick after that calls showAmbientView again and leaves the counter
                // unchanged.
                if (activity.idleCounter > activity.ambientThreshold)
                    activity.idleCounter--;
                else
                    MainActivity.showAmbientView(activity);
            }
        });
    }
}
