/*
 * Delivers one outgoing message to the watch and picks the route by path. The now-card path is
 * parsed as a JSON array whose first object holds a Base64 image plus card fields, and these go to
 * WearMessenger.sendCard. Every other path is sent as raw bytes with sendToPairedNode. On either
 * route, a send that returns false hands the original payload to SmartPlusNowService with the
 * accident-recipe action.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageDispatchTask implements Runnable {
    final SmartPlusMainService owner;
    String path;
    byte[] payload;

    MessageDispatchTask(SmartPlusMainService owner, String path, byte[] payload) {
        this.owner = owner;
        this.path = path;
        this.payload = payload;
    }

    @Override
    public void run() {
        if ("/dataApi/now/card/".equals(path)) {
            DebugLog.debug(" send start. path" + path);
            try {
                // Only element 0 of the array is read. An empty array or a missing key throws
                // JSONException, which is only logged, so the card is neither sent nor handed to
                // the Now service.
                JSONArray jsonArray = new JSONArray(new String(payload, "UTF-8"));
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // recipeid and expiration are read as longs, and each field passed to sendCard
                // below must exist with a compatible type.
                long recipeId = jsonObject.getLong("recipeid");
                long expiration = jsonObject.getLong("expiration");
                String assets = jsonObject.getString("assets");
                // assets must be standard Base64.
                byte[] bytes = Base64.decode(assets, Base64.DEFAULT);
                Bitmap bitmap = WearMessenger.decodeBitmap(bytes);
                boolean sent = WearMessenger.sendCard(owner,
                        recipeId,
                        expiration,
                        bitmap,
                        jsonObject.getInt("bid"),
                        jsonObject.getString("title"),
                        jsonObject.getString("msg1"),
                        jsonObject.getString("msg2"),
                        jsonObject.getInt("kind"),
                        jsonObject.getLong("arg1"),
                        jsonObject.getLong("arg2"),
                        jsonObject.getDouble("darg1"),
                        jsonObject.getDouble("darg2"),
                        jsonObject.getInt("strength"),
                        jsonObject.getDouble("mapLati"),
                        jsonObject.getDouble("mapLong"),
                        jsonObject.getInt("mapRadius"));
                // The watch could not be reached, so hand the card to the Now service instead
                if (!sent) {
                    Intent nowIntent = new Intent(owner, SmartPlusNowService.class);
                    nowIntent.setAction("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE");
                    // The extra carries the raw payload bytes, not the parsed object, so the Now
                    // service gets the whole original JSON array.
                    nowIntent.putExtra("EXTRA_NOW_ACCIDENT", payload);
                    owner.startService(nowIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.debug(" send start. path" + path);
            // No parsing happens here, so the payload can be any bytes.
            boolean sent = WearMessenger.sendToPairedNode(owner, path, payload);
            if (!sent) {
                Intent nowIntent = new Intent(owner, SmartPlusNowService.class);
                nowIntent.setAction("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE");
                nowIntent.putExtra("EXTRA_NOW_ACCIDENT", payload);
                owner.startService(nowIntent);
            }
        }
        // This is logged after either route, even after a caught parse failure.
        DebugLog.debug("send end. path " + path);
    }
}
