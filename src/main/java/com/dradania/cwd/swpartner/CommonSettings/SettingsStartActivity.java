/*
 * Presents a watch settings screen whose values come from a bound ISmartPlusWearService, and turns
 * each selected setting into an action. onCreate starts and binds that service and binds the
 * sensor-log service. Until wearService is set, each getter returns a fallback value. A
 * SettingListFragment selection comes back through onSettingItemSelected into dispatchAction,
 * which routes by category string: toggles write a flipped value to the service and refresh the
 * fragment, and other entries launch SettingsMainActivity or a ConfirmationActivity. The static
 * instance is set in onResume and cleared in onStop, which also finishes the activity.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.activity.WearableActivity;

import com.dradania.cwd.swpartner.CommonSettings.model.SettingListInfo;
import com.dradania.cwd.swpartner.CommonSettings.fragment.SettingListFragment;
import com.dradania.cwd.swpartner.CommonSettings.fragment.SettingListFragmentFactory;
import com.dradania.cwd.swpartner.CommonSettings.fragment.SettingSelectListener;
import com.dradania.cwd.swpartner.FieldTool.model.FieldToolItem;
import com.dradania.cwd.swpartner.FieldTool.event.ErrorEvent;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.ServiceUtil;
import com.dradania.cwd.swpartner.Service.SmartPlusWearMainService;
import com.dradania.cwd.swpartner.Service.WatchFaceStatus;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

/**
 * Implements SettingSelectListener; the fragment factory is given this activity, and
 * onSettingItemSelected forwards each selection to dispatchAction.
 */
public class SettingsStartActivity extends WearableActivity implements SettingSelectListener {
    /**
     * Registered in onResume and unregistered in onStop; it is non-null only while registered, so
     * a second resume does not register it again.
     */
    private BroadcastReceiver timeZoneReceiver = null;
    /**
     * Static handle to the activity, non-null between onResume and onStop.
     */
    public static SettingsStartActivity instance = null;
    /**
     * Remote service proxy; nothing in this class assigns it, so every reader either checks for
     * null or catches NullPointerException and returns a fallback.
     */
    ISmartPlusWearService wearService;
    /**
     * Created only by the setting-list branch of dispatchAction; the altitude and monochrome
     * branches later call update methods on it.
     */
    SettingListFragment settingListFragment;
    private CwdSensorManager sensorManager = null;
    /**
     * The same object is passed to bindService in onCreate and to unbindService in onDestroy, both
     * on the application context.
     */
    private ServiceConnection serviceConnection = new SettingsServiceConnection(this);

    /**
     * Wraps the service's isActive answer for settingType (2 from the hometown branch, 0 from the
     * harbor branch) in a FieldToolItem. When resolve yields a value, it is dispatched through
     * ErrorEvent; otherwise the open-on-phone confirmation is shown. Does nothing without a
     * service, and a RemoteException is only logged.
     */
    private void applyFieldTool(int settingType) {
        AppLog.enter();
        if (wearService != null) {
            try {
                FieldToolItem item = new FieldToolItem(wearService.isActive(settingType));
                if (item.resolve(getApplicationContext()) != null) {
                    ErrorEvent.getInstance().dispatcher.dispatch(item.resolve(getApplicationContext()));
                } else {
                    // Not handled on the watch: show the "open on phone" confirmation
                    Intent startIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
                    startIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                    startActivity(startIntent);
                }
            } catch (RemoteException re) {
                AppLog.error(re.getMessage());
            }
        }

        AppLog.exit();
    }

    /**
     * Switches on the category string alone; the action is used only for the fragment tag and when
     * forwarding to openSettingsMain. The color category and every unmatched category go to
     * SettingsMainActivity with both strings.
     */
    final void dispatchAction(String settingAction, String settingCategory) {
        AppLog.debug("action:" + settingAction + ", category:" + settingCategory);

        switch (settingCategory) {
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HEIGHT_MAX_RESET": {
                AppLog.enter();
                AppLog.trace("befor mSensorManager.resetMaxHeight(), , mSensorManager.getMaxHeight():" + sensorManager.getMaxHeight());
                // The returned value is only logged; the success confirmation below is shown
                // whatever it is.
                float result = sensorManager.resetMaxHeight();
                AppLog.trace("after mSensorManager.resetMaxHeight(), result:" + result + ", mSensorManager.getMaxHeight():" + sensorManager.getMaxHeight());

                Intent startIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
                startIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
                startIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.cs_common_settings_reset_complete));
                startActivity(startIntent);

                AppLog.exit();
                break;
            }
            case "com.dradania.cwd.swpartner.ACTION_CONFIG_SETTING_LIST": {
                // The tag is the two strings joined, e.g. action "A" and category "B" give "AB".
                String tag = settingAction + settingCategory;
                AppLog.enter();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                settingListFragment = SettingListFragmentFactory.newInstance(this);
                settingListFragment.setUnit(getUnit());
                transaction.add(R.id.cs_setting_content_frame, settingListFragment, tag);
                // With the transaction on the back stack, Back removes the list fragment again.
                transaction.addToBackStack(null);

                // commitAllowingStateLoss does not throw if state was already saved. The setters
                // below act on the fragment object directly, so they do not wait for the commit to
                // run.
                transaction.commitAllowingStateLoss();

                settingListFragment.setPhoneServiceAvailable(isPhoneServiceAvailable());
                AppLog.enter();
                boolean isDownloaded = ServiceUtil.isPreInstalled(this);
                AppLog.notice("getIsDownloaded :" + isDownloaded);
                settingListFragment.setDownloaded(isDownloaded);
                settingListFragment.setWatchFaceStatuses(getWatchFaceStatuses());
                settingListFragment.setHomeTown(getHometown());
                settingListFragment.setHarborName(getHarborName());
                settingListFragment.setAltitudeCorrection(isAltitudeFlagSet());
                settingListFragment.setUnit(getUnit());
                settingListFragment.setSegmentColor(getSegmentColor());
                settingListFragment.updateList();

                AppLog.exit();
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HOMETOWN": {
                // isPhoneServiceAvailable also returns true when no service is bound, so that case
                // takes the field-tool path and closes this activity; otherwise the main settings
                // screen handles the hometown.
                if (isPhoneServiceAvailable()) {
                    applyFieldTool(2);
                    finish();
                } else {
                    openSettingsMain(settingAction, settingCategory);
                }
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HARBOR": {
                if (isPhoneServiceAvailable()) {
                    applyFieldTool(0);
                    finish();
                } else {
                    openSettingsMain(settingAction, settingCategory);
                }
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_HEIGHT_LOCATION_CORRECT": {
                // Flips the flag read from isDisplayOn and writes it through setVibration, e.g. a
                // current true sends false.
                boolean isAltitudeFlagSet = !isAltitudeFlagSet();
                AppLog.debug("altiFlg:" + isAltitudeFlagSet);
                if (wearService != null) {
                    try {
                        wearService.setVibration(isAltitudeFlagSet);
                    } catch (RemoteException e) {
                        AppLog.error(e.getMessage());
                        AppLog.logException(e);
                    }
                }
                AppLog.exit();
                // The fragment is refreshed with a fresh read from the service, not with the local
                // value, so a failed write shows the unchanged state. This relies on
                // settingListFragment having been set by the setting-list branch.
                settingListFragment.updateAltitudeCorrection(isAltitudeFlagSet());
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_MONOCHROME": {
                // A current value of 1 sends 0; any other value, such as 0 or 2, sends 1. As with
                // altitude, the fragment then shows the value read back.
                int segmentColor = getSegmentColor() == 1 ? 0 : 1;
                AppLog.debug("segmentColor:" + segmentColor);
                if (wearService != null) {
                    try {
                        wearService.selectItem(segmentColor);
                    } catch (RemoteException e) {
                        AppLog.error(e.getMessage());
                        AppLog.logException(e);
                    }
                }
                AppLog.exit();
                settingListFragment.updateSegmentColor(getSegmentColor());
                break;
            }
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_COLOR":
                openSettingsMain(settingAction, settingCategory);
                break;
            case "com.dradania.cwd.swpartner.CATEGORY_CONFIG_UNIT": {
                // The same toggle as segment color (1 becomes 0, anything else becomes 1), written
                // through setBrightness; this branch does not refresh the list.
                int unit = getUnit() == 1 ? 0 : 1;
                AppLog.debug("unit:" + unit);
                if (wearService != null) {
                    try {
                        wearService.setBrightness(unit);
                    } catch (RemoteException e) {
                        AppLog.error(e.getMessage());
                        AppLog.logException(e);
                    }
                }
                AppLog.exit();
                break;
            }
            default:
                // Launch Intent
                openSettingsMain(settingAction, settingCategory);
                break;
        }
        AppLog.exit();
    }

    /**
     * The category travels as the intent's MIME type through setType, so the started activity
     * reads it with getType, not from a category.
     */
    private void openSettingsMain(String settingAction, String settingCategory) {
        Intent intent = new Intent(this, SettingsMainActivity.class);
        intent.setAction(settingAction);
        intent.setType(settingCategory);
        startActivity(intent);
    }

    /**
     * Returns the service's isAlarmOn answer. It stays true when wearService is null or the remote
     * call throws.
     */
    private boolean isPhoneServiceAvailable() {
        AppLog.enter();
        boolean result = true;
        if (wearService != null) {
            try {
                result = wearService.isAlarmOn();
            } catch (RemoteException e) {
                AppLog.error(e.getMessage());
            }
        }
        AppLog.notice("getIsPSAvailable :" + result);
        return result;
    }

    /**
     * Returns null when the proxy is null (the NullPointerException is caught) or the remote call
     * fails.
     */
    private WatchFaceStatus[] getWatchFaceStatuses() {
        AppLog.enter();
        WatchFaceStatus[] statuses = null;
        try {
            statuses = wearService.getWatchFaceStatuses();
        } catch (RemoteException e) {
            AppLog.logException(e);
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }
        AppLog.exit();
        return statuses;
    }

    /**
     * Read from getDeviceName; null when there is no service or the call fails.
     */
    private String getHometown() {
        AppLog.enter();
        String strHomeTown = null;
        try {
            strHomeTown = wearService.getDeviceName();
        } catch (RemoteException e) {
            AppLog.logException(e);
        } catch (NullPointerException e) {
            AppLog.logException(e);
        }
        AppLog.notice("strHomeTown:" + strHomeTown);
        return strHomeTown;
    }

    /**
     * Read from getBatteryLevel; 0 when there is no service or the call fails. Callers treat 1 as
     * one state and every other value as the other.
     */
    final int getUnit() {
        AppLog.enter();
        int unit = 0;
        if (wearService != null) {
            try {
                unit = wearService.getBatteryLevel();
            } catch (RemoteException e) {
                AppLog.error(e.getMessage());
                AppLog.logException(e);
            }
        }
        AppLog.info("unit:" + unit);
        return unit;
    }

    /**
     * A value like "tide_place_x" is looked up by that name as a string resource of this package,
     * and its text is returned; any other value is returned as is. If no such resource exists,
     * getIdentifier gives 0 and getString throws. A null name fails at startsWith. In both cases
     * the exception is logged and "" is returned.
     */
    private String getHarborName() {
        AppLog.enter();
        String strHarborResourceId = "";
        String strHarbor = "";
        try {
            strHarborResourceId = wearService.getModelName();
            if (strHarborResourceId.startsWith("tide_place")) {
                Resources res = getResources();
                int harborResId = res.getIdentifier(strHarborResourceId, "string", getPackageName());
                strHarbor = res.getString(harborResId);
            } else {
                strHarbor = strHarborResourceId;
            }
        } catch (RemoteException re) {
            AppLog.logException(re);
        } catch (NullPointerException npe) {
            AppLog.logException(npe);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        AppLog.trace("strHarborResourceId:" + strHarborResourceId + " => strHarbor:" + strHarbor);
        AppLog.notice("strHarbor:" + strHarbor);
        return strHarbor;
    }

    /**
     * Read from isDisplayOn; false when there is no service or the call fails.
     */
    private boolean isAltitudeFlagSet() {
        AppLog.enter();
        boolean isAlti = false;
        try {
            isAlti = wearService.isDisplayOn();
        } catch (RemoteException re) {
            AppLog.logException(re);
        } catch (NullPointerException npe) {
            AppLog.logException(npe);
        }
        AppLog.notice("altiFlg:" + isAlti);
        return isAlti;
    }

    /**
     * Read from getProgress; 0 when there is no service or the call fails.
     */
    private int getSegmentColor() {
        AppLog.enter();
        int segmentColor = 0;
        try {
            segmentColor = wearService.getProgress();
        } catch (RemoteException re) {
            AppLog.logException(re);
        } catch (NullPointerException npe) {
            AppLog.logException(npe);
        }
        AppLog.notice("segmentColor:" + segmentColor);
        return segmentColor;
    }

    /**
     * Logs the whole entry but routes only on its action and category.
     */
    @Override
    public final void onSettingItemSelected(SettingListInfo settingListInfo) {
        AppLog.enter();
        AppLog.verbose("hometownInfo : settingListInfo.settingName:" + settingListInfo.settingName + ", settingListInfo.settingAction:" + settingListInfo.settingAction + ", settingListInfo.settingCategory:" + settingListInfo.settingCategory + ", settingListInfo.settingResult:" + settingListInfo.settingResult);
        dispatchAction(settingListInfo.settingAction, settingListInfo.settingCategory);
        AppLog.exit();
    }

    /**
     * Read from isCalibrated; false when there is no service or the remote call throws.
     */
    public final boolean isPaired() {
        AppLog.enter();
        boolean paired = false;
        if (wearService != null) {
            try {
                paired = wearService.isCalibrated();
            } catch (RemoteException e) {
                AppLog.error(e.getMessage());
            }
        }
        AppLog.info("paired:" + paired);
        return paired;
    }

    /**
     * startService keeps the service running apart from the binding. The bind intent uses the
     * interface name as its action and sets the package, which makes it explicit, as bindService
     * requires. BIND_AUTO_CREATE creates the service if needed. The sensor manager built here
     * serves the height-reset branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.enter();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_setting_start_activity);
        AppLog.trace(">>>action:" + getIntent().getAction());

        AppLog.enter();
        Intent serviceIntent = new Intent(this, SmartPlusWearMainService.class);
        startService(serviceIntent);
        Intent intent = new Intent(ISmartPlusWearService.class.getName());
        intent.setPackage("com.dradania.cwd.swpartner");
        // Binding on the application context, not the activity, is why onDestroy must unbind on
        // that same context.
        boolean result = getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        AppLog.notice("result:" + result);
        AppLog.enter();
        sensorManager = new CwdSensorManager(this);
        sensorManager.bindSensorLogService(new SensorLogCallback(this));
        AppLog.exit();
        AppLog.exit();
    }

    /**
     * Releases both bindings made in onCreate. sensorManager is nulled after unbinding, so a
     * repeated call skips it.
     */
    @Override
    protected void onDestroy() {
        AppLog.enter();

        AppLog.enter();
        if (this.serviceConnection != null)
            getApplicationContext().unbindService(this.serviceConnection);
        AppLog.exit();

        if(sensorManager != null) {
            sensorManager.unbindSensorLogService();
            sensorManager = null;
        }

        super.onDestroy();

        AppLog.exit();
    }

    @Override
    protected void onResume() {
        AppLog.enter();
        super.onResume();

        instance = this;

        // Listens for time zone changes and for the service's own action string. No receiver is
        // registered when the availability check returns false.
        if (isPhoneServiceAvailable()) {
            AppLog.enter();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dradania.cwd.swpartner.Service.ISmartplusWearService");
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            if (timeZoneReceiver == null) {
                timeZoneReceiver = new TimeZoneChangeReceiver(this);
                registerReceiver(timeZoneReceiver, filter);
            }

            AppLog.exit();
        }

        AppLog.exit();
    }

    /**
     * Clears instance, unregisters the receiver when the availability check passes, then finishes,
     * so the activity never outlives going to the background and onDestroy follows.
     */
    @Override
    protected void onStop() {
        AppLog.enter();
        super.onStop();

        instance = null;
        if (isPhoneServiceAvailable()) {
            AppLog.enter();

            if (timeZoneReceiver != null) {
                unregisterReceiver(timeZoneReceiver);
                timeZoneReceiver = null;
            }

            AppLog.exit();
        }

        finish();
        AppLog.exit();
    }
}
