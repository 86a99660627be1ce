/*
 * Receives the result of a location permission request that the list adapter made for one row, and
 * keeps that row's adapter, checkbox and recipe. On a grant, the request code picks which
 * follow-up task is posted to a Handler. Denials and unknown codes are only logged.
 */
package com.dradania.cwd.swpartner.recipe;

import android.os.Handler;
import android.widget.CheckBox;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionResultListener;

public class LocationPermissionCallback implements PermissionResultListener {
    final NowSettingListAdapter adapter;
    CheckBox checkBox = null;
    RecipeSettings item = null;

    LocationPermissionCallback(NowSettingListAdapter adapter, CheckBox checkBox, RecipeSettings recipeSettings) {
        super();
        this.adapter = adapter;
        this.item = null;
        this.checkBox = checkBox;
        this.item = recipeSettings;
    }

    public void onRequestPermissionsResult(int code, String[] permissions, int[] result) {
        // A nonzero first result, or none (an interrupted request), means the permission was not
        // granted. Nothing is retried then.
        if (result.length == 0 || result[0] != 0) {
            AppLogger.logDebug("permission does not granted");
        } else {
            // The codes match those NowSettingListAdapter passes to requestPermission: 2 from
            // applyCheckState, which re-checks the box, and 3 from handleCheckClick, which repeats
            // the setting click.
            switch (code) {
                case 2:
                    new Handler().post(new EnableCheckWhenGrantedTask(this));
                    return;
                case 3:
                    new Handler().post(new HandleCheckWhenGrantedTask(this));
                    return;
                default:
                    AppLogger.logDebug("permission does not granted");
                    break;
            }
        }
    }
}
