/*
 * Receives the result of a location permission request made by RecipeListAdapter, holding the
 * checkbox and recipe that triggered it. On a grant, it queues a runnable that replays the adapter
 * call for that row. A denial, an empty result or an unknown request code only logs.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.CheckBox;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionResultListener;

public class PermissionResultCallback implements PermissionResultListener {
    final RecipeListAdapter adapter;

    RecipeSettings recipe = null;
    CheckBox checkBox;

    PermissionResultCallback(RecipeListAdapter adapter, CheckBox checkBox, RecipeSettings recipe) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.recipe = recipe;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, matching the single permission that was requested. An
        // empty array counts as a denial.
        if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
            AppLogger.logDebug("permission does not granted");
        } else {
            // Code 4 comes from setItemChecked and code 5 from handleCheckClick, and each maps to
            // the runnable that repeats that same call.
            switch (requestCode) {
            case 4:
                // リスナーが終わってから処理するためyield
                Handler handler_check_on = new Handler();
                handler_check_on.post(new PermissionRetryCheckOn(this));
                break;
            case 5:
                // リスナーが終わってから処理するためyield
                Handler handler_check_click = new Handler();
                handler_check_click.post(new PermissionRetryCheckClick(this));
                break;
            default:
                AppLogger.logDebug("permission does not granted");
                break;
            }
        }
    }
}
