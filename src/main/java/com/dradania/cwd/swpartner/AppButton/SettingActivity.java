/*
 * Lets the user pick which launchable app the app button opens, listing the watch's launcher
 * activities minus fixed exclusions. onCreate starts and binds the app's main service, and the
 * bound interface, held in wearService, supplies the current setting and the flag that governs
 * system-app exclusion, and receives the new choice on click. showAppList sets up the list screen
 * and calls updateSelection with init true, which loads, filters and sorts apps and puts the
 * current one first. Later clicks call it with init false to move only the selected flags, and
 * each call ends with notifyDataSetChanged on the adapter.
 */
package com.dradania.cwd.swpartner.AppButton;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WearableListView;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.SmartPlusWearMainService;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for choosing the app assigned to the app button.
 *
 */
public class SettingActivity extends WearableActivity implements WearableListView.ClickListener, WearableListView.OnScrollListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Exact package and activity-class pairs that are never offered; isExcluded needs both halves
     * to match, so another activity of the same package still appears.
     */
    private static final String[][] excludedActivities = {
            {"com.dradania.cwd.swpartner", "com.dradania.cwd.swpartner.FieldTool.MainActivity"},
            {"com.dradania.cwd.swpartner", "com.dradania.cwd.swpartner.AppButton.SettingActivity"},
            {"com.google.android.apps.wearable.phone",
                    "com.google.android.clockwork.phone.dialer.DialerLauncherActivity"}
    };

    /**
     * Package and version-code pairs compared as strings, so an app is hidden only at that exact
     * version code: jp.co.yamap at version code 1 is hidden, but at version code 2 it is listed.
     */
    private static final String[][] excludedVersionedApps = {
            {"jp.or.jwa.gouutanchiki.android", "2090002"},
            {"jp.co.yamap", "1"},
            {"com.augmentra.viewranger.android", "1"},
            {"com.fitnesskeeper.runkeeper.pro", "1"},
            {"com.acmeaom.android.myradar", "1"},
            {"jp.co.cybird.apps.sports.namiinfo", "1"}
    };

    /**
     * Package and activity pairs hidden only while isPsAvailable returns false.
     */
    private static final String[][] excludedSystemApps = {
            {"com.google.android.wearable.app",
                    "com.google.android.clockwork.watchfaces.communication.wear.UpdaterActivity"},
            {"com.google.android.gms", "com.google.android.gms.mdm.RingMyPhoneActivity"},
            {"com.google.android.wearable.reminders", "com.google.android.wearable.reminders.MainActivity"}
    };

    // for ListView
    WearableListView appList;
    /**
     * Rows the adapter shows; they are rebuilt on init, and otherwise only their selected flags
     * change, so order and size stay fixed between clicks.
     */
    private List appItems;
    private BroadcastReceiver receiver = null;
    AppButtonAdapter adapter = new AppButtonAdapter(this, (byte) 0);
    /**
     * Set by updateSelection to the first row's app name only while still null; later calls leave
     * it alone.
     */
    String selectedPackage = null;
    TextView titleView;

    /**
     * Used for both bindService and unbindService; while wearService is null, the methods that
     * read it fall back to defaults.
     */
    private ServiceConnection serviceConnection = new AppButtonServiceConnection(this);
    ISmartPlusWearService wearService;

    /**
     * Queries every MAIN/LAUNCHER activity, drops excluded ones and returns items whose appPackage
     * is the flattened component, e.g. "a.b/a.b.Main", sorted by AppButtonItemComparator; a null
     * query result gives an empty list.
     */
    private List loadLaunchableApps(Context context) {
        AppLog.enter();

        List items = new ArrayList();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> ril = pm.queryIntentActivities(intent, 0);

        if (ril != null) {
            for (ResolveInfo resolveInfo : ril) {
                try {
                    // The version code feeds the versioned exclusion list; if this lookup or any
                    // later step throws, the catch below drops only this entry and the loop goes
                    // on.
                    int versionCode = pm.getPackageInfo(resolveInfo.activityInfo.packageName, 0).versionCode;
                    if (!isExcluded(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, Integer
                            .toString(versionCode))) {
                        AppButtonItem appButtonItem = new AppButtonItem();
                        String name = (String) resolveInfo.loadLabel(pm);
                        // Keeping package and class in one string tells apart two launcher
                        // activities of the same package and lets the choice be stored as a single
                        // value.
                        String cls =
                                new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                                        .flattenToString();
                        appButtonItem.appName = name;
                        appButtonItem.appPackage = cls;
                        items.add(appButtonItem);
                    } else {
                        AppLog.verbose("Discover Tool App");
                    }
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
            int index = 0;
            for (Iterator it = items.iterator(); it.hasNext(); index++) {
                AppButtonItem appButtonItem = (AppButtonItem) it.next();
                AppLog.verbose("before sort index:" + index + ":" + appButtonItem.appName);
            }
            // The loops before and after the sort only log the order the comparator produces.
            Collections.sort(items, new AppButtonItemComparator());
            index = 0;
            for (Iterator it2 = items.iterator(); it2.hasNext(); index++) {
                AppButtonItem appButtonItem = (AppButtonItem) it2.next();
                AppLog.verbose("after sort index:" + index + ":" + appButtonItem.appName);
            }
        }

        AppLog.exit();
        return items;
    }

    /**
     * Builds the app list screen and selects the currently set app.
     */
    static void showAppList(SettingActivity activity) {
        activity.setContentView(R.layout.app_button_setting_activity);
        activity.titleView = (TextView) activity.findViewById(R.id.app_button_setting_title);
        activity.titleView.setText(R.string.cs_select_app);
        activity.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        activity.appList = (WearableListView) activity.findViewById(R.id.app_button_setting_item);
        activity.appList.setHasFixedSize(true);
        activity.appList.setClickListener(activity);
        activity.appList.addOnScrollListener(activity);
        activity.appList.getViewTreeObserver().addOnGlobalLayoutListener(activity);
        activity.appList.setAdapter(activity.adapter);
        // The setting comes from the bound service; with no service it is "", which matches no
        // row, so nothing is selected or moved up.
        String settingPackage = activity.getSettingPackage();
        activity.updateSelection(settingPackage, true);
        AppLog.info("settingAppPackage:" + settingPackage);
    }

    /**
     *
     * @param appPkgName what user select
     * @param init      for initialize
     */
    final void updateSelection(String appPkgName, boolean init) {
        // The init path reloads the app list; appPkgName must be non-null here and below, since
        // equals is called on it.
        if (init) {
            appItems = new ArrayList();
            List items = loadLaunchableApps(this);

            // Placeholder whose selected flag records whether any row matched appPkgName.
            AppButtonItem selectedItem = new AppButtonItem();

            for (int i = 0; i < items.size(); i++) {
                AppButtonItem appButtonItem = new AppButtonItem();
                appButtonItem.appName = ((AppButtonItem) items.get(i)).appName;
                appButtonItem.appPackage = ((AppButtonItem) items.get(i)).appPackage;
                // The matching row is skipped by the loop and inserted at index 0 afterwards, e.g.
                // sorted apps A, B, C with B set give B, A, C.
                if (appPkgName.equals(appButtonItem.appPackage)) {
                    appButtonItem.selected = true;
                    selectedItem.appName = ((AppButtonItem) items.get(i)).appName;
                    selectedItem.appPackage = ((AppButtonItem) items.get(i)).appPackage;
                    selectedItem.selected = true;
                } else {
                    appItems.add(appButtonItem);
                }
            }
            // The app button's app leads the list; with none listed (the default, Field Tool, is
            // left out of it) no empty row is added.
            if (selectedItem.selected) {
                appItems.add(0, selectedItem);
            }
        } else {

            // Non-init path with the same rows and only the flags changing; a package not in the
            // list clears every flag.
            for (int i = 0; i < appItems.size(); i++) {
                AppButtonItem appButtonItem = (AppButtonItem) appItems.get(i);
                if (appPkgName.equals(appButtonItem.appPackage)) {
                    appButtonItem.selected = true;
                } else {
                    appButtonItem.selected = false;
                }
            }
        }

        AppButtonAdapter listAdapter = adapter;
        listAdapter.items = appItems;
        // Defaults selectedPackage to the first row's name only on the first non-empty load.
        if (listAdapter.activity.selectedPackage == null && !appItems.isEmpty()) {
            listAdapter.activity.selectedPackage = ((AppButtonItem) listAdapter.items.get(0)).appName;
        }
        // notify the list that its data changed
        adapter.notifyDataSetChanged();
    }


    /**
     * Returns true when the activity matches any of the three lists; each later list is checked
     * only if the earlier ones miss, and the system list only when isPsAvailable, itself a service
     * call, returns false.
     */
    private boolean isExcluded(String packageName, String className, String versionCode) {
        boolean isExclusion = false;

        for (String[] pkgClassSet : excludedActivities) {
            if (pkgClassSet[0].equals(packageName) && pkgClassSet[1].equals(className)) {
                isExclusion = true;
            }
        }

        if (!isExclusion) {
            for (String[] pkgClassSet : excludedVersionedApps) {
                if (pkgClassSet[0].equals(packageName) && pkgClassSet[1].equals(versionCode)) {
                    isExclusion = true;
                }
            }
        }

        // The system apps are excluded only while PS is not available.
        if (!isExclusion && !isPsAvailable()) {
            for (String[] pkgWithActivity : excludedSystemApps) {
                if (pkgWithActivity[0].equals(packageName) && pkgWithActivity[1].equals(className)) {
                    isExclusion = true;
                }
            }
        }
        AppLog.verbose(" is exclusionApp : " + isExclusion + "  package : " + packageName + " activity : " + className
                + " VerCode " + versionCode);
        return isExclusion;
    }

    /**
     * Returns the app-button setting via the service's getSerialNumber call, or "" when unbound or
     * when the call throws RemoteException.
     */
    final String getSettingPackage() {
        String SettingApp = "";
        if (wearService != null) {
            try {
                SettingApp = wearService.getSerialNumber();
            } catch (RemoteException rex) {
                rex.getStackTrace();
            }
        }
        AppLog.verbose("String App : " + SettingApp);
        return SettingApp;
    }

    /**
     * Defaults to true when unbound or on RemoteException, which keeps the system apps listed.
     */
    private boolean isPsAvailable() {
        AppLog.enter();
        boolean ret = true;

        if (wearService != null) {

            try {
                ret = wearService.isAlarmOn();
            } catch (RemoteException e) {
                AppLog.error(e.getMessage());
            }
        }
        AppLog.notice("getIsPSAvailable :" + ret);
        return ret;
    }


    @Override
    public final void onScroll(int i) {
    }

    @Override
    @Deprecated
    public final void onAbsoluteScrollChange(int i) {
        // Moves the title up with the list but never down: a scroll of 30 gives -30, while -10
        // gives 0.
        float newTransY = Math.min(-i, 0);
        titleView.setTranslationY(newTransY);
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        AppLog.enter();
        // The holder comes from the adapter, so the cast relies on it creating AppButtonViewHolder
        // instances.
        AppButtonItem appButtonItem = ((AppButtonViewHolder) viewHolder).itemLayout.item;
        AppLog.warn("onClick: appButtonItem.appName:" + appButtonItem.appName + ", appButtonItem.appPackage:"
                + appButtonItem.appPackage);
        String packageName = appButtonItem.appPackage;
        AppLog.debug("packageName:" + packageName);
        // Saves the choice through setWatchFaceName; with no service nothing is saved, yet the
        // selection still moves on screen.
        if (wearService != null) {
            try {
                wearService.setWatchFaceName(packageName);

            } catch (RemoteException rex) {
                AppLog.error(rex.getMessage());
                AppLog.exception(rex);
            }
        }
        AppLog.exit();
        // A non-init update keeps row order, so the chosen row is flagged where it stands rather
        // than moved to the top.
        updateSelection(appButtonItem.appPackage, false);
        AppLog.exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.enter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_setting_main_activity);

        AppLog.enter();
        // A started service keeps running after this activity unbinds; with BIND_AUTO_CREATE alone
        // its life would end with the binding.
        startService(new Intent(this, SmartPlusWearMainService.class));
        // Binds by the interface's class name, restricted with setPackage to this app's package as
        // implicit service intents require.
        Intent intent = new Intent(ISmartPlusWearService.class.getName());
        intent.setPackage("com.dradania.cwd.swpartner");
        // Bound through the application context to match the unbind in onDestroy; result only logs
        // whether the bind request was accepted.
        boolean result = getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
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
        AppLog.exit();
    }

    @Override
    protected void onStop() {
        AppLog.enter();
        super.onStop();
        // Finishing on stop closes the screen whenever it leaves view, so onDestroy unbinds and
        // the next launch rebuilds the list.
        finish();
        AppLog.exit();
    }
    @Override
    public void onGlobalLayout() {
    }
}
