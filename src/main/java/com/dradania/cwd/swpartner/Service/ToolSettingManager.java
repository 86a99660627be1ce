/*
 * Singleton that coordinates tool and app button settings with the paired device. initialize must
 * run first: it stores the result callback, creates the HomeState and queues CallDefaultAppTask,
 * and startApp can later replace the callback. Outgoing requests are queued on TaskExecutor,
 * incoming app items go through appItemQueue, and button sequences are parsed here and finished by
 * ButtonSequenceTask. The callback, settings, appList, loadedSettings and sequenceMode fields are
 * package-visible state that those tasks read and write directly.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.Service.appdata.AppInfoParser;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandI;
import com.dradania.cwd.swpartner.Service.appdata.TextValue;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;
import com.dradania.cwd.swpartner.Service.appdata.UserProfile;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToolSettingManager {

    /**
     * notifyToolButtonSetting, notifyAppButtonSetting, SetToolListTask and ButtonSequenceTask's
     * success path call it directly, so initialize or startApp must have set it first.
     */
    ServiceResultCallback callback;
    ProfileState loadedSettings = null;
    /**
     * Created by initialize; while it is null applyUnitSettings returns -1 and sendButtonSequence
     * reports -1 at once.
     */
    HomeState settings;
    /**
     * Created on first use by whichever of parseSelectedPackage or AppItemReceiveTask runs first.
     */
    AppButtonList appList;

    private static ToolSettingManager instance = new ToolSettingManager();
    private ToolSettingManager(){
    }

    public static ToolSettingManager getInstance() {
        return instance;
    }

    /**
     * Taken from the ConfigStore given to initialize or loadToolSettings; a null argument keeps
     * the earlier one.
     */
    private ConfigStore dataStore = null;

    /**
     * Passed unchanged to onTideResult on success; failure paths report 1 instead.
     */
    int sequenceMode = 1;
    AppItemQueue appItemQueue = new AppItemQueue(this);

    /**
     * Builds three sections, ids, enabled flags and positions, each value followed by a colon and
     * each section closed by a slash, the format parseTools reads back. Example: tools (3, true,
     * 0) and (7, false, 1) give "3:7:/true:false:/0:1:/". A null array or element throws inside
     * the try and yields null, which setToolList treats as failure.
     */
    private String serializeTools(ToolItem[] tools) {
        DebugLog.traceExit();
        String ret = null;
        try {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < tools.length; i++) {
                data.append(tools[i].getToolId()).append(":");
            }
            data.append("/");

            for (int i = 0; i < tools.length; i++) {
                data.append(tools[i].isEnabled()).append(":");
            }
            data.append("/");

            for (int i = 0; i < tools.length; i++) {
                data.append(tools[i].getPosition()).append(":");
            }
            data.append("/");

            ret = data.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }

        DebugLog.traceExitWith(" ret" + ret);
        return ret;
    }

    /**
     * Reads the button settings from the preferences and the data store
     * and stores them in the HomeState.
     * @param ctx context
     */
    synchronized int applyUnitSettings(Context ctx) {
        DebugLog.traceExit();
        // Stays -1 when initialize has not created the HomeState; 0 means it was filled.
        int ret = -1;

        if (settings != null) {
            PreferenceStore  pref = PreferenceStore.getInstance(ctx);

            boolean flag = pref.getBoolean("sps_smartPlus", "sps_mag_setting", true);

            settings.setLoaded(flag);

            // The dirty flag comes from the ConfigStore's isEnabled, or true when no store has
            // been supplied.
            if (dataStore != null) {
                flag = dataStore.isEnabled();
            }else
            {
                DebugLog.debug(" mDataStore is null . return the Default Value of AltitudeFlag .");
                flag = true;
            }

            settings.setDirty( flag );

            // Falls back to the built-in default key when the preference is unset.
            String profile = PreferenceStore.getInstance(ctx).getString("sps_keyPortName", "sps_keyPortName", "tide_place3_264");

            settings.setProfile(new TextValue(profile));

            //Save the get-data to the HomeState
            int loaded = pref.getInt("sps_smartPlus", "sps_my_meter_center", 0);
            int sex = pref.getInt("sps_smartPlus", "sps_user_sex", 0);
            // Defaults apply when the user has stored nothing: sex 0, age 34, height 175, weight
            // 165, wrist 2; loadToolSettings reads the same keys with the same defaults.
            int age = pref.getInt("sps_smartPlus", "sps_user_age", 34);
            float height = pref.getFloat("sps_smartPlus", "sps_user_height", 175.0F);
            float weight = pref.getFloat("sps_smartPlus", "sps_user_weight", 165.0F);
            int hand = pref.getInt("sps_smartPlus", "sps_user_wristarm", 2);
            // Stays 0 when no ConfigStore has been supplied.
            int unit = 0;
            if(dataStore != null) {
                unit = dataStore.getUnit();
            }else
            {
                DebugLog.debug(" mDataStore is null . get the unitData with Default Value .");
            }

            DebugLog.debug(" ##UnitSetting (button)get." + unit);

            ServiceCommandI command = new ServiceCommandI(
                    loaded,
                    new UserProfile(sex, age, height, weight, hand),
                    unit);

            settings.setSettings(command);

            ret = 0;
        }

        DebugLog.traceEnterWith(" ret:" + ret);

        return ret;
    }

    /**
     * Reverses serializeTools: splits on slashes into ids, flags and positions, then each on
     * colons. split drops trailing empty strings, so "3:7:/true:false:/0:1:/" yields ids [3, 7].
     * The array length follows the ids; fewer than three sections, a non-number, or more flags or
     * positions than ids throws, and nothing is caught here.
     */
    private ToolItem[] parseTools(String parts) {
        DebugLog.traceExit();
        String[] items = parts.split("/", 0);
        String[] ids = items[0].split(":", 0);
        String[] onoffs = items[1].split(":", 0);
        String[] sequences = items[2].split(":", 0);

        ToolItem[] tools = new ToolItem[ids.length];
        for (int i = 0; i < ids.length; i++) {
            tools[i] = new ToolItem();
        }

        DebugLog.debug("partItems.len:" + items.length + " ids.len:"+ ids.length + " onoffs.len:"+onoffs.length);
        for (int i = 0; i < ids.length; i++) {
            tools[i].setToolId(Integer.parseInt(ids[i]));
            DebugLog.debug(" item[" + i + "] toolID=" + tools[i].getToolId()+ " toolName=" + tools[i].getTitleRes());
        }

        for (int i=0; i < onoffs.length; i++) {
            // Any text other than "true", ignoring case, becomes false.
            tools[i].setEnabled(Boolean.valueOf(onoffs[i]));
            DebugLog.debug(" item[" + i + "] Enable=" + tools[i].isEnabled());
        }

        for (int i = 0; i < sequences.length; i++) {
            tools[i].setPosition(Integer.parseInt(sequences[i]));
            DebugLog.debug(" item[" + i + "] Sequence=" + tools[i].getPosition() +" toolName="+tools[i].getTitleRes());
        }

        DebugLog.traceEnter();
        return tools;
    }

    /**
     * Returns 0 once the send is queued, not when it arrives; delivery failures come later through
     * onError from SetToolListTask. Returns -1 when serialization produced null.
     */
    public int setToolList(final Context ctx, ToolItem[] itemList) {
        DebugLog.traceExit();
        int ret = -1;
        String data = serializeTools(itemList);
        if (data != null) {
            TaskExecutor.getInstance().submit(new SetToolListTask(this, data, ctx));
            ret = 0;
        }
        DebugLog.traceEnterWith(" ret:" + ret);
        return ret;
    }

    public synchronized ProfileState loadToolSettings(Context ctx, ConfigStore mModel) {
        DebugLog.traceExit();
        try {
            // Replaced first with an empty ProfileState, so if a later step throws the caller gets
            // that empty object rather than the previous one.
            loadedSettings = new ProfileState();

            PreferenceStore pref = PreferenceStore.getInstance(ctx);

            int unit = 0;
            if(mModel != null) {
                unit = mModel.getUnit();
                dataStore = mModel;
            }else
            {
                DebugLog.debug(" dataStore is null. get the unit with Default Value");
            }

            int sex = pref.getInt("sps_smartPlus", "sps_user_sex", 0);
            int age = pref.getInt("sps_smartPlus", "sps_user_age", 34);
            float height = pref.getFloat("sps_smartPlus", "sps_user_height", 175.0F);
            float weight = pref.getFloat("sps_smartPlus", "sps_user_weight", 165.0F);
            int hand = pref.getInt("sps_smartPlus", "sps_user_wristarm", 2);
            UserProfile profile = new UserProfile(sex, age, height, weight, hand);
            profile.dumpProfile();

            boolean flag = RecordSettings.getInstance().loadRecordSetting(ctx);
            loadedSettings = new ProfileState(profile, unit, flag);
        } catch(Exception e) {
            e.printStackTrace();
        }

        DebugLog.traceEnter();
        return loadedSettings;
    }

    /**
     * Must come before the items: startReceive creates the buffer and clears the cancelled flag,
     * and items arriving while the buffer is null are dropped.
     */
    public void requestAppItems(int size) {
        appItemQueue.startReceive(size);
    }

    public void cancelAppItem(Context ctx) {
        DebugLog.debug("");
        // Set before the device is told, so items already in flight are discarded; only the next
        // requestAppItems clears it.
        appItemQueue.setCancelled(true);
        TaskExecutor.getInstance().submit(new CancelAppItemTask(this, ctx));
    }

    public void startApp(Context ctx, ServiceResultCallback listener) {
        DebugLog.debug("");
        callback = listener;
        TaskExecutor.getInstance().submit(new CallAppTask(this, ctx));
    }

    public void receiveAppItem(Context ctx, final String data) {
        appItemQueue.receiveItem(ctx, data);
    }

    /**
     * Shares the manager lock with applyUnitSettings and loadToolSettings. A null mModel keeps the
     * previous dataStore here, and CallDefaultAppTask then loads settings with unit 0.
     */
    public synchronized void initialize(ServiceResultCallback listener, final Context context, ConfigStore mModel, int sequenceKind) {
        DebugLog.debug("");
        callback = listener;
        settings = new HomeState();
        if(mModel!=null)
        {
            dataStore = mModel;
        }
        sequenceMode = sequenceKind;

        TaskExecutor.getInstance().submit(new CallDefaultAppTask(this, context, mModel));
    }

    public void notifyToolButtonSetting(final String data) {
        DebugLog.traceExit();
        // Success is reported through onError with code 0, under the same tag SetToolListTask uses
        // for -16 and -1.
        callback.onError("ToolButtonSetting", 0);
        DebugLog.traceEnter();
    }

    public void notifyAppButtonSetting() {
        DebugLog.traceExit();
        callback.onError("AppButtonSetting", 0);
        DebugLog.traceEnter();
    }

    public void selectApp(final Context context, final String packageName) {
        DebugLog.traceExit();
        // Ignored unless the text is non-empty and a callback is set; the chosen app is recorded
        // before the tool list is requested.
        if (!WearMessenger.isNullOrEmpty(packageName) && callback != null) {
            parseSelectedPackage(packageName);
            TaskExecutor.getInstance().submit(new GetToolListTask(this, context));
        }
    }

    /**
     * The argument is JSON text, not a bare package name. Invalid JSON changes nothing. If
     * AppInfoParser.parse throws, the entry stays null and a one-element array holding null is
     * still stored; if only the packageName lookup throws, the entry is kept but the selected
     * package is not updated.
     */
    public void parseSelectedPackage(final String packageName) {
        DebugLog.traceExit();
        try {
            JSONObject jsonObject = new JSONObject(packageName);
            if(appList==null)
            {
                appList = new AppButtonList();
            }
            AppEntry entry = null;
            try {
                entry = AppInfoParser.parse(jsonObject);
                appList.setSelectedPackage(jsonObject.getString("packageName"));

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.info(""+e.toString());
            }

            AppEntry[] xmlAppInfos = new AppEntry[1];
            xmlAppInfos[0] = entry;

            DebugLog.debug("  selectedPackageName = " +appList.getSelectedPackage());
            appList.setAppEntries(xmlAppInfos);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.info(e.toString());
        }
        DebugLog.traceEnter();
    }

    /**
     * Parses the button sequence and reports the result to the callback.
     * @param ctx context
     * @param data button sequence data
     */
    public void sendButtonSequence(final Context ctx, final String data) {
        // Tools are parsed on the calling thread, so malformed data throws to the caller before
        // anything is queued. Empty data or a missing HomeState reports -1 with mode 1.
        if (!WearMessenger.isNullOrEmpty(data) && settings != null) {
            settings.setTools(parseTools(data));

            TaskExecutor.getInstance().submit(new ButtonSequenceTask(this, ctx));
        }else
        {
            if(callback != null) {
                callback.onTideResult(-1, null, null, null, 1);
            }
        }
    }
}
