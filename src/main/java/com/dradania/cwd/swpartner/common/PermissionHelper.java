/*
 * Checks and requests the location and external-storage runtime permissions on API 23 and later;
 * on older versions it treats them as granted. requestPermission first shows an
 * ErrorDialogFragment, and either button of that dialog hands off to PermissionRequestCallback.
 * That callback marks a request as pending, asks the system, and stores the caller's listener
 * under its request code. onRequestPermissionsResult must then receive the system result to clear
 * the pending mark and dispatch to that listener. ensurePermissions instead requests every missing
 * required permission at once and tracks whether the first bulk request has been made.
 */
package com.dradania.cwd.swpartner.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定義：PermissionHelper
 * パーミッションヘルパークラス
 */
public class PermissionHelper {
    /**
     * ensurePermissions adds one to its request code for each entry here, so changing the number
     * of entries changes the code it sends.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static PermissionHelper instance;
    /**
     * Maps a boxed Integer request code to a PermissionResultListener; PermissionRequestCallback
     * fills it and onRequestPermissionsResult reads it. An entry is overwritten when its code is
     * reused, and neither this class nor PermissionRequestCallback removes entries.
     */
    Map pendingCallbacks = new HashMap();
    private ErrorDialogFragment errorDialog;

    /**
     * Set when ensurePermissions runs with code 0, which lets a later call with code 1 return
     * without checking; reset clears it.
     */
    private boolean firstRequestDone = false;
    /**
     * True from the moment a dialog button starts a system request until the result arrives or
     * reset is called; while it is true, requestPermission shows nothing.
     */
    boolean pendingRequest = false;

    /**
     * PermissionHelperクラスインスタンス取得。
     * @return PermissionHelperクラスインスタンス
     */
    public static synchronized PermissionHelper getInstance() {
        if (null == instance) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        pendingRequest = false;
        // The request code was boxed to Integer when stored and i is boxed the same way here, so
        // equal codes match. A code with no stored listener is ignored, but pendingRequest has
        // already been cleared.
        if (pendingCallbacks.containsKey(i)) {
            ((PermissionResultListener) pendingCallbacks.get(i)).onRequestPermissionsResult(i, strArr, iArr);
        }
    }

    /**
     * パーミッションを要求。
     * @param activity アクティビティ
     * @param permission パーミッション
     * @param callback 結果通知リスナー
     * @param requestCode リクエストコード
     */
    public void requestPermission(FragmentActivity activity, String permission,
            PermissionResultListener callback, int requestCode) {
        int i;
        AppLogger.logMethodStart();
        // Below API 23, or while a request is in flight, the call does nothing and the listener is
        // never invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pendingRequest) {
            // The request code selects the second dialog argument: 6 gives 4120; 2 to 5, 7 and 8
            // give 4119; any other code, such as 0 or 9, gives 4097.
            switch (requestCode) {
                case 2: {
                    i = 4119;
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    i = 4119;
                    break;
                }
                case 6: {
                    i = 4120;
                    break;
                }
                case 7:
                case 8: {
                    i = 4119;
                    break;
                }
                default: {
                    i = 4097;
                    break;
                }
            }
            AppLogger.logDebug("permissions : " + permission);
            AppLogger.logDebug("requestCode : " + requestCode);
            AppLogger.logDebug("error : " + i);
            // Any dialog from an earlier call is closed before the field is replaced, so this
            // helper keeps at most one dialog on screen.
            dismissErrorDialog();
            errorDialog = ErrorDialogFragment.newInstance(
                    1, 
                    i, 
                    8193);
            errorDialog.setCancelable(true);
            // The dialog listener carries everything needed to make the system request after the
            // user responds.
            errorDialog.setListener(new PermissionRequestCallback(this, activity, permission, requestCode, callback));
            errorDialog.show(activity.getSupportFragmentManager(), "err_init");
        }
    }

    /**
     * パーミッションチェック。
     * @param activity アクティビティ
     * @param permissionName パーミッション
     * @return true:OK　false:NG
     */
    public boolean hasPermission(Activity activity, String permissionName) {
        // Runtime permissions exist only from API 23, so older versions always report the
        // permission as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * パーミッションチェック。
     * @param activity アクティビティ
     * @param requestCode リクエストコード
     * @return true:OK　false:NG
     */
    public boolean ensurePermissions(FragmentActivity activity, int requestCode) {
        int i;
        boolean z = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Code 0 marks the first bulk request as made. Code 1 returns true without checking
            // once that has happened, and otherwise goes on like any other code.
            switch (requestCode) {
                case 0:
                    firstRequestDone = true;
                    break;
                case 1:
                    if (!firstRequestDone) {
                        break;
                    }
                    return true;
                default:
                    break;
            }
            i = requestCode;
            List arrayList = new ArrayList();
            // i rises once per required permission, whether or not it is granted, so the request
            // sent uses requestCode plus 2; for example, code 0 sends 2.
            for (String str : REQUIRED_PERMISSIONS) {
                if (activity.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add(str);
                }
                i++;
            }
            // Returns false when a request was sent; the outcome arrives later through the
            // activity's permission-result callback.
            if (!arrayList.isEmpty()) {
                activity.requestPermissions((String[]) arrayList.toArray(new String[arrayList.size()]), i);
                z = false;
            }
        }
        return z;
    }

    public boolean isPendingRequest() {
        return pendingRequest;
    }

    /**
     * PermissionHelperを初期化。
     */
    public void reset() {
        // Only the two flags are cleared; pendingCallbacks and the stored dialog are left as they
        // are.
        firstRequestDone = false;
        pendingRequest = false;
    }

    /**
     *　エラーダイアログを閉じる。
     */
    public void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        } else {
            AppLogger.logDebug("mErrorDialogFragment NULL");
        }
    }
}
