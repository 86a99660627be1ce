/*
 * Checks and requests runtime permissions, with special handling for location. It is used through
 * one shared instance from getInstance, so its flags and callbacks are seen by every caller.
 * requestLocationPermissions returns true when nothing needs asking and false when a system
 * request or a settings dialog was started instead. showErrorAndRequest first shows a
 * MessageDialog; on either of its buttons it requests one permission and stores the callback under
 * its request code. The host activity must pass its onRequestPermissionsResult on to this class,
 * which clears requestInProgress and calls that callback, and reset clears both flags.
 */
package com.dradania.cwd.wsdapps.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.dradania.cwd.wsdapps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    private static final String[] basicLocationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] backgroundLocationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    /**
     * Keyed by request code; entries stay after a result is dispatched, and a new request with the
     * same code replaces the old callback.
     */
    private Map<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();

    private MessageDialog errorDialog;
    private static PermissionHelper instance;
    private boolean permissionRequested = false;
    private boolean requestInProgress = false;

    /**
     * The OK button opens this app's details page in system settings through a "package:" URI;
     * with finishActivity true the calling activity is closed right after that screen is launched.
     */
    private void showSettingsDialog(Activity activity, String message, boolean finishActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.permission_api33title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String packageName = activity.getPackageName();
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + packageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
        builder.show();
    }

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned at once.
     */
    public boolean requestLocationPermissions(FragmentActivity activity, int requestCode) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 23) {
            return true;
        }
        // From API 30 nothing is requested at runtime: if fine or background location is missing,
        // checkNo becomes 1 or 2 and the user is sent to settings. For example, fine granted and
        // background denied gives checkNo 1, the dialog, and false.
        if (29 < sdkVersion) {
            int checkNo = 0;
            for (String permission : backgroundLocationPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    checkNo++;
                }
            }
            if (1 > checkNo) {
                return true;
            }

            String message = activity.getString(R.string.permission_api33message_lo);
            showSettingsDialog(activity, message, true);
            return false;
        }
        // Request code 0 marks that a request was made, and a later call with code 1 then returns
        // true without checking anything; other codes skip this gate.
        if (requestCode == 0) {
            permissionRequested = true;
        } else if (requestCode != 1) {
        } else {
            if (permissionRequested) {
                return true;
            }
        }
        List<String> permissionsToRequest = new ArrayList<>();
        // API 30 and above returned earlier, so this branch means exactly API 29, where background
        // location is requested together with fine location.
        if (sdkVersion > 28) {
            for (String permission : backgroundLocationPermissions) {
                if (activity.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
                // The code is raised once per listed permission whether or not it is granted, so
                // the result arrives with a shifted code: on API 29 a call with 0 requests with 2,
                // and on API 23 to 28 it requests with 1.
                requestCode++;
            }
        } else {
            for (String permission : basicLocationPermissions) {
                if (activity.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
                requestCode++;
            }
        }
        if (permissionsToRequest.isEmpty()) {
            return true;
        }
        activity.requestPermissions(
                permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                requestCode
        );
        return false;
    }

    /**
     * On API 29 and above, a fine or coarse location check also requires background location, so
     * either denial gives false. Other permissions, and every permission on API 23 to 28, get a
     * plain check, and below API 23 the answer is true.
     */
    public boolean hasPermission(Activity activity, String permission) {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdkVersion >= 23) {
            if (sdkVersion > 28) {
                if (!Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                        && !Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                    return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                return result;
            }

            if (!(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                result = false;
            }
        }
        return result;
    }

    public void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        } else {
            AppLog.logDebug("mErrorDialogFragment NULL");
        }
    }

    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * The flag is cleared even when no callback is registered for requestCode.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requestInProgress = false;
        if (pendingCallbacks.containsKey(requestCode)) {
            pendingCallbacks.get(requestCode).onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void showErrorAndRequest(final FragmentActivity activity, final String permission, final PermissionCallback callback, final int requestCode) {
        AppLog.logMethodStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // While a request started here is waiting for its result, further calls are ignored.
            if (requestInProgress) {
                return;
            }
            final int error;
            // Codes 2, 3, 4, 5, 7 and 8 select 4119 as the second MessageDialog argument, and any
            // other code selects 4097.
            if (requestCode == 2
                    || requestCode == 3
                    || requestCode == 4
                    || requestCode == 5
                    || requestCode == 7
                    || requestCode == 8) {
                error = 4119;
            } else {
                error = 4097;
            }

            AppLog.logDebug("permissions : " + permission);
            AppLog.logDebug("requestCode : " + requestCode);
            AppLog.logDebug("error : " + error);

            // Any earlier error dialog is dismissed before the field is replaced, so only the
            // newest one is held.
            dismissErrorDialog();
            errorDialog = MessageDialog.newInstance(
                    1,
                    error,
                    8193);
            errorDialog.setCancelable(true);
            errorDialog.setCallback(new MessageDialog.ActionListener() {
                @Override
                public void onConfirm(String inputText) {
                    AppLog.logMethodStart();
                    requestInProgress = true;
                    activity.requestPermissions(new String[]{permission}, requestCode);
                    pendingCallbacks.put(requestCode, callback);
                }

                // Cancelling behaves like confirming: the permission is still requested and the
                // callback stored.
                @Override
                public void onCancel(String inputText) {
                    requestInProgress = true;
                    activity.requestPermissions(new String[]{permission}, requestCode);
                    pendingCallbacks.put(requestCode, callback);
                }
            });
            errorDialog.show(activity.getSupportFragmentManager(), "err_init");
        }
    }

    public void reset() {
        permissionRequested = false;
        requestInProgress = false;
    }
}
