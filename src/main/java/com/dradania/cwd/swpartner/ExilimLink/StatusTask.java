/*
 * Each tick moves to the UI thread, where it lowers the shared activity.pendingState by one and
 * reads it. While pendingState is above zero, or at 100, the tick only redraws screen 20. At zero
 * the tick stops the status timer first, then chooses the outcome in order, checking the version
 * error before the screen checks.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import java.util.TimerTask;

/**
 * The wait timer's one-second tick: pendingState counts the seconds left. The self-timer screen (20)
 * shows them and releases the shutter at the end; a version error is taken down at its end, closing the
 * remote unless the camera is model 3; screens 2 and 40 close the remote at their end; any other wait
 * just ends.
 */
class StatusTask extends TimerTask
{
    private final MainActivity activity;

    StatusTask(MainActivity activity, byte unused)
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
                // The 100 test short-circuits the decrement, so this task never lowers a
                // pendingState of 100. Otherwise, starting at 3, the ticks leave 2 and 1, and the
                // third tick reaches 0 and ends the wait.
                if (activity.pendingState == 100 || --activity.pendingState > 0)
                {
                    if (activity.currentScreen == 20)
                        activity.updateScreenView();
                    return;
                }
                // errorShown is captured before stopStatusTimer runs, so the branch follows the
                // state at the moment the wait ended.
                boolean versionError = activity.errorShown;
                activity.stopStatusTimer();
                if (versionError)
                {
                    MainActivity.hideVersionError(activity);
                    if (MainActivity.cameraModel != 3)
                        activity.finish();
                    else
                        activity.connectLastCamera();
                }
                else if (activity.currentScreen == 20)
                {
                    activity.startShutter();
                }
                else if (activity.currentScreen == 2 || activity.currentScreen == 40)
                {
                    activity.finish();
                }
            }
        });
    }
}
