/*
 * Each construction posts at most one notification. The constructor picks an ID and a text from
 * currentScreen and returns without posting for any other screen. It then makes sure the channel
 * exists and posts a notification that cancels itself when tapped and reopens MainActivity.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradania.cwd.swpartner.R;

/**
 * Left while the camera goes on by itself (interval shooting on screens 13 and 14, a movie on screen 5),
 * the remote posts a notification that says so and opens the remote again: 1 for the interval, 2 for
 * the movie, under the tag that onResume cancels.
 */
class StateReporter
{
    StateReporter(MainActivity activity, int screenState, int currentScreen)
    {
        // id serves as both the notification ID and the PendingIntent request code, so the
        // interval and movie notifications keep separate intents.
        int id;
        int text;
        if (currentScreen == 13 || currentScreen == 14)
        {
            id = 1;
            text = R.string.ec_notify_interval;
        }
        else if (currentScreen == 5)
        {
            id = 2;
            text = R.string.ec_notify_movie;
        }
        else
        {
            return;
        }
        // The channel is created on every post; for an ID that already exists, Android keeps the
        // channel and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From Android 8 a notification shows only on a channel that exists.
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("ExilimLink", activity.getString(R.string.ec_app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // replaces its extras instead of making another.
        Intent open = new Intent(activity, MainActivity.class);
        // The channel ID must match the one created above; NotificationCompat ignores it below
        // Android 8.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "ExilimLink")
                .setSmallIcon(R.drawable.ec_layout_01_icon_connect1cam)
                .setContentTitle(activity.getString(R.string.ec_app_name))
                .setContentText(activity.getString(text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(activity, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
        // The tag and id together identify the notification: posting the same pair again replaces
        // it, and cancelling needs both.
        NotificationManagerCompat.from(activity).notify("com.dradania.cwd.ExilimLink.NotificationTag", id, builder.build());
    }
}
