/*
 * Detects a stop that follows a spell of movement for one recipe, either on the phone from
 * location samples or by handing the condition to the wearable. isReady picks the path. For
 * condition 2 with arg1 5, onData buffers samples and runs a small arm-then-fire state machine.
 * Otherwise each control call sends a one-element JSON array with a nowmsg code to the wear path,
 * and the result comes back through onNowEvent. kind holds the phase on both paths: 1 after a
 * condition call, 2 after sendMessage, 0 after a stop. Only JSON, encoding and null pointer errors
 * are caught; they are printed, not rethrown.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedRecipe  extends RecipeBase {

    /**
     * Holds the activity start time and step count from the last active event reported by the
     * wearable, exposed by getStartTime and getStepCount.
     */
    private long activityStartTime = 0;
    private long stepCount = 0;

    /**
     * Set once the one-minute average shows movement; a stop only fires while this is set.
     */
    boolean armed;
    /**
     * Raw list of SpeedSample, oldest first, capped by addSample.
     */
    List samples = new ArrayList();

    public SpeedRecipe(Context context, int recipeId, RecipeListener listener) {
        this.armed = false;
        this.recipeId = recipeId;
        this.listener = listener;
        kind = 0;
        this.clearSamples();
    }

    @Override
    int getAid() {
        return 4;
    }

    /**
     * The int goes into startTime, which is sent as arg1. startTime equal to 5 together with
     * condition 2 selects local evaluation.
     */
    public void setArg1(int value) {
        super.startTime = value;
    }

    public void setArg2(long value) {
        super.endTime = value;
    }

    @Override
    void sendMessage( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        // Only the wear path sends a message. A locally evaluated recipe just changes state below.
        if( isReady() == false ) {
            try {
                JSONObject object = new JSONObject();
                object.put("nowmsg", 7);
                object.put( "recipeid", this.recipeId );
                object.put( "aid", 4 );

                JSONArray array = new JSONArray();
                array.put(object);

                String json = array.toString();
                SmartPlusNowService service = (SmartPlusNowService)context;
                // The payload is a JSON array of one object, for example
                // [{"nowmsg":7,"recipeid":3,"aid":4}], sent as UTF-8 bytes.
                service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
            }
            catch( JSONException e ) {
                e.printStackTrace();
            }
            catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
            catch( NullPointerException e ) {
                e.printStackTrace();
            }

        }

        // kind 2 stops onData from evaluating, because it only acts on kind 1.
        this.kind = 2;
        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    public void onNowEvent(Context context, int eventRecipeId, int eventAid, boolean eventActive, long activityStartTime, long steps, double extraValue1, double extraValue2) {
            // Takes the active state from the wearable as it is. The listener is told on every
            // event, active or not, with this recipe's id and aid 4 rather than the incoming ones.
            this.active = eventActive;

            if( listener != null ) {
                if( active == true ) {
                    this.activityStartTime = activityStartTime;
                    this.stepCount = steps;

                    NowServiceLog.logDebug(" === A4 success . activity startTime : "+ this.activityStartTime +" . step in Activity : "+ stepCount);
                }
                listener.onRecipeEvent(context, recipeId, 4, active, 0,0, 0, 0 );
            }
    }

    @Override
    protected void onData( Context context, double latitude, double longitude, double altitude, float range, float speed, long time) {
        // Samples are buffered even while kind isn't 1, so history is already there when
        // monitoring starts.
        if( isReady() ) {
            SpeedRecipe speedRecipe = this;
            this.addSample(new SpeedSample(speedRecipe, range, time, speed));
            if( 1 == this.kind ) {
                if( this.active == false ) {
                    if( this.armed == false ) {
                        // Step one: movement, meaning an average above 1 km/h over the last
                        // minute, arms the detector.
                        if( this.isSpeedOver() ) {
                            this.armed = true;
                        }
                    }
                    else if( this.isSpeedUnder() != false ) {
                        this.active = true;
                        this.armed = false;

                        if( this.listener != null ) {
                            this.listener.onRecipeEvent( context, this.recipeId, 4, true, 0, 0, 0, 0 );
                        }
                    }
                }
                else if( this.isSpeedOverRecheck() != false ) {
                    this.active = false;
                }

                return;
            }

            // Reached when the local path applies but kind is not 1, for example after sendMessage
            // set it to 2.
            NowServiceLog.logDebug(" Monitor Sts isn\'t Running. sts:" + this.kind);
        }
    }

    @Override
    int getRecipeIdValue() {
        return this.recipeId;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    @Override
    void sendConditionUpdateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        if( isReady() == false ) {
            try {
                JSONObject object = new JSONObject();
                object.put( "nowmsg", 3 );
                object.put( "recipeid", this.recipeId );
                object.put( "aid", 4 );
                // cond, arg1 and arg2 carry the values from setCondition, setArg1 and setArg2.
                object.put( "cond", this.condition );
                object.put("arg1", this.startTime);
                object.put("arg2", this.endTime);

                JSONArray array = new JSONArray();
                array.put(object);

                String json = array.toString();
                SmartPlusNowService service = (SmartPlusNowService)context;
                service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
            }
            catch( JSONException e ) {
                e.printStackTrace();
            }
            catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
            catch( NullPointerException e ) {
                e.printStackTrace();
            }

        }
        else {
            // The local path sends no message. Disarming makes a restarted condition wait for
            // fresh movement, and the samples are kept.
            this.armed = false;
        }

        this.kind = 1;
        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    boolean isActiveValue() {
        return this.active;
    }

    @Override
    void sendStopValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        if( isReady() == false ) {
            try {
                JSONObject object = new JSONObject();
                object.put("nowmsg", 6);
                object.put("recipeid", this.recipeId);
                object.put("aid", 4);

                JSONArray array = new JSONArray();
                array.put(object);

                String json = array.toString();
                SmartPlusNowService service = (SmartPlusNowService) context;
                service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
            }
            catch( JSONException e ) {
                e.printStackTrace();
            }
            catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
            catch( NullPointerException e ) {
                e.printStackTrace();
            }
        }
        else {
            // Clearing the history means the one-minute check cannot pass again until a full
            // minute of new samples exists.
            this.clearSamples();
        }

        this.kind = 0;
        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void deactivateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        // Locally this is a full stop that clears the samples. On the wear path only kind is
        // reset, and nothing is sent to the wearable.
        if( isReady() ) {
            this.sendStopValue(context);
        }
        else {
            this.kind = 0;
        }
        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendConditionValue(Context context) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        // Locally this is the same as a condition update. On the wear path it sends nowmsg 9
        // instead of 3, with the same cond, arg1 and arg2 fields.
        if( isReady() ) {
            this.sendConditionUpdateValue(context);
        }
        else {
            try {
                JSONObject object = new JSONObject();
                object.put("nowmsg", 9);
                object.put("recipeid", this.recipeId);
                object.put("aid", 4);
                object.put("cond", this.condition);
                object.put("arg1", this.startTime);
                object.put("arg2", this.endTime);

                JSONArray array = new JSONArray();
                array.put(object);

                String json = array.toString();
                SmartPlusNowService service = (SmartPlusNowService) context;
                service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
            }
            catch( JSONException e ) {
                e.printStackTrace();
            }
            catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }
            catch( NullPointerException e ) {
                e.printStackTrace();
            }
        }

            this.kind = 1;
            this.active = false;

            NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    private boolean isSpeedOver() {
        return this.checkSpeed(true);
    }

    private boolean isSpeedUnder() {
        return this.checkSpeed(false);
    }

    private boolean isSpeedOverRecheck() {
        // Same check as isSpeedOver, used while active to notice that movement has resumed.
        return this.checkSpeed(true);
    }

    // samples are evaluated on this side only for condition 2 with arg1 5
    private boolean isReady() {
        return super.condition == 2 && super.startTime == 5;
    }

    private synchronized void addSample( SpeedSample speedSample ) {
        // Removing before adding keeps at most 62 samples: at size 62 one is dropped and the new
        // one brings it back to 62. The one-minute check needs a sample 60 s older than the
        // newest, so 61 intervals must span 60 s. Samples arriving faster than that never pass.
        if( this.samples.size() > 61 ) {
            this.samples.remove(0);
        }

        NowServiceLog.logDebug(" A4 new position time:"+ speedSample.time
                    + " range :" + speedSample.range + " speed : " + speedSample.speed
                    + " index:" + this.samples.size());
            this.samples.add(speedSample);
    }

    private synchronized void clearSamples() {
        this.samples.clear();
    }

    // isOver: average over the last 60 seconds above 1 km/h; otherwise: speed 0 throughout the last 5 seconds
    private boolean checkSpeed( boolean isOver ) {
        boolean isDetected = false;
        if( this.samples.size() > 0 ) {
            // Times are milliseconds, so 60000 is one minute and 5000 is five seconds.
            long latestTime = ((SpeedSample) (this.samples.get(this.samples.size() - 1))).time;
            long limitTime = latestTime - 60000;
            float latestRange = ((SpeedSample) (this.samples.get(this.samples.size() - 1))).range;
            int sampleCount = this.samples.size();
            float average = 0;
            int found = 0;
            if( isOver ) {
                int index;
                // Walks back from the newest sample and uses the first one at least 60 s older. If
                // none is that old, found stays 0 and the check fails. Example: latest range 130
                // at 70000 ms and range 100 at 10000 ms give 30 / 60 = 0.5 per second.
                for( index = sampleCount - 1; index >= 0; --index ) {
                    SpeedSample sample = (SpeedSample)this.samples.get(index);
                    if( limitTime >= sample.time ) {
                        average = (latestRange - sample.range) / (((float)(latestTime - sample.time)) / 1000.0f);
                        NowServiceLog.logDebug(" Discover data before 60sec index:" + index);
                        NowServiceLog.logVerbose(" Check 1km/h OVER total:" + (latestRange - sample.range)
                                + " ave:" + average + " diff:" + (latestTime - sample.time));
                        found = 1;
                        break;
                    }
                }
            }
            else if( ((SpeedSample) this.samples.get(this.samples.size() - 1)).speed == 0 ) {
                long stopLimitTime = latestTime - (long) 5000;
                int lastIndex = sampleCount - 1;
                int index = sampleCount - 1;
                // Finds the newest sample at or before 5 s ago. If there is none, only the newest
                // sample is checked.
                while( true ) {
                    if( index < 0 ) {
                        // no sample older than 5 seconds: check from the latest one
                        index = lastIndex;
                        break;
                    }

                    if( stopLimitTime >= ((SpeedSample)this.samples.get(index)).time ) {
                        break;
                    }

                    --index;
                }

                // Every sample from that index to the newest must have speed exactly 0, and one
                // nonzero speed fails the check. Example: samples at 0, 3000, 6000 and 8000 ms
                // with speeds 2, 0, 0, 0 give limit 3000 and start index 1; all speeds from there
                // are 0, so a stop is found.
                while( true ) {
                    if( index >= this.samples.size() ) {
                        found = 1;
                        break;
                    }

                    SpeedSample sample = (SpeedSample) this.samples.get(index);
                    if( sample.speed != 0 ) {
                        NowServiceLog.logDebug(" find index : " + index
                                    + "speed : " + sample.speed + " failed . ");
                        found = 0;
                        break;
                    }
                    else {
                        NowServiceLog.logDebug(" find index : " + index + " speed :0 ");
                        ++index;
                    }
                }

                if( found != 0 ) {
                    NowServiceLog.logDebug(" cycling is stopped . ");
                }

            }

            if( found == 0 ) {
                isDetected = false;
            }
            else {
                if( isOver ) {
                    // 0.27777777 is 1000 / 3600, 1 km/h as metres per second. The test is strict,
                    // so an average of exactly that does not count.
                    if( 0.27777777 < average ) {
                        NowServiceLog.logDebug("detect. Ave. 1km/h OVER");
                        isDetected = true;
                    }

                }
                else {
                    NowServiceLog.logDebug("detect. Ave. 1km/h UNDER ");
                    isDetected = true;
                }
            }
        }

        return isDetected;
    }

    public long getStartTime() {
        return activityStartTime;
    }

    public long getStepCount() {
        return stepCount;
    }

}
