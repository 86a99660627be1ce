/*
 * Tracks one recipe with aid 101 and reports its state changes to the watch as one-element JSON
 * arrays sent over the SmartPlusNowService message path. kind records the last message sent: 0
 * after a stop or deactivate, 1 after a condition message and 2 after the start message.
 * onNowEvent keeps active and activeSince current and forwards each event to the listener, and
 * getMode turns activeSince into elapsed minutes. Every send casts its context to
 * SmartPlusNowService.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeNowCard101 extends RecipeBase {
    /**
     * Wall-clock milliseconds when the recipe last became active. 0 means not set, and both
     * condition messages reset it to 0.
     */
    private long activeSince;

    public RecipeNowCard101(Context context, int nowRecipeId, RecipeListener listener) {
        // kind starts at 0, the stopped state; the context is not kept.
        this.recipeId = nowRecipeId;
        this.listener = listener;
        this.kind = 0;
    }

    @Override
    int getAid() {
        return 101;
    }

    //種別メッセージ送信処理
    @Override
    void sendMessage(Context context) {
        // Sends nowmsg 7 for this recipe and then sets kind to 2. Each exception is only printed,
        // so kind changes even when building or sending the message failed.
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        try {
            JSONArray array = new JSONArray();
            JSONObject wjsonObj = new JSONObject();
            // The payload is an array holding one object with nowmsg, recipeid and aid, encoded as
            // UTF-8 bytes.
            wjsonObj.put("nowmsg", 7);
            wjsonObj.put("recipeid", recipeId);
            wjsonObj.put("aid", 101);
            array.put(wjsonObj);
            String path = "/messageApi/nowmsg/towear/";
            String data = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage(path, data.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.kind = 2;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    public void onNowEvent(Context context, int nowKind, int nowAid, boolean nowActive, long data1, long data2, double data3, double data4) {
        // The start time is taken on an inactive-to-active change, or on the first active event
        // after a condition message cleared it; repeated active events keep the first start.
        if ((false == active || 0 == activeSince) && true == nowActive) {
            activeSince = System.currentTimeMillis();
        }
        // active is stored only after the check above, because that check needs the previous
        // value.
        active = nowActive;
        if (null != this.listener) {
            // The listener gets the new active flag with aid 101; the event's own data values are
            // not passed on, and zeros are sent in their place.
            listener.onRecipeEvent(context, this.recipeId, 101, nowActive, 0L, 0L, 0.0, 0.0);
        }
    }

    @Override
    int getRecipeIdValue() {
        return this.recipeId;
    }

    // nowmsg:3 を送信
    @Override
    void sendConditionUpdateValue(Context context) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        try {
            // Clearing the start time here makes the next active event restart the minute count
            // from that moment.
            this.activeSince = 0;
            JSONArray array = new JSONArray();
            JSONObject wjsonObj = new JSONObject();
            wjsonObj.put("nowmsg", 3);
            wjsonObj.put("recipeid", recipeId);
            wjsonObj.put("aid", 101);
            array.put(wjsonObj);
            String path = "/messageApi/nowmsg/towear/";
            String data = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage(path, data.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Only a recipe whose kind is 0 is made inactive here. One that has been started (kind 2)
        // or already received a condition message (kind 1) keeps its active flag.
        if (0 == this.kind) {
            active = false;
        }

        this.kind = 1;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    // nowmsg:6 を送信
    @Override
    void sendStopValue(Context context) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        try {
            JSONArray array = new JSONArray();
            JSONObject wjsonObj = new JSONObject();
            wjsonObj.put("nowmsg", 6);
            wjsonObj.put("recipeid", recipeId);
            wjsonObj.put("aid", 101);
            array.put(wjsonObj);
            String path = "/messageApi/nowmsg/towear/";
            String data = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage(path, data.getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A stop always returns to kind 0 and inactive, whether or not the send succeeded.
        this.kind = 0;
        active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    boolean isActiveValue() {
        return this.active;
    }

    @Override
    void deactivateValue(Context context) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        // Resets the same state as a stop but sends nothing to the watch.
        this.active = false;
        this.kind = 0;
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
    }

    // nowmsg:9 を送信
    @Override
    void sendConditionValue(Context context) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        try {
            this.activeSince = 0;
            JSONArray array = new JSONArray();
            JSONObject wjsonObj = new JSONObject();
            wjsonObj.put("nowmsg", 9);
            wjsonObj.put("recipeid", recipeId);
            wjsonObj.put("aid", 101);
            array.put(wjsonObj);
            String path = "/messageApi/nowmsg/towear/";
            String data = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage(path, data.getBytes("UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
        }

        // Unlike nowmsg 3, nowmsg 9 makes the recipe inactive whatever its kind was.
        this.active = false;
        this.kind = 1;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    //開始時刻からの経過時間(分)
    @Override
    public int getMode() {
        int mode;
        long nowTime = System.currentTimeMillis();
        // Integer division truncates to whole minutes: 150,000 ms since activeSince gives 150000 /
        // 1000 / 60 = 2. While activeSince is 0, the result counts minutes since the epoch.
        mode = (int) ((nowTime - activeSince) / 1000 / 60);
        return mode;
    }
}
