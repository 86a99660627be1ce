/*
 * Routes each message posted to the screen's Handler by its what code to the matching static
 * MainActivity handler, passing the whole Message on.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.os.Handler;
import android.os.Message;

/**
 * The screen's handler: what 1 is the link's state (BluetoothSvc.setState), 2 the camera's state and 3
 * a reply of the camera (CameraSession).
 */
class HandlerCallback implements Handler.Callback
{
    private final MainActivity activity;

    HandlerCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Returning true marks the message consumed. Any other code returns false, so the
        // Handler's own handleMessage still gets it.
        switch (message.what)
        {
            case 1:
                MainActivity.handleConnectMessage(activity, message);
                return true;
            case 2:
                MainActivity.handleStateMessage(activity, message);
                return true;
            case 3:
                MainActivity.handleResponseMessage(activity, message);
                return true;
            default:
                return false;
        }
    }
}
