/*
 * Routes the phone's Now messages, alarm intents and phone restarts to the shared WearRecipeEngine
 * singleton, and remembers condition replies that failed to reach the phone. onMessage parses a
 * JSON array and handles each object by its nowmsg number. onAccident stores a failed reply keyed
 * by recipe id and aid, and getAccidentList turns those replies into distinct recipe ids. A later
 * nowmsg 3 or 9 for the same recipe drops that recipe's stored replies. The accidents list is the
 * only state shared between these calls.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Intent;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's Now service's recipe manager (one per service, as the phone's RecipeManager): hands the
 * phone's messages, the alarms and a restart of the phone to the recipe engine, and keeps the
 * accidents, the replies that did not reach the phone, whose recipe ids the phone gets when it is
 * ready (nowmsg 10) so that it asks for those conditions again (nowmsg 9).
 */
final class WearRecipeManager {
    /**
     * Copy-on-write, so the for-each loops below can call remove while iterating: each loop walks
     * a snapshot, and every matching entry is removed, not just the first.
     */
    final List<WearCondition> accidents = new CopyOnWriteArrayList<>();

    /** nowmsg 1 resets, 3 sets a condition, 9 sets it and asks for it at once, 6 stops it, 7 tells that its recipe fired. */
    void onMessage(SmartPlusWearNowService service, String message) {
        WearRecipeEngine engine = WearRecipeEngine.getInstance();
        try {
            // One message may carry several commands, and they run in array order; for example, a
            // 1 followed by a 3 in the same array first stops everything and then sets the new
            // condition.
            JSONArray array = new JSONArray(message);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                int msgType = json.getInt("nowmsg");
                AppLog.debug(" nowmsg " + msgType + " " + json);
                switch (msgType) {
                    case 1:
                        engine.stopAll(service);
                        break;
                    case 3:
                    case 9:
                        WearCondition condition = new WearCondition(json);
                        for (WearCondition accident : accidents) {
                            // Matches on recipe id only, whatever the aid, so after this the
                            // recipe no longer appears in getAccidentList.
                            if (accident.recipeId == condition.recipeId) {
                                accidents.remove(accident);
                            }
                        }
                        // The last argument is true only for nowmsg 9, the variant that also asks
                        // for the condition at once.
                        engine.set(service, condition, 9 == msgType);
                        break;
                    case 6:
                        engine.remove(service, json.getInt("recipeid"), json.getInt("aid"));
                        break;
                    case 7:
                        engine.restart(service, json.getInt("recipeid"), json.getInt("aid"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // A malformed element ends the loop: commands before it have already run, and the ones
            // after it are skipped.
            e.printStackTrace();
        }
    }

    /** The accidents' recipe ids, each once. */
    List<Integer> getAccidentList() {
        List<Integer> ids = new ArrayList<>();
        for (WearCondition accident : accidents) {
            // The boxed id is compared with equals, so each id appears once, in first-seen order;
            // for example, accidents for recipes 5, 7 and 5 give [5, 7].
            if (!ids.contains(accident.recipeId)) {
                ids.add(accident.recipeId);
            }
        }
        return ids;
    }

    void onAlarm(SmartPlusWearNowService service, Intent intent) {
        // A missing extra becomes -1 and is passed to the engine unchanged.
        WearRecipeEngine.getInstance().onAlarm(service, intent.getIntExtra("EXTRA_RECIPE_ID", -1),
                intent.getIntExtra("EXTRA_MONITOR_ID", -1));
    }

    /** A message to the phone that failed (MessageSendTask); a reply of a condition is kept, in place of an older one. */
    void onAccident(SmartPlusWearNowService service, byte[] data) {
        try {
            // Only the first array element decides whether the reply is kept, but the whole raw
            // byte array is stored as the reply.
            JSONObject json = new JSONArray(new String(data, "UTF-8")).getJSONObject(0);
            if (json.optInt("nowmsg") == 4) {
                WearCondition accident = new WearCondition(json);
                accident.reply = data;
                for (WearCondition old : accidents) {
                    // Unlike onMessage, replacement here needs both recipe id and aid to match, so
                    // replies for different aids of one recipe are kept side by side.
                    if (old.recipeId == accident.recipeId && old.aid == accident.aid) {
                        accidents.remove(old);
                    }
                }
                accidents.add(accident);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The phone started again: its recipes set their conditions anew when it is ready. */
    void onRestart(SmartPlusWearNowService service) {
        // Only the engine is reset; stored accidents stay until the phone sets those recipes
        // again.
        WearRecipeEngine.getInstance().stopAll(service);
    }

    void stop(SmartPlusWearNowService service) {
        WearRecipeEngine.getInstance().stopAll(service);
    }
}
