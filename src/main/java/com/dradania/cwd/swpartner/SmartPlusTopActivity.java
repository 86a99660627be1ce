package com.dradania.cwd.swpartner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.Service.appdata.AppInfoParser;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandI;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;
import com.dradania.cwd.swpartner.Service.appdata.UserProfile;
import com.dradania.cwd.swpartner.button.AppSettingFragment;
import com.dradania.cwd.swpartner.button.ButtonFragment;
import com.dradania.cwd.swpartner.button.ButtonSettingFragment;
import com.dradania.cwd.swpartner.button.SettingCallback;
import com.dradania.cwd.swpartner.button.SettingListener;
import com.dradania.cwd.swpartner.meter.AltimeterSettingFragment;
import com.dradania.cwd.swpartner.meter.BooleanChooser;
import com.dradania.cwd.swpartner.meter.CompassListener;
import com.dradania.cwd.swpartner.meter.CompassSettingFragment;
import com.dradania.cwd.swpartner.meter.MyMeterSettingFragment;
import com.dradania.cwd.swpartner.meter.ValueProvider;
// watch tab
import com.dradania.cwd.swpartner.Service.appdata.FaceColorSetting;
import com.dradania.cwd.swpartner.Service.appdata.LabelValue;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.meter.CityPicker;
import com.dradania.cwd.swpartner.meter.ColorPicker;
import com.dradania.cwd.swpartner.meter.ColorSettingFragment;
import com.dradania.cwd.swpartner.meter.FaceColorSettingFragment;
import com.dradania.cwd.swpartner.meter.HometownSettingFragment;
import com.dradania.cwd.swpartner.meter.MeterSettingFragment;
import com.dradania.cwd.swpartner.meter.MeterSettingProvider;
import com.dradania.cwd.swpartner.meter.SegmentListener;
import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;
// Tide picker
import com.dradania.cwd.swpartner.Service.appdata.TextValue;
import com.dradania.cwd.swpartner.meter.ItemPicker;
import com.dradania.cwd.swpartner.meter.TideSettingFragment;
import com.dradania.cwd.swpartner.recipe.NowSettingData;

import org.json.JSONException;
import org.json.JSONObject;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.ErrorDialogFragment;
import com.dradania.cwd.swpartner.common.MeasurementGuideDialogFragment;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.common.ProgressDialogFragment;
import com.dradania.cwd.swpartner.drawer.AboutFragment;
import com.dradania.cwd.swpartner.drawer.DrawerListAdapter;
import com.dradania.cwd.swpartner.drawer.OnDrawerItemClickListener;
import com.dradania.cwd.swpartner.drawer.ProfileFragment;
import com.dradania.cwd.swpartner.drawer.RecordFragment;
import com.dradania.cwd.swpartner.drawer.RecordListener;
import com.dradania.cwd.swpartner.drawer.ServiceEventHandler;
import com.dradania.cwd.swpartner.instruction.WearVersionWarningActivity;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe.NowFragment;
import com.dradania.cwd.swpartner.recipe.RecipeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The main screen. It binds the phone service, shows the waiting screen until the service's
 * connection check finds the paired watch, and hosts the drawer screens and the shared dialogs.
 * Setting results come back as SmartPlus.CallBackAction broadcasts, which CallbackActionReceiver
 * hands to the handle method of their kind.
 */
public class SmartPlusTopActivity extends AppCompatActivity implements OnDrawerItemClickListener,
        RecordListener, ServiceEventHandler, MainListener,
        SettingListener, SettingCallback, CompassListener, BooleanChooser, ValueProvider,
        MeterSettingProvider, ColorPicker, SegmentListener, CityPicker, // watch tab: face settings
        ItemPicker { // Tide picker

    /**
     * Receives data results from the service. App info updates the app button list. Button, now and
     * watch data are forwarded as intents with action SmartPlus.CallBackAction.
     */
    static class DataCallback
      extends ISmartPlusDataCallbackListener.Stub
    {
      final SmartPlusTopActivity activity;

      DataCallback(SmartPlusTopActivity activity)
      {
        this.activity = activity;
      }

      @Override
      public void onAppData(int result, String json)
      {
        AppLogger.logMethodStart();
        // Only result codes 0 and 5 carry app info, and 5 also marks the end of the list. Any other
        // code, or a null string, skips straight to the end log.
        if ((json != null) && ((result == 0) || (5 == result)))
        {
          try
          {
            // Only the first entry of the parsed list is used below.
            AppButtonList receivedList = AppInfoParser.parseAppList(new JSONObject(json).getJSONObject("AppInfo"));
            AppLogger.logDebug("receive AppTitle:" + receivedList.getAppEntries()[0].getLabel());
            AppLogger.logDebug("receive AppComponentName:" + receivedList.getAppEntries()[0].getFlattenedComponentName());
            AppEntry[] entries = this.activity.settingData.getAppButtonList().getAppEntries();
            int found = 0;
            int j = entries.length;
            // Matching is by title, not component name. The loop stops at the first match.
            for (int k = 0; (k < j) && (found == 0); k++) {
              if (entries[k].getLabel().equals(receivedList.getAppEntries()[0].getLabel()))
              {
                AppLogger.logDebug("same App found : " + receivedList.getAppEntries()[0].getLabel());
                found = 1;
              }
            }
            // The app is added only if it is not the ignored component and no existing entry has the
            // same title.
            if ((!receivedList.getAppEntries()[0].getFlattenedComponentName().equals(this.activity.ignoredComponentName)) && (found == 0))
            {
              AppEntry[] currentEntries = this.activity.settingData.getAppButtonList().getAppEntries();
              // Arrays have a fixed size, so a copy one longer is built. For example, 3 entries become
              // 4, with the new app last. The current list's setting is kept.
              AppEntry[] newEntries = new AppEntry[currentEntries.length + 1];
              System.arraycopy(currentEntries, 0, newEntries, 0, currentEntries.length);
              newEntries[(newEntries.length - 1)] = receivedList.getAppEntries()[0];
              AppButtonList newList = new AppButtonList(newEntries, this.activity.settingData.getAppButtonList().getSelectedPackage());
              this.activity.settingData.setAppButtonList(newList);
              // The screen is refreshed only when both the button setting fragment and its app button
              // child are present.
              ButtonSettingFragment buttonSettingFragment = (ButtonSettingFragment)this.activity.getSupportFragmentManager().findFragmentByTag("button_setting");
              if (buttonSettingFragment != null)
              {
                AppSettingFragment appSettingFragment = (AppSettingFragment)buttonSettingFragment.getChildFragmentManager().findFragmentByTag("app_button_setting");
                AppLogger.logDebug("appButtonSettingsFragment : " + appSettingFragment);
                if (appSettingFragment != null) {
                  appSettingFragment.updateAppList(newList);
                }
              }
              else
              {
                AppLogger.logWarning("TabFragment is NOT available");
              }
            }
            // Completion clears the ignored component name even when this last entry was skipped.
            // Later lists are then not filtered by it.
            if (5 == result)
            {
              AppLogger.logDebug("receive COMPLETE");
              this.activity.ignoredComponentName = null;
              ButtonSettingFragment buttonSettingFragment = (ButtonSettingFragment)this.activity.getSupportFragmentManager().findFragmentByTag("button_setting");
              if (buttonSettingFragment != null)
              {
                AppSettingFragment appSettingFragment = (AppSettingFragment)buttonSettingFragment.getChildFragmentManager().findFragmentByTag("app_button_setting");
                AppLogger.logDebug("appButtonSettingsFragment : " + appSettingFragment);
                if (appSettingFragment != null) {
                  appSettingFragment.onAppListComplete();
                }
              }
              else
              {
                AppLogger.logWarning("TabFragment is NOT available");
              }
            }
            else
            {
              AppLogger.logDebug("receive SUCCESS");
            }
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
        }
        AppLogger.logMethodEnd();
      }

      @Override
      public void onDataResult(int result)
      {
        AppLogger.logMethodStart();
        AppLogger.logDebug("receive App Number:" + result);
        ButtonSettingFragment buttonSettingFragment = (ButtonSettingFragment)this.activity.getSupportFragmentManager().findFragmentByTag("button_setting");
        if (buttonSettingFragment != null)
        {
          AppSettingFragment appSettingFragment = (AppSettingFragment)buttonSettingFragment.getChildFragmentManager().findFragmentByTag("app_button_setting");
          if (appSettingFragment != null)
          {
            // Receiving the list starts only while the app button setting child fragment exists.
            this.activity.startAppListReceive();
            appSettingFragment.onAppListStart();
          }
        }
        AppLogger.logMethodEnd();
      }

      @Override
      public void onButtonData(int result, String json, int version)
      {
        AppLogger.logMethodStart();
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        // The data holds the user's profile, so it stays inside this app.
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ButtonData");
        intent.putExtra("SmartPlus.Result", result);
        intent.putExtra("SmartPlus.Data", json);
        intent.putExtra("SmartPlus.Version", version);
        // Button data is broadcast like the now and watch data below; CallbackActionReceiver hands it
        // to handleButtonData.
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Get Button Data result : " + result);
        AppLogger.logMethodEnd();
      }

      @Override
      public void onNowData(int result, String json, int version)
      {
        AppLogger.logMethodStart();
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        // The data holds the user's profile, so it stays inside this app.
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.NowData");
        intent.putExtra("SmartPlus.Result", result);
        intent.putExtra("SmartPlus.Data", json);
        intent.putExtra("SmartPlus.Version", version);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Get Now Data result : " + result);
        AppLogger.logMethodEnd();
      }

      @Override
      public void onWatchData(int result, String json, int version)
      {
        AppLogger.logMethodStart();
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        // The data holds the user's profile, so it stays inside this app.
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.WatchData");
        intent.putExtra("SmartPlus.Result", result);
        intent.putExtra("SmartPlus.Data", json);
        intent.putExtra("SmartPlus.Version", version);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Get Watch Data result : " + result);
        AppLogger.logMethodEnd();
      }
    }

    /**
     * Forwards each setting result as a broadcast with action SmartPlus.CallBackAction. The Kind extra
     * names the setting and Result holds the code. Unlike data results, there are no Data or Version
     * extras, and none of these methods log method start or end.
     */
    static class SettingResultCallback
      extends ISettingResultCallbackListener.Stub
    {
      final SmartPlusTopActivity activity;

      SettingResultCallback(SmartPlusTopActivity activity)
      {
        this.activity = activity;
      }

      @Override
      public void onWatchMeterResult(int result)
      {
        // Receivers tell results apart only by the Kind string, so renaming any Kind value breaks the
        // matching receiver.
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MeterSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Meter setting result : " + result);
      }

      @Override
      public void onCommonProfileResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ProfileSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Profile setting result : " + result);
      }

      @Override
      public void onRecordSettingResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.RecordSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Record setting result : " + result);
      }

      @Override
      public void onToolMyMeterResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MyMeterSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("MyMeter setting result : " + result);
      }

      @Override
      public void onWatchFaceIdResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.UseClockSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Use Clock setting result : " + result);
      }

      @Override
      public void onWatchHomeTownResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        // The Kind here is HomeSetting, while the log text says Hometown. Receivers must match the
        // Kind string.
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.HomeSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Hometown setting result : " + result);
      }

      @Override
      public void onWatchSegmentResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.SegmentSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Segment setting result : " + result);
      }

      @Override
      public void onWatchColorResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ColorSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Color setting result :" + result);
      }

      @Override
      public void onToolCompassResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.CompassSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Compass setting result :" + result);
      }

      @Override
      public void onToolAltiResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        // This Kind string has an M prefix that the method name lacks. Receivers must match it exactly
        // as written.
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MToolAltiSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("ToolAlti setting result :" + result);
      }

      @Override
      public void onToolTidePointResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.TideSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("Tide setting result :" + result);
      }

      @Override
      public void onToolButtonResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ToolButtonSetting");
        intent.putExtra("SmartPlus.Result", result);
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("ToolButton setting result : " + result);
      }

      @Override
      public void onAppButtonResult(int result)
      {
        Intent intent = new Intent();
        intent.setAction("SmartPlus.CallBackAction");
        intent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.AppButtonSetting");
        intent.putExtra("SmartPlus.Result", result);
        // Every method sends the result code unchanged, so its meaning is defined by the service that
        // reports it.
        this.activity.sendBroadcast(intent);
        AppLogger.logDebug("AppButton setting result : " + result);
      }
    }

    /**
     * Mode and status callbacks only log entry. The values they receive are ignored.
     */
    static class PlusModeCallback
      extends ISmartPlusCallbackListener.Stub
    {
      final SmartPlusTopActivity activity;

      PlusModeCallback(SmartPlusTopActivity activity)
      {
        this.activity = activity;
      }

      @Override
      public void onPlusMode(int mode)
      {
        AppLogger.logMethodStart();
      }

      @Override
      public void onPlusStatus(int status)
      {
        AppLogger.logMethodStart();
      }
    }

    /**
     * The service's connection check reports here, on its worker thread: 0 when the paired watch
     * answered with a matching version, otherwise the failure code (-1 init, -13 no watch, -14
     * paired watch not found, -12 version mismatch or no answer). refreshStatus applies it.
     */
    static class ConnectionListener extends ISmartPlusConnectionListener.Stub {
        final SmartPlusTopActivity activity;

        ConnectionListener(SmartPlusTopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConnectionResult(int result, int version) {
            AppLogger.logDebug("connection result : " + result + " version : " + version);
            activity.connectionResult = result;
            activity.runOnUiThread(new RefreshStatusRunnable(activity));
        }
    }

    /** A2DP proxy; BluetoothProfileListener keeps it. */
    BluetoothProfile a2dpProfile;
    /** True while resumed; errors from Bluetooth, Wi-Fi and timeouts show only then. */
    boolean active = false;
    /** Set by SmartPlusServiceConnection; null until bound and after the service goes. */
    ISmartPlusService smartPlusService;
    ErrorDialogFragment errorDialog;
    ProgressDialogFragment progressDialog;
    int connectionResult = 0;
    private final ConnectionListener connectionListener = new ConnectionListener(this);
    private final SmartPlusServiceConnection serviceConnection = new SmartPlusServiceConnection(this);
    private final CallbackActionReceiver callbackActionReceiver = new CallbackActionReceiver(this);
    private final WifiStateReceiver wifiStateReceiver = new WifiStateReceiver(this);
    private ProgressDialogHandler progressDialogHandler;
    /** Makes the data requests once the service is bound: 61441 watch, 61442 button, 61443 now. */
    private final ServiceWaitHandler serviceWaitHandler = new ServiceWaitHandler(this);
    /** Shows a data request's progress once the page it is for is in main_frame. */
    private final ProgressHandler progressHandler = new ProgressHandler(this);
    /** Opens a face's setting screens: 4097 meters, 4098 colour, 4103 segment colour. */
    private final FragmentSwitchHandler fragmentSwitchHandler = new FragmentSwitchHandler(this);
    /** Hands changes of the preference store to setChangeObserver. */
    private final PrefChangeObserver prefChangeObserver = new PrefChangeObserver(this, new Handler());
    /** The last active-recipe set stored and the recipe that changed it; null until a recipe changes. */
    SetChangeObserver setChangeObserver;
    /** The init progress shows while the service is awaited only once the waiting screen is gone. */
    boolean canShowProgress = false;
    /** Error dialog tag of the last data request. */
    String errorTag;
    /** An app that the app list leaves out while it arrives; null: none. */
    String ignoredComponentName;
    /** The measurement guide on show; ClearCallbackListener drops it when OK closes it. */
    MeasurementGuideDialogFragment actionCallback;
    /** The profile asked of the service; stored once the watch accepted it. */
    private ProfileState requestedProfile;
    private DrawerLayout drawerLayout;
    /** Entries of the drawer list: title string id and icon (none). */
    private final List drawerItems = new ArrayList();
    /**
     * The watch's settings as this screen last applied them: the profile, unit and record flag,
     * the button data, the faces' settings and the recipe list.
     */
    final PartnerSettings settingData = new PartnerSettings();
    /** Record flag asked of the service; stored once the watch accepted it. */
    private boolean requestedRecord;
    /** The version warning opens once: every connection check reports -12 again. */
    private boolean versionWarned;
    /**
     * The watch changed a face setting itself (interactive_extra_detail 0 a face colour, 1 the
     * segment colour, 2 the small meters): the watch data is asked again.
     */
    private final BroadcastReceiver interactiveChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.logDebug("interactive change : " + intent.getIntExtra("interactive_extra_detail", -1));
            onWatchTab();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logMethodStart();
        setContentView(R.layout.activity_smart_plus_top);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        DrawerToggleListener drawerToggle = new DrawerToggleListener(this, this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        for (int title : new int[] {R.string.drawer_menu_profile, R.string.drawer_menu_record, R.string.drawer_menu_about}) {
            Map item = new HashMap();
            item.put("drawerListMapTitleKey", title);
            item.put("drawerListMapIconKey", null);
            drawerItems.add(item);
        }
        ((RecyclerView) findViewById(R.id.drawer_list)).setAdapter(new DrawerListAdapter(drawerItems, this));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, WaitFragment.newInstance(), "wait").commit();
        }
        progressDialogHandler = new ProgressDialogHandler(this);
        registerReceiver(callbackActionReceiver, new IntentFilter("SmartPlus.CallBackAction"));
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(interactiveChangeReceiver, new IntentFilter("smartplus_interactive_change"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(this, new BluetoothProfileListener(this), BluetoothProfile.A2DP);
        }
        PreferenceStore.getInstance(this).registerObserver("SmartPlusAppSharedPref", prefChangeObserver);
        bindService(new Intent(this, SmartPlusMainService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppLogger.logMethodStart();
        unregisterReceiver(callbackActionReceiver);
        unregisterReceiver(wifiStateReceiver);
        unregisterReceiver(interactiveChangeReceiver);
        PreferenceStore.getInstance(this).unregisterObserver(prefChangeObserver);
        if (a2dpProfile != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
        }
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Results of runtime permission requests go to PermissionHelper, which hands them to the
     * listener of the screen that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The service is bound: setting results and mode callbacks are registered and the first
     * connection check starts.
     */
    void onServiceReady() {
        AppLogger.logMethodStart();
        try {
            smartPlusService.registerSettingCallback(new SettingResultCallback(this));
            smartPlusService.registerCallback(new PlusModeCallback(this));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        pollWaitState();
    }

    /**
     * Asks the service to check the paired watch again; the answer comes to connectionListener.
     * The waiting screen calls this every 20 s.
     */
    void pollWaitState() {
        AppLogger.logMethodStart();
        if (smartPlusService != null) {
            try {
                smartPlusService.registerConnectionListener(connectionListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the last connection result on the UI thread: the waiting screen goes once the watch
     * is found, shows its hint otherwise, and a version mismatch opens the version warning.
     */
    void refreshStatus() {
        AppLogger.logDebug("connection result : " + connectionResult);
        if (isDestroyed()) {
            return;
        }
        WaitFragment waitFragment = (WaitFragment) getSupportFragmentManager().findFragmentByTag("wait");
        if (connectionResult == 0) {
            if (waitFragment != null) {
                waitFragment.stopAnimations();
                getSupportFragmentManager().beginTransaction().remove(waitFragment).commitAllowingStateLoss();
            }
            canShowProgress = true;
            // The tabs, on the tab that KeyStartSmartPlusMode names: 4097 button, 4098 watch, 0 the last one.
            if (getSupportFragmentManager().findFragmentByTag("main") == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                        MainFragment.newInstance(this, getIntent().getIntExtra("KeyStartSmartPlusMode", 0)), "main")
                        .commitNowAllowingStateLoss();
            }
            return;
        }
        if (waitFragment != null) {
            waitFragment.updateHint(connectionResult);
        }
        if (connectionResult == -12 && !versionWarned) {
            versionWarned = true;
            startActivity(new Intent(this, WearVersionWarningActivity.class));
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Fragment fragment;
        int title = (Integer) ((Map) drawerItems.get(position)).get("drawerListMapTitleKey");
        if (title == R.string.drawer_menu_profile) {
            fragment = ProfileFragment.newInstance(this);
        } else if (title == R.string.drawer_menu_record) {
            fragment = RecordFragment.newInstance(this);
        } else {
            fragment = AboutFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "drawer")
                .addToBackStack(null).commit();
        drawerLayout.closeDrawers();
    }

    public ProfileState getProfileState() {
        return settingData.getProfileState();
    }

    // Tabs (MainFragment): the pages' data requests and what they ask of the screen.
    /** The page under this tag in the tab host "main"; null while another tab shows. */
    Fragment findPage(String tag) {
        Fragment main = getSupportFragmentManager().findFragmentByTag("main");
        return main == null ? null : main.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The window has its focus once it is laid out (at the start and whenever a dialog closes):
     * the tab's page takes main_frame's size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MainFragment main = (MainFragment) getSupportFragmentManager().findFragmentByTag("main");
        if (hasFocus && main != null && main.isResumed()) {
            main.refreshMainFrame();
        }
    }

    boolean isPaused() {
        return !active;
    }

    /** The watch page asks for the watch's face settings, once the service is bound; handleWatchData gets them. */
    @Override
    public int onWatchTab() {
        AppLogger.logMethodStart();
        serviceWaitHandler.sendEmptyMessage(61441);
        return 0;
    }

    /** A setting screen is about to cover the watch page. */
    @Override
    public int onButtonTab() {
        AppLogger.logMethodStart();
        return 0;
    }

    /**
     * The Now tab read its recipes, or the profile screen closed: the service is asked for the
     * now data (the profile, unit and record flag); its answer ends the request in handleNowData.
     */
    @Override
    public int getStatus() {
        AppLogger.logMethodStart();
        serviceWaitHandler.sendEmptyMessage(61443);
        return 0;
    }

    /** A face's meters (4097) or colour (4098) open over the tabs. */
    @Override
    public void showFaceSetting(int faceId, int code) {
        fragmentSwitchHandler.sendMessage(fragmentSwitchHandler.obtainMessage(code, faceId, 0));
    }

    /** 4100 opens the altitude setting; other codes (the Now tab's) show the measurement guide. */
    @Override
    public void onGuideRequested(int code) {
        AppLogger.logDebug("code : " + code);
        if (code == 4100) {
            onTabChanged(code);
            return;
        }
        actionCallback = MeasurementGuideDialogFragment.newInstance(code);
        actionCallback.setListener(new ClearCallbackListener(this));
        actionCallback.show(getSupportFragmentManager(), "guide");
    }

    @Override
    public void onFinish() {
        AppLogger.logMethodStart();
    }

    /** The recipe detail is dismissed (location granted): the Now tab's lists are read again. */
    @Override
    public void refreshNowLists() {
        NowFragment now = (NowFragment) findPage("now_main");
        if (now != null) {
            runOnUiThread(new RecipeListRefreshRunnable(this, now));
        }
    }

    @Override
    public void onUserSettingsClosed() {
        AppLogger.logMethodStart();
    }

    /** The watch's app list begins to arrive. */
    void startAppListReceive() {
        AppLogger.logMethodStart();
    }

    /**
     * Drawer › Profile: the profile goes to the service with a progress dialog;
     * handleProfileSetting gets the watch's answer.
     */
    @Override
    public int onServiceEvent(ProfileState state) {
        requestedProfile = state;
        try {
            return sendSetting("CommonProfileSetting", AppInfoParser.profileToJson(state).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Now tab (recipe/): the recipe list, the card choice and the active recipes.
    /**
     * Card category picked on the Now tab (0 others, 1 trek, 2 fishing, 3 cycling); 10 is the
     * recommended list, with no category list open.
     */
    public int selectedCategory = 10;
    /** While set, the Now tab's cards ignore taps. */
    public boolean startLocked = false;
    /** Set while a permission request is under way; a saved Now detail is not restored then. */
    public boolean startPermission = false;
    /** Set while a screen animation runs; a saved Now detail is not restored then. */
    public boolean isAnimation = false;

    /** True while the screen is resumed. */
    public boolean isActive() {
        return active;
    }

    /** Called from the Now tab's scan thread when it has read every recipe file. */
    public void setRecipeList(List<RecipeSettings> recipes) {
        settingData.setRecipes(recipes);
    }

    public List<RecipeSettings> getRecipeSettingsList() {
        return settingData.getRecipes();
    }

    /** File names of the active recipes, as stored for the Now service; empty when none is. */
    public Set getSupportedSet() {
        return PreferenceStore.getInstance(this).getStringSet("SmartPlusAppSharedPref",
                "now_active_recipe_info", new HashSet());
    }

    /**
     * A recipe was turned on or off: the set of active file names is stored where the Now service
     * reads it (the store notifies the service); once the store reports it, applyRecipeSettings
     * puts the recipe's new settings into the list.
     */
    public void updateRecipeSettings(RecipeSettings recipe) {
        AppLogger.logDebug("recipe : " + recipe.getFilePath() + " enabled : " + recipe.isEnabled());
        Set names = new HashSet(getSupportedSet());
        if (recipe.isEnabled()) {
            names.add(recipe.getFilePath());
        } else {
            names.remove(recipe.getFilePath());
        }
        setChangeObserver = new SetChangeObserver(this, names, recipe);
        PreferenceStore.getInstance(this).putStringSet("SmartPlusAppSharedPref", "now_active_recipe_info", names);
    }

    /** The store reported the active set: the list keeps the recipe's new settings. */
    void applyRecipeSettings(Set keys, RecipeSettings recipe) {
        AppLogger.logDebug("active : " + keys);
        List recipes = settingData.getRecipes();
        for (int i = 0; i < recipes.size(); i++) {
            if (recipe.getFilePath().equals(((RecipeSettings) recipes.get(i)).getFilePath())) {
                settingData.setRecipe(i, recipe);
            }
        }
    }

    /** A recipe's detail was saved: its settings go to the list and the store, as a change does. */
    @Override
    public void onResultChanged(RecipeSettings recipe) {
        updateRecipeSettings(recipe);
    }

    /**
     * A recipe can't be turned on: the reason's message. 4101 (no location permission) shows
     * none, the permission request asks for it; 4100 and 4099 (location off) offer the location
     * settings; 4118 the activity record; other reasons, the recipe's settings are not complete.
     */
    void showImpossibleStart(int position) {
        AppLogger.logDebug("reason : " + position);
        if (position == 4100 || position == 4099) {
            showLocationOff();
        } else if (position != 4101) {
            ErrorDialogFragment.newInstance(1, position == 4118 ? 4118 : 4110, 0).show(getSupportFragmentManager(), "err_now");
        }
    }

    /** Redraws the Now tab's lists from the recipe list. */
    public void refreshView() {
        NowFragment now = (NowFragment) findPage("now_main");
        if (now != null) {
            now.onCancel();
        }
    }

    /**
     * Sends the record setting to the service with a progress dialog; handleRecordSetting gets the
     * watch's answer.
     */
    @Override
    public int onRecordChanged(Boolean checked) {
        AppLogger.logMethodStart();
        int result = -1;
        requestedRecord = checked;
        if (smartPlusService != null) {
            startRequest();
            result = smartPlusService.execute("setRecordSettingAsync", String.valueOf(checked));
        }
        return result;
    }

    /** Progress with the setting text, shown until the request's result ends it. */
    private void startRequest() {
        showProgress(1, 4, 2, "prg");
    }

    /** Progress that stays at least 500 ms and until the request's result ends it. */
    void showProgress(int title, int message, int action, String tag) {
        progressDialogHandler.sendEmptyMessage(57345);
        Message msg = progressDialogHandler.obtainMessage(57346);
        Bundle bundle = new Bundle();
        bundle.putInt("MSG_ARG_PRG_TITLE", title);
        bundle.putInt("MSG_ARG_PRG_MSG", message);
        bundle.putInt("MSG_ARG_PRG_ACTION", action);
        bundle.putString("MSG_ARG_PRG_TAG", tag);
        msg.setData(bundle);
        progressDialogHandler.sendMessage(msg);
    }

    /**
     * A data request was made: a failure shows its error; otherwise its progress (with the
     * getting text) shows once its page is in main_frame, until the data ends it.
     */
    void handleRequestResult(int result, String errorTag) {
        AppLogger.logDebug("result : " + result + " " + errorTag);
        if (result != 0) {
            showErrorDialog(1, 4106, 8193, errorTag);
            return;
        }
        Message msg = progressHandler.obtainMessage(40962);
        Bundle bundle = new Bundle();
        bundle.putInt("MSG_ARG_PRG_MSG", 3);
        bundle.putString("MSG_ARG_PRG_TAG", errorTag.replace("err_", "prg_"));
        msg.setData(bundle);
        progressHandler.sendMessage(msg);
    }

    /** Ends the request's progress; a failure shows the connection error. Returns the result. */
    private int endRequest(Intent intent) {
        progressDialogHandler.sendEmptyMessage(57348);
        int result = intent.getIntExtra("SmartPlus.Result", -1);
        if (result != 0) {
            showErrorDialog(1, 4098, 8193, "err_setting");
        }
        return result;
    }

    void handleNowData(Intent intent) {
        progressHandler.cancelMessage(40962, "prg_get_now");
        endRequest(intent);
    }

    void handleWatchData(Intent intent) {
        progressHandler.cancelMessage(40962, "prg_get_watch");
        if (endRequest(intent) == 0) {
            // watch tab: the watch's face settings and the profile they came with
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("SmartPlus.Data"));
                settingData.setSessionData(AppInfoParser.parseSession(data.getJSONObject("SessionData")),
                        AppInfoParser.parseProfile(data.getJSONObject("ProfileState")));
                applyStartArm();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WatchFaceFragment page = getWatchPage();
            if (page != null) {
                runOnUiThread(new DialogTaskRunnable(this, page));
            }
            // the open face setting screens: a setting the watch changed itself
            MeterSettingFragment meter =
                    (MeterSettingFragment) getSupportFragmentManager().findFragmentByTag("meter_setting");
            if (meter != null) {
                runOnUiThread(new SettingFinishRunnable(this, meter));
            }
            refreshColorSetting();
            refreshSegmentSetting();
        }
    }

    void handleButtonData(Intent intent) {
        progressHandler.cancelMessage(40962, "prg_get_button");
        if (endRequest(intent) == 0) {
            applyButtonData(intent.getStringExtra("SmartPlus.Data"));
            ButtonFragment page = (ButtonFragment) findPage("button_main");
            if (page != null) {
                runOnUiThread(new ButtonFragmentRunnable(this, page));
            }
        }
    }

    void handleColorSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setFaceColor(requestedColor);
            refreshColorSetting();
        }
    }

    /** The open Color screen, if any, shows the face colour anew. */
    private void refreshColorSetting() {
        FaceColorSettingFragment color =
                (FaceColorSettingFragment) getSupportFragmentManager().findFragmentByTag("color_setting");
        if (color != null) {
            color.requestRefresh();
        }
    }

    /** The open Segment Color screen, if any, shows the segment colour anew. */
    private void refreshSegmentSetting() {
        ColorSettingFragment segment =
                (ColorSettingFragment) getSupportFragmentManager().findFragmentByTag("segment_setting");
        if (segment != null) {
            segment.requestRefresh();
        }
    }

    void handleUseClockSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            getSessionData().setMaxItems(requestedFaceId);
            WatchFaceFragment page = getWatchPage();
            if (page != null) {
                runOnUiThread(new ExecuteTaskRunnable(this, page));
            }
        }
    }

    void handleSegmentSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setLevel(requestedSegment);
            refreshSegmentSetting();
        }
    }

    void handleHomeSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setLabel(requestedTown);
            HometownSettingFragment town =
                    (HometownSettingFragment) getSupportFragmentManager().findFragmentByTag("hometown_setting");
            if (town != null) {
                town.requestRefresh();
            }
        }
    }

    void handleMyMeterSetting(Intent intent) {
        if (endRequest(intent) == 0 && requestedMyMeter != null) {
            settingData.setServiceCommand(requestedMyMeter);
        }
    }

    void handleMeterSetting(Intent intent) {
        endRequest(intent);
    }

    void handleAppButtonSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setPackage(requestedApp);
        }
        // The app list shows the selection the watch has, whether or not it changed.
        ButtonSettingFragment buttonSetting = findButtonSetting();
        if (buttonSetting != null) {
            buttonSetting.refreshChild();
        }
    }

    void handleToolButtonSetting(Intent intent) {
        endRequest(intent);
        // The tool list takes changes again.
        ButtonSettingFragment buttonSetting = findButtonSetting();
        if (buttonSetting != null) {
            buttonSetting.refreshChild();
        }
    }

    void handleTideSetting(Intent intent) {
        // Tide picker: the port the watch took is stored, and the picker marks it and takes taps again.
        int result = endRequest(intent);
        if (result == 0 && requestedPort != null) {
            settingData.setProfile(requestedPort);
            // A tide recipe's overview shows the port.
            refreshView();
        }
        TideSettingFragment tide = (TideSettingFragment) getSupportFragmentManager().findFragmentByTag("tide_setting");
        if (tide != null) {
            if (result == 0) {
                tide.onServiceUpdated();
            } else {
                tide.onRequestFinished();
            }
        }
    }

    // Tide picker: the port list comes from the service; a picked port goes to the watch as ToolTidePointSetting.
    /** The port asked of the service; stored in the button data once the watch took it. */
    private TextValue requestedPort;

    /** The bound phone service; null until it is bound. */
    public ISmartPlusService getSmartPlusService() {
        return smartPlusService;
    }

    /** What the Now-recipe variant of the tide picker keeps: the path, the chosen port (a PartnerSettings value). */
    public NowSettingData getNowSettingData() {
        return settingData.getNowSettings();
    }

    public void setNowSettingData(NowSettingData nowSettingData) {
        settingData.setNowSettings(nowSettingData);
    }

    /** A port picked in the tide picker; handleTideSetting gets the watch's answer. */
    @Override
    public int pick(TextValue port) {
        requestedPort = port;
        try {
            return sendSetting("ToolTidePointSetting", AppInfoParser.tidePointToJson(port).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    void handleMToolAltiSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            // watch tab: the altitude setting of face function 4100 reads the session's groups
            settingData.setAltimeterEnabled(requestedAltimeter);
            AltimeterSettingFragment altimeter =
                    (AltimeterSettingFragment) getSupportFragmentManager().findFragmentByTag("altimeter_setting");
            if (altimeter != null) {
                altimeter.toggleAltimeter();
            }
        }
    }

    void handleCompassSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setLoaded(requestedCompass);
            CompassSettingFragment compass =
                    (CompassSettingFragment) getSupportFragmentManager().findFragmentByTag("compass_setting");
            if (compass != null) {
                compass.refreshLocationState();
            }
        }
    }

    void handleRecordSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setFlag(requestedRecord);
        }
    }

    void handleProfileSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            settingData.setProfileState(requestedProfile);
        }
    }

    /**
     * The first start after the tutorial: the arm chosen there (KeyStartArmSetting, 2 left, 1 right)
     * becomes the profile's arm once the watch's profile is in, sent as Drawer › Profile sends it.
     */
    private void applyStartArm() {
        int arm = PreferenceStore.getInstance(this).getInt("SmartPlusAppSharedPref", "KeyStartArmSetting", 0);
        if (arm == 0) {
            return;
        }
        PreferenceStore.getInstance(this).remove("SmartPlusAppSharedPref", "KeyStartArmSetting");
        ProfileState state = getProfileState();
        UserProfile user = state.getUserProfile();
        if (arm != user.getFitArm()) {
            onServiceEvent(new ProfileState(new UserProfile(user.getGender(), user.getAge(), user.getHeight(),
                    user.getWeight(), arm), state.getUnit(), state.isRecordEnabled()));
        }
    }

    // Button tab (button/, meter/ tool settings): the button data, the button setting screens and the tool settings.
    /**
     * The data callback through which the service answers data requests: it broadcasts the watch,
     * button and now data to their handle methods and hands the app list, item by item, to the app
     * setting screen.
     */
    ISmartPlusDataCallbackListener dataCallbackListener = new DataCallback(this);
    /** Settings asked of the watch; each is stored once the watch accepted it. */
    private String requestedApp;
    private boolean requestedCompass;
    private boolean requestedAltimeter;
    private ServiceCommandI requestedMyMeter;

    public HomeState getHomeState() {
        return settingData.getHomeState();
    }

    public AppButtonList getAppButtonList() {
        return settingData.getAppButtonList();
    }

    public SessionData getSessionData() {
        return settingData.getSessionData();
    }

    /**
     * The button page is about to read the list. It is kept current as the button data and the
     * app list arrive, so there is nothing left to take in.
     */
    public void updateAppButtonList() {
        AppLogger.logMethodStart();
    }

    /**
     * Asks the service for the button data (tools, flags, the app button), once it is bound; the
     * answer comes to handleButtonData through the data callback.
     */
    @Override
    public int onNowTab() {
        AppLogger.logMethodStart();
        serviceWaitHandler.sendEmptyMessage(61442);
        return 0;
    }

    /** The tool tab replaces the app tab: the button data is asked again for it. */
    public void prepareToolSetting() {
        AppLogger.logMethodStart();
        onNowTab();
    }

    /** The app setting screen is up: the service is asked for the watch's app list. */
    public void setAppSettingFragment(AppSettingFragment fragment) {
        AppLogger.logMethodStart();
        if (smartPlusService != null && dataCallbackListener != null) {
            try {
                smartPlusService.queryData(dataCallbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** The app setting screen stopped: the app list that the watch is still sending is cancelled. */
    public void onAppSettingStopped() {
        AppLogger.logMethodStart();
        if (smartPlusService != null) {
            try {
                smartPlusService.start();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the screen of a button code: 0x3100 the tool buttons and 0x3002 the app button (from
     * the button page), 12545 compass, 12546 altimeter and 12548 My Meter (the tools' details);
     * from the watch page 4099 home town, 4100 altitude and 4103 segment colour.
     */
    @Override
    public void onTabChanged(int code) {
        AppLogger.logDebug("code : " + code);
        Fragment fragment;
        String tag;
        switch (code) {
            case 0x3100:
            case 0x3002:
                ButtonSettingFragment buttonSetting = ButtonSettingFragment.newInstance(code == 0x3100 ? 1 : 2);
                buttonSetting.setListener(this);
                buttonSetting.setCallback(this);
                fragment = buttonSetting;
                tag = "button_setting";
                break;
            case 12545:
                fragment = CompassSettingFragment.newInstance(this);
                tag = "compass_setting";
                break;
            case 4100:
            case 12546:
                fragment = AltimeterSettingFragment.newInstance(this, code);
                tag = "altimeter_setting";
                break;
            case 12548:
                fragment = MyMeterSettingFragment.newInstance(this);
                tag = "mymeter_setting";
                break;
            case 4099:
                fragment = HometownSettingFragment.newInstance(this);
                tag = "hometown_setting";
                break;
            case 4103:
                fragmentSwitchHandler.sendEmptyMessage(code);
                return;
            case 12547: // Tide picker
                fragment = TideSettingFragment.newInstanceWithSettings(this);
                tag = "tide_setting";
                break;
            default:
                AppLogger.logWarning("no screen for code " + code);
                return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag)
                .addToBackStack(null).commit();
    }

    /** A setting that can't be made (4118: My Meter without records) shows its message. */
    @Override
    public void onSettingChanged(int code) {
        AppLogger.logDebug("code : " + code);
        ErrorDialogFragment.newInstance(1, code, 0).show(getSupportFragmentManager(), "err_button_setting");
    }

    /** Sets the app button to the chosen app; handleAppButtonSetting gets the watch's answer. */
    @Override
    public int indexOfApp(AppEntry app) {
        requestedApp = app.getFlattenedComponentName();
        return sendSetting("AppButtonSetting", requestedApp);
    }

    /** Sends the tools' order and on/off states; handleToolButtonSetting gets the watch's answer. */
    @Override
    public int indexOfItems(ToolItem[] tools) {
        try {
            return sendSetting("ToolButtonSetting", AppInfoParser.toolButtonsToJson(tools).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The compass setting: (false, true) turns it off, (true, false) on; (false, false) means
     * location is off, which the setting needs, so the location settings are offered instead.
     */
    @Override
    public int choose(Boolean enable, Boolean useGpsLoc) {
        if (!enable && !useGpsLoc) {
            showLocationOff();
            return -1;
        }
        requestedCompass = enable;
        return sendSetting("ToolCompassSetting", String.valueOf(enable));
    }

    /** The altimeter setting, with the same pairs as the compass's. */
    @Override
    public int chooseAltimeter(Boolean enable, Boolean use) {
        if (!enable && !use) {
            showLocationOff();
            return -1;
        }
        requestedAltimeter = enable;
        return sendSetting("ToolAltiSetting", String.valueOf(enable));
    }

    /** The My Meter setting: option, body profile and unit. */
    @Override
    public int resolveValue(ServiceCommandI command) {
        requestedMyMeter = command;
        try {
            return sendSetting("ToolMyMeterSetting", AppInfoParser.myMeterToJson(command).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Sends a setting with a progress dialog, as onRecordChanged does; -1 without the service. */
    private int sendSetting(String kind, String value) {
        AppLogger.logDebug(kind + " : " + value);
        int result = -1;
        if (smartPlusService != null) {
            startRequest();
            result = smartPlusService.execute(kind, value);
        }
        return result;
    }

    private void showLocationOff() {
        ErrorDialogFragment.newInstance(1, 4102, 8196).show(getSupportFragmentManager(), "err_location");
    }

    /** The button data: the tools and flags, the app button and the profile it came with. */
    private void applyButtonData(String data) {
        ButtonSettingFragment buttonSetting = findButtonSetting();
        try {
            JSONObject json = new JSONObject(data);
            AppButtonList apps = AppInfoParser.parseAppList(json.getJSONObject("AppInfo"));
            // While the app setting lists the watch's apps, which arrive one by one, the button
            // data (asked for by the same tap) takes only the selection, not the apps received.
            if (buttonSetting != null
                    && buttonSetting.getChildFragmentManager().findFragmentByTag("app_button_setting") != null) {
                apps = new AppButtonList(getAppButtonList().getAppEntries(), apps.getSelectedPackage());
            }
            settingData.setAll(AppInfoParser.parseHomeState(json.getJSONObject("HomeState")), apps,
                    AppInfoParser.parseProfile(json.getJSONObject("ProfileState")));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        applyStartArm();
        if (buttonSetting != null
                && buttonSetting.getChildFragmentManager().findFragmentByTag("tool_button_setting") != null) {
            buttonSetting.refreshToolSetting();
        }
    }

    private ButtonSettingFragment findButtonSetting() {
        return (ButtonSettingFragment) getSupportFragmentManager().findFragmentByTag("button_setting");
    }

    // Watch tab (watchface/, meter/ face settings): the face picker's requests and the face setting screens.
    /** Settings asked of the watch; each is stored once the watch accepted it. */
    private int requestedFaceId;
    private FaceColorSetting requestedColor;
    private int requestedSegment;
    private LabelValue requestedTown;

    /** The watch tab's page: "watch_main" in the tab host "main"; null while another tab shows. */
    WatchFaceFragment getWatchPage() {
        return (WatchFaceFragment) findPage("watch_main");
    }

    /** "Switch face": the watch is to use this face; handleUseClockSetting moves the cursor. */
    public int switchFace(int faceId) {
        AppLogger.logMethodStart();
        requestedFaceId = faceId;
        return sendSetting("watchFaceId", String.valueOf(faceId));
    }

    /** The meters of a face; the meter screen has already put them into the session's MeterInfo. */
    @Override
    public int resolveMeterSetting(MeterInfo meterInfo) {
        try {
            return sendSetting("WatchMeterSetting", AppInfoParser.watchMeterToJson(meterInfo).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The colour of a face; handleColorSetting gets the watch's answer. */
    @Override
    public int pick(FaceColorSetting item) {
        requestedColor = item;
        try {
            return sendSetting("WatchColorSetting", AppInfoParser.watchColorToJson(item).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The segment colour (0 white base, 1 black base); handleSegmentSetting gets the answer. */
    @Override
    public int applySegment(int segmentId) {
        requestedSegment = segmentId;
        return sendSetting("WatchSegmentSetting", String.valueOf(segmentId));
    }

    /** The home town, a time zone id; handleHomeSetting gets the watch's answer. */
    @Override
    public int pick(LabelValue item) {
        requestedTown = item;
        return sendSetting("WatchHomeTownSetting", item.getLabel());
    }

    void showErrorDialog(int type, int mesId, int action, String tag) {
        AppLogger.logMethodStart();
        errorDialog = ErrorDialogFragment.newInstance(type, mesId, action);
        errorDialog.setCancelable(false);
        errorDialog.setListener(new ErrorDialogListener(this));
        errorDialog.show(getSupportFragmentManager(), tag);
    }

    /** OK on an error: the watch link runs over Bluetooth, so its settings open. */
    void openBluetoothSetting(String tag) {
        AppLogger.logDebug("error : " + tag);
        errorDialog = null;
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    void closeApp(String tag) {
        AppLogger.logDebug("error : " + tag);
        errorDialog = null;
        finish();
    }

    void handlePermissionsError() {
        errorDialog = null;
        PermissionHelper.getInstance().ensurePermissions(this, 1);
    }

    void showProgressDialog(int title, int message, int action, String tag) {
        AppLogger.logMethodStart();
        // One progress at a time: a request that starts while another's shows takes its place.
        dismissProgressDialog();
        progressDialog = ProgressDialogFragment.newInstance(title, message, action);
        progressDialog.setListener(new ProgressCancelListener(this));
        progressDialog.show(getSupportFragmentManager(), tag);
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    void handleProgressCancel(String tag) {
        AppLogger.logDebug("cancel : " + tag);
    }

    void handleProgressTimeout(String tag) {
        AppLogger.logDebug("timeout : " + tag);
        showErrorDialog(1, 4098, 8193, "err_setting");
    }

    /** The dialog is gone and the handler starts again from no request. */
    void clearProgressState() {
        dismissProgressDialog();
        progressDialogHandler.sendEmptyMessage(57348);
    }
}
