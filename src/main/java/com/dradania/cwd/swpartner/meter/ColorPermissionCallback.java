package com.dradania.cwd.swpartner.meter;

import android.content.pm.PackageManager;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionResultListener;

/**
 * Replays the altimeter frame click once permission is granted for request code 8.
 */
public class ColorPermissionCallback implements PermissionResultListener {
    final AltimeterSettingFragment host;

    public ColorPermissionCallback(AltimeterSettingFragment host) {
        this.host = host;
    }

    /**
     * 許否のハンドリングは要求元 Fragment に委ねるため、必要な情報だけ渡します。
     *
     * @param requestCode  要求コード
     * @param permissions パーミッション
     * @param grantResults 結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is read; an empty grantResults array is treated
        // as not granted.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logDebug("permission does not granted");
            return;
        }


        switch (requestCode) {
            // The replayed click runs the original action again, now that permission is held.
            case 8:
                if (host.listener != null) {
                    host.onClick(host.altimeterFrame);
                }
                break;
            default:
                AppLogger.logDebug("requestCode permission does not granted");
                break;
        }
    }
}
