package com.dradania.cwd.swpartner.cwdSensor;

public abstract class CwdSensorEventListener extends com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener.Stub
{

    public CwdSensorEventListener()
    {
        TAG = "SensorEventListener";
    }

    public abstract void onSensorChanged(CwdSensorEvent cwdsensorevent);

    /**
     * Called with a sports-mode event, for the listeners that handle them.
     */
    public void onCwdSensorSpotsModeEvent(CwdSensorSportsModeEvent event)
    {
    }

    /**
     * Converts the service's I-prefixed payload to the public type before calling onSensorChanged.
     * Pressure arrives as a Float, height as a Height, sunlight as a Sunlight, steps as an
     * Integer, and TYPE_MOONAGE as the raw object. The event is delivered even for an unknown ID, with
     * sensorData left null. A null height or sunlight payload stays null.
     */
    @Override
    public void onSensorLogServiceChanged(CwdSensorEvent cwdsensorevent)
    {
        Sunlight sunlight;
        Height height;
        CwdSensorEvent cwdsensorevent1 = new CwdSensorEvent();
        cwdsensorevent1.sensorID = cwdsensorevent.sensorID;
        switch (cwdsensorevent.sensorID)
        {
        default:
            break;

        case CwdSensor.TYPE_PRESSURE:
            IPressure ipressure = (IPressure)cwdsensorevent.sensorData;
            // A missing reading becomes -1.
            if (ipressure != null)
                cwdsensorevent1.sensorData = Float.valueOf(ipressure.pressure);
            else
                cwdsensorevent1.sensorData = Float.valueOf(-1);
            break;

        case CwdSensor.TYPE_HEIGHT:
            IHeight iheight = (IHeight)cwdsensorevent.sensorData;
            height = null;
            if (iheight != null)
            {
                height = new Height();
                height.altitude = iheight.altitude;
                height.property = iheight.property;
            }
            cwdsensorevent1.sensorData = height;
            break;

        case CwdSensor.TYPE_MOONAGE:
            cwdsensorevent1.sensorData = cwdsensorevent.sensorData;
            break;

        case CwdSensor.TYPE_SUNLIGHT:
        case CwdSensor.TYPE_SUNLIGHT_HOME:
            ISunlight isunlight = (ISunlight)cwdsensorevent.sensorData;
            sunlight = null;
            if (isunlight != null)
            {
                sunlight = new Sunlight();
                sunlight.rise = isunlight.rise;
                sunlight.set = isunlight.set;
                sunlight.riseDir = isunlight.riseDir;
                sunlight.setDir = isunlight.setDir;
                sunlight.riseTwilAst = isunlight.riseTwilAst;
                sunlight.riseTwilNau = isunlight.riseTwilNau;
                sunlight.riseTwilCiv = isunlight.riseTwilCiv;
                sunlight.setTwilAst = isunlight.setTwilAst;
                sunlight.setTwilNau = isunlight.setTwilNau;
                sunlight.setTwilCiv = isunlight.setTwilCiv;
            }
            cwdsensorevent1.sensorData = sunlight;
            break;

        case CwdSensor.TYPE_STEP_COUNTER:
            // A missing step reading becomes 0, which looks the same as zero steps.
            IStepCounter istepcounter = (IStepCounter)cwdsensorevent.sensorData;
            if (istepcounter != null)
                cwdsensorevent1.sensorData = Integer.valueOf(istepcounter.step);
            else
                cwdsensorevent1.sensorData = Integer.valueOf(0);
            break;
        }
        onSensorChanged(cwdsensorevent1);
    }

    final private String TAG;
}
