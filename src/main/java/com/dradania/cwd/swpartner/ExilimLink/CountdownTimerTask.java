/*
 * Each tick moves to the activity's UI thread and advances CountdownController. While stepIndex is
 * not negative it reports a step and reschedules; once stepIndex is negative it reports the
 * trigger and schedules nothing more.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import java.util.TimerTask;

/**
 * One tick of the countdown, on the screen's thread: the next step while there is one, else the
 * trigger.
 */
class CountdownTimerTask extends TimerTask
{
    private final CountdownController controller;

    CountdownTimerTask(CountdownController controller, byte unused)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        controller.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // This is checked on the UI thread, so a countdown stopped after the tick was
                // scheduled does nothing.
                if (!controller.running)
                    return;
                if (controller.stepIndex >= 0)
                {
                    // The post-decrement reports the step first: with stepIndex 2 this reports
                    // steps[2] = 3 and leaves 1.
                    controller.callbacks.onCount(controller.steps[controller.stepIndex--]);
                    controller.start();
                }
                else
                {
                    controller.callbacks.onTrigger();
                }
            }
        });
    }
}
