/*
 * Connects the ServiceResultCallback interface to SmartPlusMainService, so a component reporting
 * through that interface reaches the service's own notify and broadcast methods. Status codes go
 * to broadcastDataResult, tide results to notifyButtonCallback, GPS results to
 * notifyWatchCallback, tagged messages to notifyAppDataResult and errors to notifySettingResult.
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;

/**
 * Relays each ServiceResultCallback event to the matching notifier on the service, passing arguments
 * through unchanged.
 */
class CallbackForwarder implements ServiceResultCallback {
    final SmartPlusMainService service;

    CallbackForwarder(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void onStatus(int code) {
        service.broadcastDataResult(code);
    }

    @Override
    public void onTideResult(int status, HomeState homeState, AppButtonList appButtonList, ProfileState profileState, int extra) {
        DebugLog.debug("mButtonDataListener called");
        service.notifyButtonCallback(status, homeState, appButtonList, profileState, extra);
    }

    @Override
    public void onGpsResult(int status, SessionData sessionData, ProfileState profileState, int extra) {
        service.notifyWatchCallback(status, sessionData, profileState, extra);
    }

    @Override
    public void onMessage(int tag, String message) {
        service.notifyAppDataResult(tag, message);
    }

    @Override
    public void onError(String error, int code) {
        DebugLog.debug("SettingResult called");
        // The error string fills the key slot that the setting tasks fill with names such as
        // "watchFaceId", so listeners see it in the same form.
        service.notifySettingResult(error, code);
    }
}
