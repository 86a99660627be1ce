/*
 * Declares how results reach a listener: a bare status code, tide and GPS results with their app
 * state objects, text messages, and errors. Each tide, GPS and error result hands back the magic
 * value it was issued with.
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;

/**
 * Result callback. Each method gets a numeric data code, and the tide, GPS and error results also
 * carry a magic value.
 */
public interface ServiceResultCallback {
    void onStatus(int data);
    void onTideResult(int data, HomeState state, AppButtonList list, ProfileState profile, int magic);
    void onGpsResult(int data, SessionData session, ProfileState profile, int magic);
    void onMessage(int data, String message);
    void onError(String data, int magic);
}
