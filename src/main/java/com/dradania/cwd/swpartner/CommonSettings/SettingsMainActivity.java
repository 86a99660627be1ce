/*
 * Hosts the settings screens. onCreate starts and binds the main service, and openSetting then
 * adds one fragment per category, filled with values read from that service. The fragments report
 * choices back through the four listener interfaces; color and home town choices go to the service
 * and then close this activity together with the start screen. Height and pressure resets go
 * through a confirmation activity: startConfirmAdjust launches it with code 101 or 102, and
 * onActivityResult resets only a matching current fragment. appService may be null at any call, so
 * every reader either checks for null or catches NullPointerException.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.wearable.activity.WearableActivity;

import com.dradania.cwd.swpartner.CommonSettings.fragment.ColorFragment;
import com.dradania.cwd.swpartner.CommonSettings.fragment.ColorSelectListener;
import com.dradania.cwd.swpartner.CommonSettings.fragment.CompassCalibrationFragment;
import com.dradania.cwd.swpartner.CommonSettings.fragment.HeightCorrectFragment;
import com.dradania.cwd.swpartner.CommonSettings.fragment.HeightCorrectListener;
import com.dradania.cwd.swpartner.CommonSettings.fragment.HomeTownFragment;
import com.dradania.cwd.swpartner.CommonSettings.fragment.HomeTownSelectListener;
import com.dradania.cwd.swpartner.CommonSettings.fragment.PressureCorrectFragment;
import com.dradania.cwd.swpartner.CommonSettings.fragment.PressureCorrectListener;
import com.dradania.cwd.swpartner.CommonSettings.fragment.SettingListFragment;
import com.dradania.cwd.swpartner.CommonSettings.model.HomeTownInfo;
import com.dradania.cwd.swpartner.FieldTool.ConfirmAdjustResetActivity;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.SmartPlusWearMainService;
import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

public class SettingsMainActivity extends WearableActivity implements ColorSelectListener,
        HomeTownSelectListener, HeightCorrectListener, PressureCorrectListener {
    /**
     * Holds the last fragment opened by openSetting. It is never cleared here, so a category that
     * opens nothing keeps the earlier fragment, and setUnit is still applied to it.
     */
    SettingListFragment currentFragment; // for onActivityResult.
    /**
     * Built around this activity. The same instance is passed to bindService in onCreate and to
     * unbindService in onDestroy.
     */
    private ServiceConnection serviceConnection = new SettingsServiceConnection(this);
    /**
     * Non-null exactly while the receiver is registered. onResume and onStop use it as the
     * registration flag.
     */
    private BroadcastReceiver fragmentReceiver = null;
    /**
     * Remote service interface. It is null until the connection supplies it, and the readers below
     * handle that case.
     */
    ISmartPlusWearService appService;

    /**
     * Adds on top rather than replacing, and pushes the transaction onto the back stack, so Back
     * removes the fragment and shows what was beneath it.
     */
    private void addFragment(Fragment f, String tag) {
        AppLog.enter();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.cs_setting_content_frame, f, tag);
        ft.addToBackStack(null);
        ft.commit();
        AppLog.exit();
    }

    /**
     * Shows the settings fragment that matches the given category.
     */
    static void openSetting(SettingsMainActivity activity, String action, String category) {
        AppLog.debug("action:" + action + ", category:" + category);
        // A String switch throws NullPointerException on a null category. Example: the COLOR
        // category adds a ColorFragment tagged with action plus that category, then hands it the
        // status array.
        switch (category) {
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HEIGHT_CORRECT": {
                HeightCorrectFragment fragment = new HeightCorrectFragment();
                // Height and pressure fragments report values through this activity. The compass
                // fragment below gets no listener.
                fragment.listener = activity;
                activity.addFragment(fragment, action + category);
                activity.currentFragment = fragment;
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_PRESSURE_CORRECT": {
                PressureCorrectFragment fragment = new PressureCorrectFragment();
                fragment.listener = activity;
                activity.addFragment(fragment, action + category);
                activity.currentFragment = fragment;
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_COMPASS_CALIBRATION": {
                CompassCalibrationFragment fragment = new CompassCalibrationFragment();
                activity.addFragment(fragment, action + category);
                activity.currentFragment = fragment;
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HOMETOWN": {
                HomeTownFragment fragment = HomeTownFragment.newInstance(activity);
                activity.addFragment(fragment, action + category);
                activity.currentFragment = fragment;
                // Called after the fragment is added. It may be null when the service is unbound.
                activity.currentFragment.setHomeTown(activity.getHomeTown());
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_COLOR": {
                ColorFragment fragment = ColorFragment.newInstance(activity);
                activity.addFragment(fragment, action + category);
                activity.currentFragment = fragment;
                activity.currentFragment.setWatchFaceStatuses(activity.getWatchFaceStatuses());
                break;
            }
            // These named categories fall through to default and open nothing, leaving
            // currentFragment unchanged.
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HEIGHT_LOCATION_CORRECT":
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_MONOCHROME":
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HARBOR":
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_UNIT":
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HEIGHT_MAX_RESET":
            default:
                break;
        }
        // Applies to whatever fragment is current, including one left over from an earlier call.
        if (activity.currentFragment != null) {
            activity.currentFragment.setUnit(activity.getUnit());
        }
        AppLog.exit();
    }

    /**
     * Returns 0 while unbound or when the remote call fails.
     */
    final int getUnit() {
        int unitFlag = 0;
        AppLog.enter();
        if (appService != null) {
            try {
                // The flag is taken unchanged from this service call. A RemoteException keeps the
                // starting 0.
                unitFlag = appService.getBatteryLevel();
            } catch (RemoteException rex) {
                AppLog.error(rex.getMessage());
                AppLog.exception(rex);
            }
        }
        AppLog.info("unit:" + unitFlag);
        return unitFlag;
    }

    /**
     * Returns null while the service is unbound; the NullPointerException from the missing service
     * is caught.
     */
    final String getHomeTown() {
        String strHomeTown = null;
        AppLog.enter();
        // There is no null check, so an unbound service raises NullPointerException, which is
        // caught and leaves the value null.
        try {
            strHomeTown = appService.getDeviceName();
        } catch (RemoteException e) {
            AppLog.exception(e);
        } catch (NullPointerException ne) {
            AppLog.exception(ne);
        }
        AppLog.notice("strHomeTown:" + strHomeTown);
        return strHomeTown;
    }

    /**
     * Returns null when unbound or on failure, so fragments must accept a null array.
     */
    final WatchFaceStatus[] getWatchFaceStatuses() {
        WatchFaceStatus[] statuses = null;
        AppLog.enter();
        try {
            statuses = appService.getWatchFaceStatuses();
        } catch (RemoteException e) {
            AppLog.exception(e);
        } catch (NullPointerException e) {
            AppLog.exception(e);
        }
        AppLog.exit();
        return statuses;
    }

    /**
     * Closes the start screen too, so choosing a value leaves the settings flow entirely.
     */
    private void finishAll() {
        AppLog.enter();
        // The start screen is reached through a static reference and finished only if it is set.
        if (SettingsStartActivity.instance != null) {
            SettingsStartActivity.instance.finish();
        }
        finish();
        AppLog.exit();
    }

    /**
     * The remote call is tried once and both activities close whether it succeeds or not. The
     * return value is always 0.
     */
    @Override
    public final int onColorSelected(int faceId, int colorNumber) {
        AppLog.debug("faceId:" + faceId + ", colorNumber:" + colorNumber);
        try {
            // Example: faceId 2 and colorNumber 5 pass straight through as the two int arguments.
            appService.setDisplayMode(faceId, colorNumber);
        } catch (RemoteException e) {
            AppLog.exception(e);
        } catch (NullPointerException ne) {
            AppLog.exception(ne);
        }
        AppLog.exit();
        finishAll();

        return 0;
    }

    @Override
    public final int onHomeTownSelected(HomeTownInfo homeTownInfo) {
        AppLog.enter();
        // The bundle is filled and logged but never sent or returned by this method.
        Bundle bundle = new Bundle();
        boolean result = true;
        bundle.putString("name", homeTownInfo.name);
        bundle.putString("timeZoneId", homeTownInfo.timeZoneId);
        bundle.putBoolean("selected", homeTownInfo.selected);
        AppLog.verbose("hometownInfo : " + "homeTownInfo.name:" + homeTownInfo.name + ", " + "homeTownInfo.timeZoneId:"
                      + homeTownInfo.timeZoneId + ", " + "homeTownInfo.selected:" + homeTownInfo.selected);
        // The result is only logged. The flow closes either way.
        try {
            // The result starts at true, and both failure branches set it to false, so the log
            // reads false when the service is unbound.
            result = appService.hasFeature(homeTownInfo.timeZoneId);
        } catch (RemoteException e) {
            AppLog.exception(e);
            result = false;
        } catch (NullPointerException ne) {
            AppLog.exception(ne);
            result = false;
        }
        AppLog.info("setHomeTown : " + homeTownInfo.timeZoneId + ", result : " + result);
        finishAll();
        return 0;
    }

    @Override
    public final void onValueChanged(Float hp) {
        AppLog.debug("value:" + hp);
        AppLog.exit();
    }

    /**
     * Only 101 (height) and 102 (pressure) open the confirmation. Other codes are ignored.
     */
    public final void startConfirmAdjust(int requestCode) {
        // The same code is used as the request code, so onActivityResult can tell which correction
        // the answer belongs to.
        if (102 == requestCode) {
            startActivityForResult(
                    new Intent(this, ConfirmAdjustResetActivity.class), 102);
        } else if (101 == requestCode) {
            startActivityForResult(
                    new Intent(this, ConfirmAdjustResetActivity.class), 101);
        } else {
            /* do nothing */
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset runs only if the current fragment matches the request type, so a stale code
        // after switching fragments does nothing.
        if (resultCode == RESULT_OK) {
            // Any result other than RESULT_OK, such as a cancelled confirmation, leaves the
            // correction untouched.
            switch (requestCode) {
                case 101:
                    if (currentFragment instanceof HeightCorrectFragment) {
                        ((HeightCorrectFragment) currentFragment).resetCorrection();
                    }
                    break;
                case 102:
                    if (currentFragment instanceof PressureCorrectFragment) {
                        ((PressureCorrectFragment) currentFragment).resetCorrection();
                    }
                    break;
                default:
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.enter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_setting_main_activity);

        AppLog.enter();
        // Starting the service first keeps it alive independently of this binding. Binding uses
        // the application context, which matches the unbind in onDestroy.
        startService(new Intent(this, SmartPlusWearMainService.class));
        Intent intent = new Intent(ISmartPlusWearService.class.getName());
        // Restricting the intent to this package makes the action-based intent explicit, as
        // bindService requires.
        intent.setPackage("com.dradania.cwd.swpartner");
        boolean result =
                getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // A false result means the bind was not started, so appService stays null and the getters
        // fall back to 0 or null.
        AppLog.notice("result:" + result);
        AppLog.enter();
    }

    @Override
    protected void onDestroy() {
        AppLog.enter();
        AppLog.enter();
        if (serviceConnection != null) {
            getApplicationContext().unbindService(serviceConnection);
        }
        AppLog.exit();
        super.onDestroy();
        AppLog.exit();
    }

    @Override
    protected void onResume() {
        AppLog.enter();
        super.onResume();
        AppLog.enter();
        // Only broadcasts carrying exactly this action string reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradania.cwd.swpartner.Service.ISmartplusWearService");
        // Registered at most once. onStop clears the field, so the next onResume registers again.
        if (fragmentReceiver == null) {
            fragmentReceiver = new SettingsReceiver(this);
            registerReceiver(fragmentReceiver, filter);
        }
        AppLog.exit();
        AppLog.exit();
    }

    @Override
    protected void onStop() {
        AppLog.enter();
        super.onStop();
        AppLog.enter();
        if (fragmentReceiver != null) {
            unregisterReceiver(fragmentReceiver);
            // Cleared so onResume can register again and a second onStop cannot unregister twice.
            fragmentReceiver = null;
        }
        AppLog.exit();
        // Like the app button screen, settings close when stopped and start fresh next time.
        finish();
        AppLog.exit();
    }
}
