/*
 * An immutable pair of event type and event data. Both are set once in the constructor and read
 * back through the getters, and the class puts no range check on either int.
 */
package com.dradania.cwd.swpartner.cwdSensor;

/**
 * A sports-mode event for CwdSensorEventListener.onCwdSensorSpotsModeEvent: its type (0 = the
 * activity status changed) and the value that goes with it (the new status).
 */
public class CwdSensorSportsModeEvent
{
    private final int eventType;
    private final int eventData;

    public CwdSensorSportsModeEvent(int eventType, int eventData)
    {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public int getEventType()
    {
        return eventType;
    }

    public int getEventData()
    {
        return eventData;
    }
}
