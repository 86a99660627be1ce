/*
 * Receives the request code, permissions and grant results of a permission request dispatched by
 * PermissionHelper.
 */
package com.dradania.cwd.swpartner.common;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int i, String[] strArr, int[] iArr);
}
