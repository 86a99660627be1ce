/*
 * Makes sure every face key exists without overwriting any. Only missing keys are put, all through
 * one editor committed with apply, which writes in the background. Running init again changes
 * nothing once all ten keys exist.
 */
package com.dradania.cwd.swpartner.Service.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The colour variation of each of the watch's ten faces (ids as in the face id reply, 0 to 9), kept
 * in "sps_smartPlus" under the keys the phone's settings use.
 */
public final class FaceColorSetting {
    public static final int FACE_COUNT = 10;

    /** Gives every face that has no colour variation yet the first one (0). */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (int id = 0; id < FACE_COUNT; id++) {
            // For example, with only face 3 stored, faces 0 to 2 and 4 to 9 get 0 and face 3 keeps
            // its value.
            if (!prefs.contains("sps_color_variation_setting_" + id)) {
                editor.putInt("sps_color_variation_setting_" + id, 0);
            }
        }
        editor.apply();
    }
}
