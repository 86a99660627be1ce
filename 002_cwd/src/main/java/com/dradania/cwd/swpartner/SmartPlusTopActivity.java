package com.dradania.cwd.swpartner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import com.dradania.cwd.swpartner.button.AppSettingFragment;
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
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandA;
import com.dradania.cwd.swpartner.meter.CityPicker;
import com.dradania.cwd.swpartner.meter.ColorPicker;
import com.dradania.cwd.swpartner.meter.ColorSettingFragment;
import com.dradania.cwd.swpartner.meter.ColorSettingFragment2;
import com.dradania.cwd.swpartner.meter.HometownSettingFragment;
import com.dradania.cwd.swpartner.meter.MeterSettingProvider;
import com.dradania.cwd.swpartner.meter.SegmentListener;
import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;

import org.json.JSONException;
import org.json.JSONObject;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.ErrorDialogFragment;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.common.ProgressDialogFragment;
import com.dradania.cwd.swpartner.drawer.AboutFragment;
import com.dradania.cwd.swpartner.drawer.DrawerListAdapter;
import com.dradania.cwd.swpartner.drawer.OnDrawerItemClickListener;
import com.dradania.cwd.swpartner.drawer.RecordFragment;
import com.dradania.cwd.swpartner.drawer.RecordListener;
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
        RecordListener,
        SettingListener, SettingCallback, CompassListener, BooleanChooser, ValueProvider,
        MeterSettingProvider, ColorPicker, SegmentListener, CityPicker { // watch tab: face settings

    /**
     * Forwards each setting result as a broadcast with action SmartPlus.CallBackAction. The Kind extra
     * names the setting and Result holds the code. Unlike data results, there are no Data or Version
     * extras, and none of these methods log method start or end.
     */
    static class SettingResultCallback
      extends ISettingResultCallbackListener.Stub
    {
      final SmartPlusTopActivity activity;

      SettingResultCallback(SmartPlusTopActivity paramSmartPlusTopActivity)
      {
        this.activity = paramSmartPlusTopActivity;
      }

      @Override
      public void onWatchMeterResult(int paramInt)
      {
        // Receivers tell results apart only by the Kind string, so renaming any Kind value breaks the
        // matching receiver.
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MeterSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Meter setting result : " + paramInt);
      }

      @Override
      public void onCommonProfileResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ProfileSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Profile setting result : " + paramInt);
      }

      @Override
      public void onRecordSettingResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.RecordSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Record setting result : " + paramInt);
      }

      @Override
      public void onToolMyMeterResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MyMeterSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("MyMeter setting result : " + paramInt);
      }

      @Override
      public void onWatchFaceIdResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.UseClockSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Use Clock setting result : " + paramInt);
      }

      @Override
      public void onWatchHomeTownResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        // The Kind here is HomeSetting, while the log text says Hometown. Receivers must match the
        // Kind string.
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.HomeSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Hometown setting result : " + paramInt);
      }

      @Override
      public void onWatchSegmentResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.SegmentSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Segment setting result : " + paramInt);
      }

      @Override
      public void onWatchColorResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ColorSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Color setting result :" + paramInt);
      }

      @Override
      public void onToolCompassResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.CompassSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Compass setting result :" + paramInt);
      }

      @Override
      public void onToolAltiResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        // This Kind string has an M prefix that the method name lacks. Receivers must match it exactly
        // as written.
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MToolAltiSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("ToolAlti setting result :" + paramInt);
      }

      @Override
      public void onToolTidePointResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.TideSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("Tide setting result :" + paramInt);
      }

      @Override
      public void onToolButtonResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ToolButtonSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("ToolButton setting result : " + paramInt);
      }

      @Override
      public void onAppButtonResult(int paramInt)
      {
        Intent localIntent = new Intent();
        localIntent.setAction("SmartPlus.CallBackAction");
        localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.AppButtonSetting");
        localIntent.putExtra("SmartPlus.Result", paramInt);
        // Every method sends the result code unchanged, so its meaning is defined by the service that
        // reports it.
        this.activity.sendBroadcast(localIntent);
        AppLogger.logDebug("AppButton setting result : " + paramInt);
      }
    }

    /**
     * Mode and status callbacks only log entry. The values they receive are ignored.
     */
    static class PlusModeCallback
      extends ISmartPlusCallbackListener.Stub
    {
      final SmartPlusTopActivity activity;

      PlusModeCallback(SmartPlusTopActivity paramSmartPlusTopActivity)
      {
        this.activity = paramSmartPlusTopActivity;
      }

      @Override
      public void onPlusMode(int paramInt)
      {
        AppLogger.logMethodStart();
      }

      @Override
      public void onPlusStatus(int paramInt)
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
    private DrawerLayout drawerLayout;
    /** Entries of the drawer list: title string id and icon (none). */
    private final List drawerItems = new ArrayList();
    /** The user's profile, unit and record flag as this screen last applied them. */
    private final ProfileState profileState = new ProfileState();
    /** Record flag asked of the service; stored once the watch accepted it. */
    private boolean requestedRecord;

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
        for (int title : new int[] {R.string.drawer_menu_record, R.string.drawer_menu_about}) {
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
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(this, new BluetoothProfileListener(this), BluetoothProfile.A2DP);
        }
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
            return;
        }
        if (waitFragment != null) {
            waitFragment.updateHint(connectionResult);
        }
        if (connectionResult == -12) {
            startActivity(new Intent(this, WearVersionWarningActivity.class));
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Fragment fragment;
        if ((Integer) ((Map) drawerItems.get(position)).get("drawerListMapTitleKey") == R.string.drawer_menu_record) {
            fragment = RecordFragment.newInstance(this);
        } else {
            fragment = AboutFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "drawer")
                .addToBackStack(null).commit();
        drawerLayout.closeDrawers();
    }

    public ProfileState getProfileState() {
        return profileState;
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
    /** The recipe files the Now tab found, as the scan last set them (a PartnerSettings value). */
    private List<RecipeSettings> recipeList = new ArrayList<RecipeSettings>();

    /** True while the screen is resumed. */
    public boolean isActive() {
        return active;
    }

    /** Called from the Now tab's scan thread when it has read every recipe file. */
    public void setRecipeList(List<RecipeSettings> recipes) {
        recipeList = recipes;
    }

    public List<RecipeSettings> getRecipeSettingsList() {
        return recipeList;
    }

    /** File names of the active recipes, as stored for the Now service; empty when none is. */
    public Set getSupportedSet() {
        return PreferenceStore.getInstance(this).getStringSet("SmartPlusAppSharedPref",
                "now_active_recipe_info", new HashSet());
    }

    /**
     * A recipe was turned on or off: the list keeps the new settings, and the set of active file
     * names is stored where the Now service reads it (the store notifies the service).
     */
    public void updateRecipeSettings(RecipeSettings recipe) {
        AppLogger.logDebug("recipe : " + recipe.getFilePath() + " enabled : " + recipe.isEnabled());
        for (int i = 0; i < recipeList.size(); i++) {
            if (recipe.getFilePath().equals(recipeList.get(i).getFilePath())) {
                recipeList.set(i, recipe);
            }
        }
        Set names = new HashSet(getSupportedSet());
        if (recipe.isEnabled()) {
            names.add(recipe.getFilePath());
        } else {
            names.remove(recipe.getFilePath());
        }
        PreferenceStore.getInstance(this).putStringSet("SmartPlusAppSharedPref", "now_active_recipe_info", names);
    }

    /** Redraws the Now tab's lists from the recipe list. */
    public void refreshView() {
        Fragment main = getSupportFragmentManager().findFragmentByTag("main");
        if (main != null) {
            NowFragment now = (NowFragment) main.getChildFragmentManager().findFragmentByTag("now_main");
            if (now != null) {
                now.onCancel();
            }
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
        progressDialogHandler.sendEmptyMessage(57345);
        Message message = progressDialogHandler.obtainMessage(57346);
        Bundle bundle = new Bundle();
        bundle.putInt("MSG_ARG_PRG_MSG", 4);
        message.setData(bundle);
        progressDialogHandler.sendMessage(message);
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
        endRequest(intent);
    }

    void handleWatchData(Intent intent) {
        if (endRequest(intent) == 0) {
            // watch tab: the watch's face settings and the profile they came with
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("SmartPlus.Data"));
                sessionData.copyFrom(AppInfoParser.parseSession(data.getJSONObject("SessionData")));
                profileState.update(AppInfoParser.parseProfile(data.getJSONObject("ProfileState")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WatchFaceFragment page = getWatchPage();
            if (page != null) {
                page.postRefresh();
            }
        }
    }

    void handleButtonData(Intent intent) {
        if (endRequest(intent) == 0) {
            applyButtonData(intent.getStringExtra("SmartPlus.Data"));
        }
    }

    void handleColorSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            sessionData.updateEntry(requestedColor);
            ColorSettingFragment2 color =
                    (ColorSettingFragment2) getSupportFragmentManager().findFragmentByTag("color_setting");
            if (color != null) {
                color.requestRefresh();
            }
        }
    }

    void handleUseClockSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            sessionData.setMaxItems(requestedFaceId);
            WatchFaceFragment page = getWatchPage();
            if (page != null) {
                page.postRefresh();
            }
        }
    }

    void handleSegmentSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            sessionData.setLevel(requestedSegment);
            ColorSettingFragment segment =
                    (ColorSettingFragment) getSupportFragmentManager().findFragmentByTag("segment_setting");
            if (segment != null) {
                segment.requestRefresh();
            }
        }
    }

    void handleHomeSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            sessionData.updateLabels(requestedTown);
            HometownSettingFragment town =
                    (HometownSettingFragment) getSupportFragmentManager().findFragmentByTag("hometown_setting");
            if (town != null) {
                town.requestRefresh();
            }
        }
    }

    void handleMyMeterSetting(Intent intent) {
        if (endRequest(intent) == 0 && requestedMyMeter != null) {
            homeState.setSettings(requestedMyMeter);
            profileState.update(requestedMyMeter);
        }
    }

    void handleMeterSetting(Intent intent) {
        endRequest(intent);
    }

    void handleAppButtonSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            appButtonList.setSelectedPackage(requestedApp);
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
        endRequest(intent);
    }

    void handleMToolAltiSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            homeState.setDirty(requestedAltimeter);
            // watch tab: the altitude setting of face function 4100 reads the session's groups
            ServiceCommandA group = new ServiceCommandA();
            group.setAltiSettings(requestedAltimeter);
            sessionData.setGroups(new ServiceCommandA[] {group});
            AltimeterSettingFragment altimeter =
                    (AltimeterSettingFragment) getSupportFragmentManager().findFragmentByTag("altimeter_setting");
            if (altimeter != null) {
                altimeter.toggleAltimeter();
            }
        }
    }

    void handleCompassSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            homeState.setLoaded(requestedCompass);
            CompassSettingFragment compass =
                    (CompassSettingFragment) getSupportFragmentManager().findFragmentByTag("compass_setting");
            if (compass != null) {
                compass.refreshLocationState();
            }
        }
    }

    void handleRecordSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            profileState.setRecordEnabled(requestedRecord);
        }
    }

    void handleProfileSetting(Intent intent) {
        endRequest(intent);
    }

    // Button tab (button/, meter/ tool settings): the button data, the button setting screens and the tool settings.
    /**
     * The watch's tools, compass (loaded) and altimeter (dirty) flags, tide port and my-meter
     * setting, as the last button data gave them (a PartnerSettings value).
     */
    private final HomeState homeState = new HomeState();
    /** The apps the app button can start and the one it is set to (a PartnerSettings value). */
    private final AppButtonList appButtonList = new AppButtonList();
    /** The watch faces' settings (a PartnerSettings value); the altimeter setting of face function 4100 reads it. */
    private final SessionData sessionData = new SessionData();
    /**
     * The data callback through which the service answers data requests: the main screen's data
     * callback (SmartPlusTopActivity$2), which hands button data to handleButtonData and the app
     * list, item by item, to the app setting screen. Null until it is set.
     */
    ISmartPlusDataCallbackListener dataCallbackListener;
    /** Settings asked of the watch; each is stored once the watch accepted it. */
    private String requestedApp;
    private boolean requestedCompass;
    private boolean requestedAltimeter;
    private ServiceCommandI requestedMyMeter;

    public HomeState getHomeState() {
        return homeState;
    }

    public AppButtonList getAppButtonList() {
        return appButtonList;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    /**
     * The button page is about to read the list. It is kept current as the button data and the
     * app list arrive, so there is nothing left to take in.
     */
    public void updateAppButtonList() {
        AppLogger.logMethodStart();
    }

    /**
     * Asks the service for the button data (tools, flags, the app button); the answer comes to
     * handleButtonData through the data callback. Returns the request's result, -1 when it could
     * not be made.
     */
    @Override
    public int onNowTab() {
        AppLogger.logMethodStart();
        int result = -1;
        if (smartPlusService != null && dataCallbackListener != null) {
            try {
                result = smartPlusService.subscribeData(dataCallbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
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
     * the button page), 12545 compass, 12546 altimeter and 12548 My Meter (the tools' details).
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
            case 12546:
                fragment = AltimeterSettingFragment.newInstance(this, code);
                tag = "altimeter_setting";
                break;
            case 12548:
                fragment = MyMeterSettingFragment.newInstance(this);
                tag = "mymeter_setting";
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
    public int choose2(Boolean enable, Boolean use) {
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
        try {
            JSONObject json = new JSONObject(data);
            homeState.copyFrom(AppInfoParser.parseHomeState(json.getJSONObject("HomeState")));
            appButtonList.setButtons(AppInfoParser.parseAppList(json.getJSONObject("AppInfo")));
            profileState.update(AppInfoParser.parseProfile(json.getJSONObject("ProfileState")));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ButtonSettingFragment buttonSetting = findButtonSetting();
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
        Fragment main = getSupportFragmentManager().findFragmentByTag("main");
        if (main == null) {
            return null;
        }
        return (WatchFaceFragment) main.getChildFragmentManager().findFragmentByTag("watch_main");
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
