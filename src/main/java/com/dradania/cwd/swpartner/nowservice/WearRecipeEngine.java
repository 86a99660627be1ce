/*
 * Keeps the active conditions in one list and judges each on readings pushed in by the sensor
 * manager, the Now service and the DaylightMoon listener. The state-changing calls and evaluate
 * are synchronized on the engine, so a reading and the evaluation it triggers are seen together.
 * For each affected condition, holds gives a three-valued answer, update compares it with the
 * stored met flag, and reply builds and sends nowmsg 4. A13 and A14 use AlarmManager instead of
 * readings: schedule sets an alarm, onAlarm answers or reschedules, and cancel removes it.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's recipe engine (one per process): the conditions that the phone's Now engine sets on the
 * watch, each watched on the watch's own readings until the phone stops it. When one comes to hold,
 * the phone gets nowmsg 4 with sts true and the args that its RecipeManager reads for the AID, which
 * fires the recipe and its card there; when one that the phone was told of stops holding, sts false.
 * <p>
 * What holds, by AID: 4 the action (1 walk, 2 run, 3 stop, 6 car) is arg1 (cond 1), is not (2), or
 * has been for arg2 s (3); 8 the pressure is above (1, 3) or below (2) darg1 hPa; 9 it rose (1) or
 * fell (2) by darg1 within the hour; 10, 11 the same for the altitude in m; 12 the altitude is within
 * darg2 m of the goal; 13 sunrise (1) or sunset (2), arg1 s early; 14 a fishing time of level arg1
 * starts (1) or ends (2), arg2 s early; 20 the day's (1) or the activity's (2) kcal reach arg1;
 * 22 the measurement arg1 (1 trekking, 2 fishing, 3 cycling) runs (1) or does not (2); 27 the day's
 * (1) or, since set, the steps reach arg1; 101, 102, 103 trekking, fishing or cycling is measured.
 * A condition answers when a reading crosses it; 101 to 103 also at once when set, and one the phone
 * asks for again (nowmsg 9) at once if it holds.
 */
final class WearRecipeEngine implements DaylightMoon.Listener {
    /**
     * The message path for replies; WearCondition also uses it to resend.
     */
    static final String TO_PHONE = "/messageApi/nowmsg/tohandheld/";
    private static WearRecipeEngine instance = new WearRecipeEngine();

    final DaylightMoon daylight = new DaylightMoon(this);
    /**
     * Holds at most one entry per (recipeId, aid), because set removes any earlier entry with the
     * same pair first.
     */
    private final List<WearCondition> conditions = new ArrayList<>();
    /** The measurement running (DataStore.setActivityStatus: 0 trekking, 1 fishing, 2 cycling, -1 none), since when, and the steps then. */
    private int activity = -1;
    private long activityStart;
    private int activitySteps = -1;
    /** The action as A4 names it (-1 unknown), since when; the watch's action (ActivityLogStore: 0 stop, 1 walk, 2 run) and car flag. */
    private int recipeAction = -1;
    private long actionStart;
    private int action = -1;
    private int car;
    /** The day's steps, -1 until known. */
    private int steps = -1;

    static WearRecipeEngine getInstance() {
        return instance;
    }

    // ---- the phone's messages (WearRecipeManager.onMessage)

    synchronized void set(SmartPlusWearNowService service, WearCondition condition, boolean now) {
        // Replacing rather than adding keeps one entry per pair. For A4 this also sends status -1
        // before the new cond is sent below.
        remove(service, condition.recipeId, condition.aid);
        conditions.add(condition);
        start(service, condition, now);
        if (4 == condition.aid) {
            service.sendA4Status(condition.recipeId, condition.cond);
        }
    }

    /** The recipe fired: its conditions begin again from the present readings; 101 to 103 go on. */
    synchronized void restart(SmartPlusWearNowService service, int recipeId, int aid) {
        WearCondition condition = find(recipeId, aid);
        // A101 to A103 keep their state across a firing, so only lower AIDs restart. For A13 and
        // A14 the old alarm is cancelled and a new one is set.
        if (condition != null && aid < 101) {
            cancel(service, condition);
            start(service, condition, false);
        }
    }

    synchronized void remove(SmartPlusWearNowService service, int recipeId, int aid) {
        WearCondition condition = find(recipeId, aid);
        if (condition != null) {
            conditions.remove(condition);
            cancel(service, condition);
            if (4 == aid) {
                service.sendA4Status(recipeId, -1);
            }
        }
    }

    synchronized void stopAll(SmartPlusWearNowService service) {
        // Iterates over a copy because remove changes the list.
        for (WearCondition condition : new ArrayList<>(conditions)) {
            remove(service, condition.recipeId, condition.aid);
        }
    }

    private WearCondition find(int recipeId, int aid) {
        for (WearCondition condition : conditions) {
            if (condition.recipeId == recipeId && condition.aid == aid) {
                return condition;
            }
        }
        return null;
    }

    private void start(SmartPlusWearNowService service, WearCondition condition, boolean now) {
        // The start time and steps anchor arg1 and arg2 of later replies and the step base of A27
        // cond 2. reported is reset, so only a fresh crossing tells the phone again.
        condition.startTime = System.currentTimeMillis();
        condition.startSteps = steps(service);
        condition.reported = false;
        if (13 == condition.aid || 14 == condition.aid) {
            schedule(service, condition);
        } else {
            // Seeding met with the current answer makes the update below a no-op, so the phone
            // hears only of a later crossing. With now set, or for A101 to A103, met starts FALSE,
            // so a condition that already holds is answered at once. If the answer is still
            // unknown, the FALSE stays and the first true reading answers.
            condition.met = now || condition.aid >= 101 ? Boolean.FALSE : holds(service, condition);
            update(service, condition, holds(service, condition));
        }
    }

    // ---- the watch's readings

    /** A new pressure reading (SensorLogManager). */
    void onPressure() {
        evaluate(SensorLogManager.getInstance().nowService, 8, 9);
    }

    /** A new altitude reading (SensorLogManager). */
    void onAltitude() {
        evaluate(SensorLogManager.getInstance().nowService, 10, 11, 12);
    }

    /** The day's steps (DATA_LOG_STEP); the action is looked up for A4, whose duration runs with them. */
    synchronized void onStepCount(SmartPlusWearNowService service, int value) {
        steps = value;
        // The action is read only while an A4 condition exists. A result of -1, meaning missing or
        // unparsable, leaves the action as it was.
        double watchAction = has(4) ? number(service, "ActionType") : -1;
        if (watchAction >= 0) {
            setAction((int) watchAction, System.currentTimeMillis());
        }
        evaluate(service, 4, 20, 27);
    }

    /** The measurement started or stopped (DATA_STORE_ACTIVITY). */
    synchronized void onActivityType(SmartPlusWearNowService service, int value) {
        // Only a real change restarts the measurement's clock and step base; repeated reports of
        // the same value keep them.
        if (value != activity) {
            activity = value;
            activityStart = System.currentTimeMillis();
            activitySteps = steps(service);
        }
        evaluate(service, 22, 101, 102, 103);
    }

    /** The watch's action (DATA_STORE_ACTION, as the watch service answers an A4 recipe's sendA4Status). */
    synchronized void onActionType(SmartPlusWearNowService service, int value) {
        setAction(value, System.currentTimeMillis());
        evaluate(service, 4);
    }

    /** The action with the time it was seen (ISmartPlusWearNowService.sendIdsWithTime, type 0). */
    synchronized void onSensorEvent(SmartPlusWearNowService service, long timeStamp, int actionId) {
        setAction(actionId, timeStamp);
        evaluate(service, 4);
    }

    /** The phone's car flag (DATA_CAR): 1 while in a car. */
    synchronized void onCar(int car) {
        this.car = car;
        // Re-derives the A4 name from the stored action, so entering a car names 6 and leaving it
        // falls back to the watch's action.
        setAction(action, System.currentTimeMillis());
        evaluate(SensorLogManager.getInstance().nowService, 4);
    }

    private void setAction(int value, long time) {
        action = value;
        // Example: car 1 gives 6 whatever the action. Otherwise 0 gives 3, 1 and 2 stay as they
        // are, and anything else gives -1.
        int named = 1 == car ? 6 : value == 0 ? 3 : value == 1 || value == 2 ? value : -1;
        // The start time moves only when the named action changes, so repeated reports of walking
        // let the A4 duration keep growing.
        if (named != recipeAction) {
            recipeAction = named;
            actionStart = time;
        }
    }

    @Override
    public synchronized void notifyChanged() {
        SmartPlusWearNowService service = SensorLogManager.getInstance().nowService;
        for (WearCondition condition : conditions) {
            // New sun times move the alarm of each A13 condition whose last reply was not sts
            // true. The same PendingIntent makes the new alarm replace the old one.
            if (13 == condition.aid && !condition.reported && service != null) {
                schedule(service, condition);
            }
        }
    }

    private boolean has(int aid) {
        for (WearCondition condition : conditions) {
            if (condition.aid == aid) {
                return true;
            }
        }
        return false;
    }

    private synchronized void evaluate(SmartPlusWearNowService service, int... aids) {
        // With no live Now service, nothing is sent and met is left unchanged, so a crossing is
        // still caught at a later reading.
        if (service == null) {
            return;
        }
        for (WearCondition condition : new ArrayList<>(conditions)) {
            for (int aid : aids) {
                if (condition.aid == aid) {
                    update(service, condition, holds(service, condition));
                }
            }
        }
    }

    /** Answers the phone when the condition came to hold, or stopped holding after it was told. */
    private void update(SmartPlusWearNowService service, WearCondition condition, Boolean holds) {
        if (holds == null) {
            return;
        }
        // Example: met FALSE and holds TRUE sends sts true. met TRUE and holds FALSE sends sts
        // false only if the phone was told. A first answer, with met null, is stored silently.
        if (condition.met != null && condition.met.booleanValue() != holds.booleanValue()
                && (holds || condition.reported)) {
            reply(service, condition, holds);
        }
        condition.met = holds;
    }

    /** Whether the condition holds on the present readings; null while they are unknown. */
    private Boolean holds(SmartPlusWearNowService service, WearCondition condition) {
        float pressure = SensorLogManager.getInstance().currentValues[0];
        float altitude = SensorLogManager.getInstance().currentValues[1];
        switch (condition.aid) {
            case 4:
                if (recipeAction < 0) {
                    return null;
                }
                if (condition.cond == 3) {
                    // Example: arg1 1 and arg2 600 hold once walking has been the named action for
                    // at least 10 minutes. This is rechecked only when evaluate runs for A4.
                    return recipeAction == condition.arg1 && System.currentTimeMillis() - actionStart >= condition.arg2 * 1000L;
                }
                // cond 1 holds when the action matches; any other cond holds when it does not.
                return (recipeAction == condition.arg1) == (condition.cond == 1);
            case 8:
                // A pressure below 0 is unknown. cond 2 tests for below darg1; any other cond
                // tests for above.
                return pressure < 0 ? null : condition.cond == 2 ? pressure < condition.darg1 : pressure > condition.darg1;
            case 9:
                return change(service, condition, pressure < 0 ? -1 : pressure, "AirPressure_Ago");
            case 10:
                // Only the exact value -1 counts as unknown here, so negative altitudes are still
                // compared.
                return altitude == -1 ? null : condition.cond == 2 ? altitude < condition.darg1 : altitude > condition.darg1;
            case 11:
                return change(service, condition, altitude, "Height_Ago");
            case 12:
                if (altitude == -1) {
                    return null;
                }
                // Example: a goal of 1500 and an altitude of 1420 leave 80, which holds with darg2
                // 100. Being past the goal gives a negative value, which also holds.
                condition.value = service.getGoalHeight() - altitude;
                return condition.value <= condition.darg2;
            case 20: {
                // cond 2 asks the service for calories since the measurement's start or the
                // condition's start; any other cond reads the day's total.
                double kcal = condition.cond == 2 ? service.getCalorie(since(condition))
                        : number(service, "Data_Today_Calories");
                return kcal < 0 ? null : kcal >= condition.arg1;
            }
            case 22:
                // arg1 counts from 1 while activity counts from 0: arg1 2, fishing, matches
                // activity 1.
                return (activity == condition.arg1 - 1) == (condition.cond != 2);
            case 27:
                // cond 2 needs the step base taken at start. Without it, or without today's count,
                // the answer is unknown.
                if (steps < 0 || condition.startSteps < 0 && condition.cond == 2) {
                    return null;
                }
                // Example: cond 2 with startSteps 3000, steps 8000 and arg1 5000 holds, since 5000
                // steps were taken after the condition was set.
                return (condition.cond == 2 ? steps - condition.startSteps : steps) >= condition.arg1;
            case 101:
            case 102:
            case 103:
                // A102 holds while activity is 1; none of these hold while activity is -1.
                return activity == condition.aid - 101;
            default:
                // A13, A14 and any unlisted AID never hold through readings.
                return null;
        }
    }

    /** A9, A11: the change since an hour ago (the watch's log) against darg1; null without either reading. */
    private Boolean change(SmartPlusWearNowService service, WearCondition condition, float value, String agoKey) {
        double ago = number(service, agoKey);
        // An hour-ago value of 0 or less, including -1 for none, makes the answer unknown.
        if (value == -1 || ago <= 0) {
            return null;
        }
        condition.value = value - ago;
        // Example: a pressure of 1008 an hour after 1012 gives -4. With cond 2 and darg1 3 this
        // holds, because -4 is at most -3.
        return condition.cond == 2 ? condition.value <= -condition.darg1 : condition.value >= condition.darg1;
    }

    /** A value of the watch service's (ISmartPlusWearService.getSettingValue), -1 when it has none. */
    private static double number(SmartPlusWearNowService service, String key) {
        try {
            // A null string, or one that is not a number, yields -1.
            return Double.parseDouble(service.getStringData(key));
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    /** The day's steps, from the watch service until the first DATA_LOG_STEP. */
    private int steps(SmartPlusWearNowService service) {
        // A negative result means the count is unknown.
        return steps >= 0 ? steps : (int) number(service, "Data_Today_Steps");
    }

    /** The measurement's start while one runs, else when the condition was set. */
    private long since(WearCondition condition) {
        return activity >= 0 ? activityStart : condition.startTime;
    }

    /** nowmsg 4: arg1 the start (A12 what is left, A13 and A14 the event's time), arg2 the steps since, darg1 the change. */
    private void reply(SmartPlusWearNowService service, WearCondition condition, boolean sts) {
        condition.reported = sts;
        // While a measurement runs, steps count from its start; otherwise they count from when the
        // condition was set.
        int fromSteps = activity >= 0 ? activitySteps : condition.startSteps;
        long arg1 = 12 == condition.aid ? (long) condition.value
                : 13 == condition.aid || 14 == condition.aid ? condition.eventTime : since(condition);
        try {
            JSONObject json = new JSONObject();
            json.put("nowmsg", 4);
            json.put("recipeid", condition.recipeId);
            json.put("aid", condition.aid);
            json.put("sts", sts);
            json.put("arg1", arg1);
            // The steps since the base, never negative, or 0 when either count is unknown.
            json.put("arg2", steps < 0 || fromSteps < 0 ? 0 : Math.max(0, steps - fromSteps));
            json.put("darg1", condition.value);
            // Stored before sending, so sendConditionUpdateValue can repeat exactly this reply.
            condition.reply = new JSONArray().put(json).toString().getBytes("UTF-8");
            service.sendMsgToPhone(TO_PHONE, condition.reply);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // ---- A13, A14: an alarm at the event's time, early by the offset

    synchronized void onAlarm(SmartPlusWearNowService service, int recipeId, int aid) {
        WearCondition condition = find(recipeId, aid);
        if (condition != null) {
            // A known event time means this is the event alarm, answered with sts true and not
            // rescheduled here. A time of 0 means the hourly retry, which looks for an event
            // again.
            if (condition.eventTime > 0) {
                reply(service, condition, true);
            } else {
                schedule(service, condition);
            }
        }
    }

    /** Sets the alarm for the next event; without one in sight, to look again in an hour. */
    private void schedule(SmartPlusWearNowService service, WearCondition condition) {
        long now = System.currentTimeMillis();
        // The offset is given in seconds, arg1 for A13 and arg2 for A14; for example, 600 becomes
        // 600000 ms.
        long offset = 1000L * (13 == condition.aid ? condition.arg1 : condition.arg2);
        condition.eventTime = 13 == condition.aid ? sunEvent(condition, now, offset) : fishingEvent(condition, now, offset);
        // The alarm goes off at the event time plus the offset, or an hour from now when no event
        // is known.
        long at = condition.eventTime > 0 ? condition.eventTime + offset : now + 3600000L;
        ((AlarmManager) service.getSystemService(Context.ALARM_SERVICE))
                .setExact(AlarmManager.RTC_WAKEUP, at, alarm(service, condition));
    }

    private void cancel(SmartPlusWearNowService service, WearCondition condition) {
        if (13 == condition.aid || 14 == condition.aid) {
            ((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(service, condition));
        }
    }

    private static PendingIntent alarm(Context context, WearCondition condition) {
        Intent intent = new Intent(context, SmartPlusWearNowService.class).setAction("com.dradania.cwd.swpartner.AXX_TIMER")
                .putExtra("EXTRA_RECIPE_ID", condition.recipeId).putExtra("EXTRA_MONITOR_ID", condition.aid);
        // The request code is recipeId * 1000 + aid; for example, recipe 7 with A13 gives 7013.
        // Each condition therefore has its own alarm, and cancel finds that same one.
        return PendingIntent.getService(context, condition.recipeId * 1000 + condition.aid, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Today's or tomorrow's sunrise or sunset (DaylightMoon) whose alarm is still ahead; 0 while unknown. */
    private long sunEvent(WearCondition condition, long now, long offset) {
        float[] time = condition.cond == 2 ? daylight.sunset : daylight.sunrise;
        // An hour of -1 means the sensor has not reported yet.
        if (time[0] < 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, (int) time[0]);
        calendar.set(Calendar.MINUTE, (int) time[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 19:00 with a sunset of 18:30 and an offset of 0, today's time has passed, so
        // tomorrow's 18:30 is returned.
        if (calendar.getTimeInMillis() + offset <= now) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The next start or end of a fishing time of the level, from the sensor log service's fishing
     * index (0 to 100 for each hour from 12 h ago to 12 h ahead); level n is an index above 25 (n - 1).
     */
    private long fishingEvent(WearCondition condition, long now, long offset) {
        CwdSensorManager sensors = SensorLogManager.getInstance().sensorManager;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int[] index = sensors == null ? null : sensors.getFishIndex(calendar);
        // Level 1 gives a threshold of 0; level 3 gives 50.
        long threshold = 25 * (condition.arg1 - 1);
        for (int k = 1; index != null && k < index.length; k++) {
            boolean was = index[k - 1] > threshold;
            boolean is = index[k] > threshold;
            // Entry k is the hour k - 12 from now, so entry 12 is the present hour and entry 14 is
            // two hours ahead.
            long time = now + (k - 12) * 3600000L;
            // Example: level 2 (threshold 25) with entry 13 at 20 and entry 14 at 40 is a start at
            // now plus 2 h. Transitions whose alarm time has already passed are skipped.
            if ((condition.cond == 2 ? was && !is : !was && is) && time + offset > now) {
                return time;
            }
        }
        return 0;
    }
}
