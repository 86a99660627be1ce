/*
 * Forwards battery-change broadcasts to the service's RecipeManager, which hands the intent to
 * every recipe.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver {
	final SmartPlusNowService service;
	
    BatteryReceiver(SmartPlusNowService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions are ignored, and so are broadcasts that arrive before recipeManager is
        // set.
        if(service.recipeManager != null && intent.getAction().equals("android.intent.action.BATTERY_CHANGED"))
            service.recipeManager.onBatteryChanged(service, intent);
    }
}
