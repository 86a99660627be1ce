/*
 * Handles the outcome of a permission request for the fragment. Only request code 6 with a granted
 * first result acts, by calling the fragment's picker listener onDismiss when one is set. Every
 * other outcome only writes a debug log.
 */
package com.dradania.cwd.swpartner.recipe;

import android.content.pm.PackageManager;

import com.dradania.cwd.swpartner.common.AppLogger;

public class PermissionResultHandler implements com.dradania.cwd.swpartner.common.PermissionResultListener {
    final NowDetailFragment fragment;

    public PermissionResultHandler(NowDetailFragment recipeBase) {
        fragment = recipeBase;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an interrupted request delivers empty results
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logDebug("permission does not granted");
        } else {
            switch (requestCode) {
                case 6:
                    if (fragment.pickerListener != null) {
                        fragment.pickerListener.onDismiss();
                    }
                    break;
                default:
                    AppLogger.logDebug("permission does not granted");
                    break;
            }
        }
    }
}
