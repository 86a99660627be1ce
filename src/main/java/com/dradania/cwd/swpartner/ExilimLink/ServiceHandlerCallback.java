/*
 * Lets BluetoothSvc react to a message with what 1 by calling setState(5). Any other message
 * returns false and goes to the Handler's own handleMessage.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.os.Handler;
import android.os.Message;

/**
 * The service's handler: the session's link broke (what 1), which is state 5 for the screen.
 */
class ServiceHandlerCallback implements Handler.Callback
{
    private final BluetoothSvc service;

    ServiceHandlerCallback(BluetoothSvc service)
    {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        if (message.what != 1)
            return false;
        // Only the what code is read; the message's arguments and object are ignored.
        service.setState(5);
        return true;
    }
}
