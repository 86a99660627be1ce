/*
 * Created by PermissionHelper.requestPermission to handle the dialog's buttons. Whichever button
 * is pressed, it marks the helper as having a request in flight, asks the system for the single
 * permission under the given request code, and registers the result listener in the helper's map
 * under that code. The system answer has to come back through
 * PermissionHelper.onRequestPermissionsResult, which clears the flag and dispatches to the
 * listener.
 */
package com.dradania.cwd.swpartner.common;

import android.support.v4.app.FragmentActivity;

class PermissionRequestCallback implements DialogActionCallback {
    final PermissionHelper owner;
    final FragmentActivity activity;
    final String permission;
    final int requestCode;
    final PermissionResultListener callback;

    PermissionRequestCallback(PermissionHelper permissionHelper,
            FragmentActivity activity, String str, int i, PermissionResultListener permissionResultListener) {
        owner = permissionHelper;
        this.activity = activity;
        permission = str;
        requestCode = i;
        callback = permissionResultListener;
    }

    @Override
    public void onPositive(String dialogId) {
        AppLogger.logMethodStart();
        owner.pendingRequest = true;
        activity.requestPermissions(new String[] {permission}, requestCode);
        owner.pendingCallbacks.put(requestCode, callback);
    }

    @Override
    public void onNegative(String dialogId) {
        // The steps are the same as in onPositive, so declining the dialog still triggers the
        // system request.
        owner.pendingRequest = true;
        activity.requestPermissions(new String[] {permission}, requestCode);
        owner.pendingCallbacks.put(requestCode, callback);
    }
}
