/*
 * Client-side wrapper around a bound remote log service: bindSensorLogService starts the binding
 * with an explicit intent, and every query then goes through iSensorLogService. Calls made while
 * that field is null return a default (null, 0, -1 or false) without contacting the service, and
 * service failures are caught, printed and turned into the same kind of default. Results of
 * I-prefixed types are copied into the public Height, Sunlight, Calendar and log types. The three
 * log getters share one reusable HeightLog, PressureLog and StepLog, so each call refills the
 * object an earlier call returned.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import java.util.Calendar;
import java.util.TimeZone;

public class CwdSensorManager
{

    public CwdSensorManager(Context context)
    {
        DEBUG = true;
        TAG = "CwdSensorManager";
        ISENSOR_LOG_SERVICE = "com.dradania.cwd.swpartner.cwdSensor.ICwdSensorLogService";
        PKG_NAME = "com.dradania.cwd.swpartner";
        // The connection object is given this manager, and the same instance goes to both
        // bindService and unbindService, which Android needs in order to match the two calls.
        cwdSensorServiceConnection = new GraphDataHolder(this);
        mContext = context;
        // Created once and reused by every log request; the sub-getters refill them in place.
        heightLog = new HeightLog();
        pressureLog = new PressureLog();
        stepLog = new StepLog();
        bindServiceFlag = false;
    }

    final void cwdSensorManageLog(String s)
    {
    }

    /**
     * Sets the instant first and the zone after, so the zone changes only how the fields read, not
     * the moment. An unknown zone ID falls back to GMT, as TimeZone.getTimeZone does.
     */
    private Calendar sensorSetCalendarTime(long l, String s)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        calendar.setTimeZone(TimeZone.getTimeZone(s));
        return calendar;
    }

    /**
     * Fills and returns the shared heightLog field, so each call overwrites what earlier callers
     * hold. With size > 0 the result has exactly size entries, aligned to the newest end. Example:
     * 100 source entries and size = 241 put source 0..99 into slots 141..240 and null slots
     * 0..140. With 300 source entries, only source 59..299 fit. With size <= 0 the length is the
     * source's, or a single null when the service sent nothing. Returns null when unbound, when
     * the service returns null, or on any exception.
     */
    private HeightLog subGetHeightLog(int no, int size)
    {
        IHeightLog iheightlog;
        int src;
        if (iSensorLogService == null)
            return null;
        try
        {
            iheightlog = iSensorLogService.getHeightLog(no);
            if (iheightlog == null)
                return null;
            // Cleared before refilling so that a log with no start or end time, or with a null
            // zone, does not keep the previous call's value in the shared object.
            heightLog.startTime = null;
            if (iheightlog.startTime != null && iheightlog.startTime.timeZone != null)
                heightLog.startTime = sensorSetCalendarTime(iheightlog.startTime.timeMillis, iheightlog.startTime.timeZone);
            heightLog.endTime = null;
            if (iheightlog.endTime != null && iheightlog.endTime.timeZone != null)
                heightLog.endTime = sensorSetCalendarTime(iheightlog.endTime.timeMillis, iheightlog.endTime.timeZone);
            
            // A null sample array counts as empty, so the copy loop below does nothing.
            if (iheightlog.height != null)
                src = iheightlog.height.length;
            else
                src = 0;
            
            // dst is the destination index. It walks down from the last slot while src walks down
            // the source.
            int dst = src - 1;
            if (size > 0)
            {
                heightLog.height = new Height[size];
                dst = size - 1;
            }
            else
            if (src > 0)
                heightLog.height = new Height[src];
            else
            {
                // With size <= 0 and no samples the result still has one null slot, so this method
                // never returns a zero-length array.
                heightLog.height = new Height[1];
                heightLog.height[0] = null;
            }
            
            // copy the newest entries into the end of the result
            src--;
            // Runs min(source length, result length) times. A null source entry becomes a null
            // slot instead of being skipped, so later entries keep their positions.
            for(; dst >= 0 && src >= 0; dst--)
            {
                if (iheightlog.height[src] != null)
                {
                    heightLog.height[dst] = new Height();
                    heightLog.height[dst].altitude = iheightlog.height[src].altitude;
                    heightLog.height[dst].property = iheightlog.height[src].property;
                } else
                {
                    heightLog.height[dst] = null;
                }
                src--;
            }

            // Does work only when the result is longer than the source, filling the oldest slots.
            for(; dst >= 0; dst--)
                heightLog.height[dst] = null;

            return heightLog;
        }
        catch (Exception exception)
        {
            // The caller sees the same null as for an unbound service, although heightLog may
            // already be partly refilled by then.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same right-aligned copy as subGetHeightLog, but into a float array in which -1 stands for a
     * missing, null or padded sample. Example: 3 readings p0..p2 with size 5 give [-1, -1, p0, p1,
     * p2]; with size 0 and no readings the result is [-1]. Returns null when unbound, when the
     * service returns null, or on any exception.
     */
    private PressureLog subGetPressureLog(int no, int size)
    {
        IPressureLog ipressurelog;
        int src;
        if (iSensorLogService == null)
            return null;

        try
        {
            ipressurelog = iSensorLogService.getPressureLog(no);

            if (ipressurelog == null)
                return null;

            pressureLog.startTime = null;
            if (ipressurelog.startTime != null && ipressurelog.startTime.timeZone != null)
                pressureLog.startTime = sensorSetCalendarTime(ipressurelog.startTime.timeMillis, ipressurelog.startTime.timeZone);
            pressureLog.endTime = null;
            if (ipressurelog.endTime != null && ipressurelog.endTime.timeZone != null)
                pressureLog.endTime = sensorSetCalendarTime(ipressurelog.endTime.timeMillis, ipressurelog.endTime.timeZone);

            if (ipressurelog.pressure != null)
                src = ipressurelog.pressure.length;
            else
                src = 0;

            int dst = src - 1;
            if (size > 0)
            {
                pressureLog.pressure = new float[size];
                dst = size - 1;
            }
            else
            if (src > 0)
                pressureLog.pressure = new float[src];
            else
            {
                pressureLog.pressure = new float[1];
                pressureLog.pressure[0] = -1F;
            }
 
            src--;
            for(; dst >= 0 && src >= 0; dst--)
            {
                // Each source element is an object, and only its pressure field is kept.
                if (ipressurelog.pressure[src] != null)
                    pressureLog.pressure[dst] = ipressurelog.pressure[src].pressure;
                else
                    pressureLog.pressure[dst] = -1F;
                src--;
            }

            for(; dst >= 0; dst--)
                pressureLog.pressure[dst] = -1F;

            return pressureLog;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Step counterpart of subGetPressureLog: counts go into an int array aligned to the newest
     * end, and -1 fills missing, null and padded slots. Example: entries s0, s1 with size 4 give
     * [-1, -1, s0, s1]; six entries with size 4 keep only s2..s5.
     */
    private StepLog subGetStepLog(int no, int size)
    {
        IStepLog istepLog;
        int src;
        if (iSensorLogService == null)
            return null;

        try
        {
            istepLog = iSensorLogService.getStepLog(no);

            if (istepLog == null)
                return null;

            stepLog.startTime = null;
            if (istepLog.startTime != null && istepLog.startTime.timeZone != null)
                stepLog.startTime = sensorSetCalendarTime(istepLog.startTime.timeMillis, istepLog.startTime.timeZone);
            stepLog.endTime = null;
            if (istepLog.endTime != null && istepLog.endTime.timeZone != null)
                stepLog.endTime = sensorSetCalendarTime(istepLog.endTime.timeMillis, istepLog.endTime.timeZone);

            if (istepLog.step != null)
                src = istepLog.step.length;
            else
                src = 0;

            int dst = src - 1;
            if (size > 0)
            {
                stepLog.step = new int[size];
                dst = size - 1;
            }
            else
            if (src > 0)
                stepLog.step = new int[src];
            else
            {
                stepLog.step = new int[1];
                stepLog.step[0] = -1;
            }
    
            src--;
            for(; dst >= 0 && src >= 0; dst--)
            {
                if (istepLog.step[src] != null)
                    stepLog.step[dst] = istepLog.step[src].step;
                else
                    stepLog.step[dst] = -1;
                src--;
            }
    
            for(; dst >= 0; dst--)
                stepLog.step[dst] = -1;

            return stepLog;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the listener before binding, replacing any earlier one. setPackage makes the intent
     * explicit. Returns false if the bind is refused or throws. This method does not set
     * iSensorLogService.
     */
    public boolean bindSensorLogService(CwdSensorLogListener cwdsensorloglistener)
    {
        boolean flag = false;
        sensorLogListener = cwdsensorloglistener;
        Intent intent = new Intent("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorLogService");
        intent.setPackage("com.dradania.cwd.swpartner");
        try
        {
            // BIND_AUTO_CREATE asks Android to create the service if it is not running. True means
            // the bind request was accepted, not that the connection is already up.
            flag = mContext.bindService(intent, cwdSensorServiceConnection, Context.BIND_AUTO_CREATE);
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
        // The message goes to cwdSensorManageLog whatever the outcome.
        StringBuilder stringbuilder = new StringBuilder();
        String s;
        if (flag )
            s = "true";
        else
            s = "false";
        cwdSensorManageLog(stringbuilder.append("bindSensorLogService=").append(s).toString());
        return flag;
    }

    /**
     * Sends the calendar's instant and zone ID and returns the service's array as it comes.
     * Returns null when unbound or on failure; a null calendar throws inside the try and so also
     * gives null.
     */
    public int[] getFishIndex(Calendar calendar)
    {
        int ai[] = null;
        if (iSensorLogService != null)
            try
            {
                ISensorTime isensortime = new ISensorTime();
                isensortime.timeMillis = calendar.getTimeInMillis();
                isensortime.timeZone = calendar.getTimeZone().getID();
                ai = iSensorLogService.getFishIndex(isensortime);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return ai;
    }

    /**
     * Turns the service's time back into a Calendar in the zone it names. Returns null when
     * unbound, when the service returns null, or on failure.
     */
    public Calendar getGPSdataTime()
    {
        Calendar calendar = null;
        if (iSensorLogService != null)
            try
            {
                ISensorTime isensortime = iSensorLogService.getGPSdataTime();
                if (isensortime != null)
                {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(isensortime.timeMillis);
                    calendar.setTimeZone(TimeZone.getTimeZone(isensortime.timeZone));
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return calendar;
    }

    /**
     * 6 goes to the service unchanged. A non-null result always has HEIGHT_LOG_SIZE entries.
     */
    public HeightLog getHeightLog()
    {
        return subGetHeightLog(6, HEIGHT_LOG_SIZE);
    }

    /**
     * Size 0 lets the result length follow the service's log; an empty log gives a one-element
     * array holding null.
     */
    public HeightLog getHeightLog(int no)
    {
        return subGetHeightLog(no, 0);
    }

    /**
     * Unlike the log getters, builds a new Height on each call, so the result is not shared.
     */
    public Height getHeightValue()
    {
        if (iSensorLogService == null)
            return null;

        IHeight iheight;
        try
        {
            iheight = iSensorLogService.getHeightValue();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }

        if (iheight == null)
            return null;

        Height height = new Height();
        height.altitude = iheight.altitude;
        height.property = iheight.property;

        return height;
    }

    /**
     * The 0 returned when unbound or on failure cannot be told apart from a real reading of 0.
     */
    public float getMaxHeight()
    {
        float f = 0.0F;
        if (iSensorLogService != null)
            try
            {
                f = iSensorLogService.getMaxHeight();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return f;
    }

    /**
     * Same time conversion as getFishIndex; the array comes straight from the service, or null
     * when unbound or on failure.
     */
    public float[] getMoonAngle(Calendar calendar)
    {
        float af[] = null;
        if (iSensorLogService != null)
            try
            {
                ISensorTime isensortime = new ISensorTime();
                isensortime.timeMillis = calendar.getTimeInMillis();
                isensortime.timeZone = calendar.getTimeZone().getID();
                af = iSensorLogService.getMoonAngle(isensortime);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return af;
    }

    /**
     * Passes the start time and the angle f, then converts the answer into a Calendar in the zone
     * the service names. Returns null when unbound, when the service returns null, or on failure.
     */
    public Calendar getMoonAngle2Time(Calendar calendar, float f)
    {
        Calendar calendar1 = null;
        if (iSensorLogService != null)
            try
            {
                ISensorTime isensortime = new ISensorTime();
                isensortime.timeMillis = calendar.getTimeInMillis();
                isensortime.timeZone = calendar.getTimeZone().getID();
                ISensorTime isensortime1 = iSensorLogService.getMoonAngle2Time(isensortime, f);
                if (isensortime1 != null)
                {
                    calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(isensortime1.timeMillis);
                    calendar1.setTimeZone(TimeZone.getTimeZone(isensortime1.timeZone));
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return calendar1;
    }

    public PressureLog getPressureLog()
    {
        // A non-null result has PRESSURE_LOG_SIZE floats.
        return subGetPressureLog(6, PRESSURE_LOG_SIZE);
    }

    public PressureLog getPressureLog(int no)
    {
        return subGetPressureLog(no, 0);
    }

    /**
     * The -1 default when unbound or on failure matches the -1 marker the pressure log uses.
     */
    public float getPressureValue()
    {
        float f = -1F;
        if (iSensorLogService != null)
            try
            {
                f = iSensorLogService.getPressureValue();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return f;
    }

    /**
     * 0 when unbound or on failure.
     */
    public int getStepCorrectionValue()
    {
        int i = 0;
        if (iSensorLogService != null)
            try
            {
                i = iSensorLogService.getStepCorrValue();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return i;
    }

    /**
     * 0 when unbound or on failure.
     */
    public int getStepCounterValue()
    {
        int i = 0;
        if (iSensorLogService != null)
            try
            {
                i = iSensorLogService.getStepCounterValue();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return i;
    }

    public StepLog getStepLog()
    {
        // A non-null result has STEP_LOG_SIZE ints.
        return subGetStepLog(6, STEP_LOG_SIZE);
    }

    public StepLog getStepLog(int no)
    {
        return subGetStepLog(no, 0);
    }

    /**
     * Unlike the other step getters, this one defaults to -1 rather than 0.
     */
    public int getStepResetDiff()
    {
        int i = -1;
        if (iSensorLogService != null)
            try
            {
                i = iSensorLogService.getStepResetDiff();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return i;
    }

    /**
     * A null calendar is rejected up front and gives null. All ten sunlight fields are copied into
     * a new Sunlight, the same way the event listener copies event payloads.
     */
    public Sunlight getSunlight(Calendar calendar)
    {
        Sunlight sunlight = null;
        if (iSensorLogService != null && calendar != null)
            try
            {
                ISensorTime isensortime = new ISensorTime();
                isensortime.timeMillis = calendar.getTimeInMillis();
                isensortime.timeZone = calendar.getTimeZone().getID();
                ISunlight isunlight = iSensorLogService.getSunlight(isensortime);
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
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return sunlight;
    }

    /**
     * The listener's toString() is sent as its key, and the unregister methods send the same
     * string. Only RemoteException is caught, so a null listener throws NullPointerException to
     * the caller. True means the call reached the service.
     */
    public boolean registerListener(CwdSensorEventListener cwdsensoreventlistener, int i)
    {
        boolean flag = false;
        if (iSensorLogService != null)
            try
            {
                cwdSensorManageLog((new StringBuilder()).append("lib regist ").append(cwdsensoreventlistener.toString()).toString());
                iSensorLogService.registerListener(cwdsensoreventlistener.toString(), cwdsensoreventlistener, i);
                flag = true;
            }
            catch (RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        return flag;
    }

    /**
     * Registers one listener for several values at once through registerListeners, with the same
     * key and error handling as the single-int form.
     */
    public boolean registerListener(CwdSensorEventListener cwdsensoreventlistener, int ai[])
    {
        boolean flag = false;
        if (iSensorLogService != null)
            try
            {
                cwdSensorManageLog((new StringBuilder()).append("lib regist ").append(cwdsensoreventlistener.toString()).toString());
                iSensorLogService.registerListeners(cwdsensoreventlistener.toString(), cwdsensoreventlistener, ai);
                flag = true;
            }
            catch (RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        return flag;
    }

    /**
     * Returns a new Height copied from the service's answer. Returns null when unbound, when the
     * service returns null, or on failure.
     */
    public Height resetHeightCorrValue()
    {
        if (iSensorLogService == null)
            return null;
        IHeight iheight;

        try
        {
            iheight = iSensorLogService.resetHeightCorrValue();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }

        if (iheight == null)
            return null;

        Height height = new Height();
        height.altitude = iheight.altitude;
        height.property = iheight.property;

        return height;
    }

    /**
     * 0 when unbound or on failure.
     */
    public float resetMaxHeight()
    {
        float f = 0.0F;
        if (iSensorLogService != null)
            try
            {
                f = iSensorLogService.resetMaxHeight();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return f;
    }

    /**
     * -1 when unbound or on failure.
     */
    public float resetPressureCorrValue()
    {
        float f = -1F;
        if (iSensorLogService != null)
            try
            {
                f = iSensorLogService.resetPressureCorrValue();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return f;
    }

    /**
     * Forwards both values and returns the service's own result. Returns false when unbound or on
     * failure.
     */
    public boolean setHeightCorr(float value1, float altitude)
    {
        boolean flag;
        if (iSensorLogService != null)
            try
            {
                flag = iSensorLogService.setHeightCorr(value1, altitude);
            }
            catch (Exception exception)
            {
                flag = false;
                exception.printStackTrace();
            }
        else
            flag = false;
        return flag;
    }

    /**
     * Same handling as setHeightCorr, for a single pressure value.
     */
    public boolean setPressureCorr(float f)
    {
        boolean flag;
        if (iSensorLogService != null)
            try
            {
                flag = iSensorLogService.setPressureCorr(f);
            }
            catch (Exception exception)
            {
                flag = false;
                exception.printStackTrace();
            }
        else
            flag = false;
        return flag;
    }

    /**
     * Nothing is caught here, so the IllegalArgumentException Android throws for a connection that
     * is not bound reaches the caller. iSensorLogService keeps its value.
     */
    public boolean unbindSensorLogService()
    {
        bindServiceFlag = false;
        mContext.unbindService(cwdSensorServiceConnection);
        return true;
    }

    /**
     * The log message shows the listener object and its toString(); the service then gets the same
     * key that was used at registration.
     */
    public boolean unregisterListener(CwdSensorEventListener cwdsensoreventlistener)
    {
        boolean flag = false;
        if (iSensorLogService != null)
            try
            {
                Object aobj[] = new Object[2];
                aobj[0] = cwdsensoreventlistener;
                aobj[1] = cwdsensoreventlistener.toString();
                cwdSensorManageLog(String.format("lib unregist %s class=%s", aobj));
                iSensorLogService.unregisterListener(cwdsensoreventlistener.toString(), cwdsensoreventlistener);
                flag = true;
            }
            catch (RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        return flag;
    }

    public boolean unregisterListener(CwdSensorEventListener cwdsensoreventlistener, int i)
    {
        if (iSensorLogService != null)
            try
            {
                cwdSensorManageLog((new StringBuilder()).append("lib unregist ").append(cwdsensoreventlistener.toString()).toString());
                iSensorLogService.unregisterListenerSensor(cwdsensoreventlistener.toString(), cwdsensoreventlistener, i);
            }
            catch (RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        return false;
    }

    /**
     * Array form of unregistering, through unregisterListeners. True means the call reached the
     * service.
     */
    public boolean unregisterListener(CwdSensorEventListener cwdsensoreventlistener, int ai[])
    {
        boolean flag = false;
        if (iSensorLogService != null)
            try
            {
                cwdSensorManageLog((new StringBuilder()).append("lib unregist ").append(cwdsensoreventlistener.toString()).toString());
                iSensorLogService.unregisterListeners(cwdsensoreventlistener.toString(), cwdsensoreventlistener, ai);
                flag = true;
            }
            catch (RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        return flag;
    }

    final boolean DEBUG;
    final String TAG;
    private final String ISENSOR_LOG_SERVICE;
    private final String PKG_NAME;
    /**
     * Shared result object, refilled by subGetHeightLog on every call.
     */
    private HeightLog heightLog;
    /**
     * Package-private, so other classes in this package can read and assign it; every query checks
     * it for null first.
     */
    ICwdSensorLogService iSensorLogService;
    private Context mContext;
    private PressureLog pressureLog;
    private StepLog stepLog;
    /**
     * The no-argument log getters pass these sizes.
     */
    private static final int HEIGHT_LOG_SIZE = 241;
    private static final int PRESSURE_LOG_SIZE = 241;
    private static final int STEP_LOG_SIZE = 241;
    
    /**
     * Package-private, so classes in this package can reach the listener given at bind time.
     */
    CwdSensorLogListener sensorLogListener;
    private ServiceConnection cwdSensorServiceConnection;
    /**
     * Set to false here and in unbindSensorLogService; package-private.
     */
    boolean bindServiceFlag;
    
}
