/*
 * Tracks movement speed for one recipe from location samples and reports its state to the wearable
 * as JSON messages. onData works only while active. The first sample after a reset seeds the start
 * point and start time; each later sample adds the straight-line distance from the previous point
 * and derives current, maximum and average speed. onNowEvent switches tracking on or off and
 * notifies the listener. The send methods each broadcast a one-element JSON array carrying nowmsg,
 * recipeid and aid 103, then update active and kind. The inherited accessors return the tracker's
 * own totals and speeds.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.location.Location;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeSpeedTracker extends RecipeBase {

    /**
     * Counts samples since the last reset, and a count of 1 marks the seeding sample. onNowEvent
     * with init false and sendStopValue set it back to 0.
     */
    private long updateCount = 0;
    private double prevLatitude;
    private double prevLongitude;
    private double prevAltitude;
    private double totalDistance;
    private double currentSpeed;
    private float maxSpeed;
    private float averageSpeed;
    private long trackStartTime;
    private long lastUpdateTime;


    private long activityStartTime = 0;
    private double totalTime;

    /**
     * The context is not stored, and kind starts at 0.
     */
    public RecipeSpeedTracker(Context context, int recipeId, RecipeListener listener){
        this.recipeId = recipeId;
        this.listener = listener;
        this.kind = 0;
    }

    @Override
    int getAid() {
        return 103;
    }

    @Override
    void sendMessage(Context context) {
        NowServiceLog.logEnter("RecipeID:"+recipeId);

        try {
            JSONObject msg = new JSONObject();
            msg.put("nowmsg", 7);
            msg.put("recipeid", recipeId);
            msg.put("aid", 103);

            JSONArray ary = new JSONArray();
            ary.put(msg);

            String msgStr = ary.toString();

            // context must be the SmartPlusNowService; any other type throws ClassCastException,
            // which none of the catches below handle.
            SmartPlusNowService service = (SmartPlusNowService) context;
            byte[] data = msgStr.getBytes("UTF-8");
            service.broadcastMessage("/messageApi/nowmsg/towear/", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // kind is set after the send attempt, even when one of the caught exceptions ended that
        // attempt.
        this.kind = 2;
        NowServiceLog.logExit("RecipeID:" + recipeId);
    }

    @Override
    public void onData(Context context, double latitude, double longitude, double altitude, float horizontalAccuracy, float verticalAccuracy, long logTime) {
        if(active) {

            // distanceBetween writes the distance in metres into element 0; the array has three
            // slots so it can also take the initial and final bearings.
            float[] distance = new float[3];
            updateCount++;
            // The first sample after a reset seeds the position and start time, and takes all
            // three speeds from the verticalAccuracy argument instead of computing them.
            if (1 == updateCount) {
                totalDistance = 0.0;
                trackStartTime = logTime;
                currentSpeed = verticalAccuracy;
                maxSpeed = verticalAccuracy;
                averageSpeed = verticalAccuracy;
                prevAltitude = altitude;
                prevLatitude = latitude;
                prevLongitude = longitude;
            } else {
                Location.distanceBetween(prevLatitude, prevLongitude, latitude, longitude, distance);

                // lastUpdateTime is the previous sample's logTime; it is set at the end of every
                // call, including the seeding one.
                long timeDiff = logTime - lastUpdateTime;
                float verticalSpd = 0.0f;
                // A zero or negative time gap leaves the speed at 0 rather than dividing by it.
                // Example: 50 m over 10,000 ms gives 50 / 10.0 = 5 m/s.
                if(timeDiff>0L) {
                    verticalSpd = distance[0] / (timeDiff / 1000.0f);
                }

                totalDistance += distance[0];
                prevAltitude = altitude;
                prevLatitude = latitude;
                prevLongitude = longitude;
                currentSpeed = verticalSpd;
                if (maxSpeed < verticalSpd) {
                    maxSpeed = verticalSpd;
                }

                // The average is total metres over the seconds since the seeding sample; 300 m
                // after 60,000 ms gives 5 m/s.
                averageSpeed = (float)totalDistance/((logTime - trackStartTime)/ 1000.0f);


            }

            NowServiceLog.logDebug(" Recipe ID"+recipeId
                    +" Spd:" + currentSpeed + "m/sec"
                    + " MaxSpd:" + maxSpeed + "m/sec"
                    + " AveSpd:" + averageSpeed + "m/sec"
                    + " TotalDis:" + totalDistance + "m"
                    + " TotalTim:" + ((logTime - trackStartTime) / 1000) + "sec"
                    + " StartTim:" + trackStartTime
                    + " LastTime:" + lastUpdateTime
                    + " Now:" + logTime);

            lastUpdateTime = logTime;
        }
    }

    /**
     * Returns totalDistance in metres.
     */
    @Override
    protected double getLatitude() {
        return totalDistance;
    }

    public long getStartTime(){
        return activityStartTime;
    }

    @Override
    protected double getLongitude() {
        return totalTime;
    }

    @Override
    public void onNowEvent(Context context, int nowmsg, int nowaction, boolean init, long longArg1, long longArg2, double doubleArg1, double doubleArg2) {
        // Turning tracking off resets the sample count, so the next activation starts from a fresh
        // seeding sample.
        if(!init) updateCount = 0;
        this.active = init;

        // active changes even without a listener, but activityStartTime is recorded, and the
        // listener called, only when a listener is set.
        if(null!=listener) {
            if(this.active) {
                NowServiceLog.logDebug("check aLongArg1 (startTime) : " + longArg1);
                // activityStartTime is taken from longArg1 only when enabling.
                this.activityStartTime = longArg1;
            }
            listener.onRecipeEvent(context, recipeId, 103, init, 0L, 0L, 0.0, 0.0);
        }
    }

    @Override
    public int getMode() {
        // Whole minutes from trackStartTime to now, by integer division: 150,000 ms elapsed gives
        // 2.
        return (int) ((System.currentTimeMillis() - trackStartTime) / 1000 / 60);
    }

    /**
     * Returns maxSpeed in m/s.
     */
    @Override
    public double getSpeed() {
        return maxSpeed;
    }

    /**
     * Returns averageSpeed in m/s.
     */
    @Override
    public double getHeading() {
        return averageSpeed;
    }

    /**
     * Returns currentSpeed in m/s.
     */
    @Override
    public double getDistance() {
        return currentSpeed;
    }

    @Override
    int getRecipeIdValue() {
        return recipeId;
    }

    @Override
    void sendConditionUpdateValue(Context context) {
        NowServiceLog.logEnter("RecipeID:"+recipeId);

        try {
            JSONObject msg = new JSONObject();
            msg.put("nowmsg", 3);
            msg.put("recipeid", recipeId);
            msg.put("aid", 103);

            JSONArray ary = new JSONArray();
            ary.put(msg);

            String msgStr = ary.toString();

            SmartPlusNowService service = (SmartPlusNowService) context;
            byte[] data = msgStr.getBytes("UTF-8");
            service.broadcastMessage("/messageApi/nowmsg/towear/", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // A condition update sent while kind is 0 also deactivates tracking; for any other kind,
        // active is left as it is.
        if( this.kind == 0){
            this.active = false;
        }
        this.kind = 1;
        NowServiceLog.logExit("RecipeID:" + recipeId);
    }

    @Override
    void sendStopValue(Context context) {
        NowServiceLog.logEnter("RecipeID:"+recipeId);
        // Reset up front, so the next active sample seeds a new track.
        updateCount = 0;

        try {
            JSONObject msg = new JSONObject();
            msg.put("nowmsg", 6);
            msg.put("recipeid", recipeId);
            msg.put("aid", 103);

            JSONArray ary = new JSONArray();
            ary.put(msg);

            String msgStr = ary.toString();

            SmartPlusNowService service = (SmartPlusNowService) context;

            byte[] data = msgStr.getBytes("UTF-8");
            service.broadcastMessage("/messageApi/nowmsg/towear/", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // A stop leaves the recipe inactive with kind 0, the same end state as deactivateValue,
        // but only after sending a message.
        this.active = false;
        this.kind =0;
        NowServiceLog.logExit("RecipeID:"+recipeId);
    }

    @Override
    boolean isActiveValue() { return active; }

    /**
     * Clears state without sending anything to the wearable.
     */
    @Override
    void deactivateValue(Context context) {
        NowServiceLog.logEnter("RecipeID:" + recipeId);
        this.active = false;
        this.kind = 0;
        NowServiceLog.logExit("RecipeID:"+recipeId);
    }

    @Override
    void sendConditionValue(Context context) {
        NowServiceLog.logEnter("RecipeID:" + recipeId);

        try {
            JSONObject msg = new JSONObject();
            msg.put("nowmsg", 9);
            msg.put("recipeid", recipeId);
            msg.put("aid", 103);

            JSONArray ary = new JSONArray();
            ary.put(msg);

            String msgStr = ary.toString();

            SmartPlusNowService service = (SmartPlusNowService) context;

            byte[] data = msgStr.getBytes("UTF-8");
            service.broadcastMessage("/messageApi/nowmsg/towear/", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Sending the condition leaves the recipe inactive with kind 1, whether or not the
        // broadcast succeeded.
        this.active = false;
        this.kind = 1;
        NowServiceLog.logExit("RecipeID:"+recipeId);
    }
}
