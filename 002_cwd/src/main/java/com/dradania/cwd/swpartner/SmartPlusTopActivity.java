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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen. It binds the phone service, shows the waiting screen until the service's
 * connection check finds the paired watch, and hosts the drawer screens and the shared dialogs.
 * Setting results come back as SmartPlus.CallBackAction broadcasts, which CallbackActionReceiver
 * hands to the handle method of their kind.
 */
public class SmartPlusTopActivity extends AppCompatActivity implements OnDrawerItemClickListener,
        RecordListener {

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
        endRequest(intent);
    }

    void handleButtonData(Intent intent) {
        endRequest(intent);
    }

    void handleColorSetting(Intent intent) {
        endRequest(intent);
    }

    void handleUseClockSetting(Intent intent) {
        endRequest(intent);
    }

    void handleSegmentSetting(Intent intent) {
        endRequest(intent);
    }

    void handleHomeSetting(Intent intent) {
        endRequest(intent);
    }

    void handleMyMeterSetting(Intent intent) {
        endRequest(intent);
    }

    void handleMeterSetting(Intent intent) {
        endRequest(intent);
    }

    void handleAppButtonSetting(Intent intent) {
        endRequest(intent);
    }

    void handleToolButtonSetting(Intent intent) {
        endRequest(intent);
    }

    void handleTideSetting(Intent intent) {
        endRequest(intent);
    }

    void handleMToolAltiSetting(Intent intent) {
        endRequest(intent);
    }

    void handleCompassSetting(Intent intent) {
        endRequest(intent);
    }

    void handleRecordSetting(Intent intent) {
        if (endRequest(intent) == 0) {
            profileState.setRecordEnabled(requestedRecord);
        }
    }

    void handleProfileSetting(Intent intent) {
        endRequest(intent);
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
