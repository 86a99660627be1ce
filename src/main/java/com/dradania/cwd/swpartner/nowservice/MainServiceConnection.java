/*
 * Reacts to binding with the main service. On connect it stops and drops every recipe and clears
 * the completed-id list, so the session starts empty; a disconnect is only logged.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {
	final SmartPlusNowService service;

	MainServiceConnection(SmartPlusNowService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		NowServiceLog.logDebug("--> MainService Connect!");
		try {
			if (this.service.recipeManager != null) {
				this.service.recipeManager.stopAllRecipes(this.service);
				this.service.recipeManager.clearCompletedIds();
			}
		} catch (Exception e) {
			NowServiceLog.logWarning(e.getMessage());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		NowServiceLog.logDebug("--> MainService Disconnect!");
	}
}
