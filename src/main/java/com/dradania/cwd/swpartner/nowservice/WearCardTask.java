/*
 * Turns one queued card's JSON into a notification when show is called. It reads the first object
 * of the JSON array and uses the recipe id both as the notification id and as the PendingIntent
 * request code. A later card of the same recipe therefore replaces the earlier one. The tap action
 * depends on whether the card carries a nonzero coordinate. Any JSONException, such as a missing
 * recipeid, ends the call with a printed stack trace and no notification.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Base64;

import com.dradania.cwd.swpartner.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Now card that NowWearableListenerService received from the phone (its JSON: nowmsg 8 with the
 * image in Base64 under "assets", or 5 with an image id), queued in the hub until the Now service
 * shows it.
 */
final class WearCardTask {
    private static final String CHANNEL = "now_card";

    /**
     * Kept as received and parsed only when the card is shown.
     */
    final String json;
    final long cardId;

    WearCardTask(WearCardHub hub, String json, long cardId) {
        this.json = json;
        this.cardId = cardId;
    }

    /**
     * Shows the card as a notification whose id is the recipe's, with its title, texts and image, for
     * its expiration (s). A tap on a card with a place (mapLati, mapLong, mapRadius) opens the map
     * there; on another card it closes the card. The phone sends a place with the cards of its
     * location (B1, B23, B25), and 0, 0 with the others.
     */
    void show(SmartPlusWearNowService service) {
        try {
            JSONObject card = new JSONArray(json).getJSONObject(0);
            int id = (int) card.getLong("recipeid");
            // Channels exist only from Android 8 on; creating the same channel again leaves the
            // existing one in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL, service.getString(R.string.now_card_channel),
                                NotificationManager.IMPORTANCE_HIGH));
            }
            String msg1 = card.optString("msg1");
            String msg2 = card.optString("msg2");
            // The collapsed text is msg1. The expanded text adds msg2 on a new line, or repeats
            // msg1 alone when msg2 is empty.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(card.optString("title"))
                    .setContentText(msg1)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg2.isEmpty() ? msg1 : msg1 + "\n" + msg2));
            if (card.has("assets")) {
                byte[] image = Base64.decode(card.getString("assets"), Base64.DEFAULT);
                builder.setLargeIcon(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
            // Expiration is in seconds: 300 becomes a 300000 ms timeout, while 0 or a missing
            // value sets none.
            if (card.optLong("expiration") > 0) {
                builder.setTimeoutAfter(card.optLong("expiration") * 1000L);
            }
            PendingIntent tap;
            // A place counts when either coordinate is nonzero. mapRadius must then also be
            // present, or getInt throws and no card appears.
            if (card.optDouble("mapLati", 0) != 0 || card.optDouble("mapLong", 0) != 0) {
                Intent map = new Intent().setClassName(service, "com.dradania.cwd.swpartner.Map.MapActivity")
                        .putExtra("mapLati", card.getDouble("mapLati"))
                        .putExtra("mapLong", card.getDouble("mapLong"))
                        .putExtra("mapRadius", card.getInt("mapRadius"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tap = PendingIntent.getActivity(service, id, map, PendingIntent.FLAG_UPDATE_CURRENT);
                // A tap on the map card dismisses the notification itself. The close path instead
                // asks the Now service to remove it by id.
                builder.setAutoCancel(true);
            } else {
                Intent close = new Intent(service, SmartPlusWearNowService.class).setAction("close_wear_notification")
                        .putExtra("wear_notification_ID", id);
                tap = PendingIntent.getService(service, id, close, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationManagerCompat.from(service).notify(id, builder.setContentIntent(tap).build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
