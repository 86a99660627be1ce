/*
 * Static helpers over one private preferences file. The save methods write an int with apply. The
 * send methods write the int and then post a StateEvent through the ErrorEvent singleton's
 * dispatcher. The getters read values back with a default of 0, so a fresh install reads metric
 * and index 0.
 */
package com.dradania.cwd.swpartner.FieldTool.service;

import android.content.Context;

import com.dradania.cwd.swpartner.FieldTool.event.ErrorEvent;
import com.dradania.cwd.swpartner.FieldTool.event.StateEvent;

/**
 * The watch service's settings that the tools show their values by, kept for the Field Tool in the
 * preferences "ft_service_sync": the unit (the service's getBatteryLevel, 0 metric, 1 imperial) and
 * my meter's centre value (getPersonalMeterCenter: 0 steps, 1 calories, 2 stairs, 3 movement). save
 * keeps a value; send keeps it and tells the tools shown (a StateEvent on the event hub).
 */
public class ServiceSync {
    private static final String PREFS = "ft_service_sync";
    private static final String UNIT = "unit";
    private static final String METER_CENTER = "personal_meter_center";

    public static void saveBatteryLevel(Context context, int unit) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // isImperial call right after this already sees the new unit.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(UNIT, unit).apply();
    }

    public static void saveSelectedIndex(Context context, int index) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(METER_CENTER, index).apply();
    }

    public static void sendUnitStatus(Context context, int unit) {
        saveBatteryLevel(context, unit);
        // The StateEvent is built without arguments, so the new value reaches listeners only
        // through the preferences. Saving first lets a listener that reads them see it.
        ErrorEvent.getInstance().dispatcher.dispatch(new StateEvent());
    }

    public static void sendPersonalMeterCenter(Context context, int index) {
        saveSelectedIndex(context, index);
        ErrorEvent.getInstance().dispatcher.dispatch(new StateEvent());
    }

    public static boolean isImperial(Context context) {
        // Any stored unit other than 1, and a missing key, count as metric.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(UNIT, 0) == 1;
    }

    public static int getSelectedIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(METER_CENTER, 0);
    }
}
