/*
 * A static utility: each model has one method that builds a JSONObject or JSONArray with org.json
 * and one that reads it back through the required getters, so a missing key or wrong type throws
 * JSONException. The top-level builders compose the per-model ones: buttonToJson calls
 * homeStateToJson, toJson and profileToJson, and homeStateToJson writes the tools and calls
 * myMeterToJson. Writers and readers must use the same key names, since nothing else ties them
 * together.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dradania.cwd.swpartner.Service.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * JSON codec between the strings that cross ISmartPlusService and the models.
 *
 * An app is {"appName", "packageName" (flattened component), "icon" (optional, Base64 PNG)}, the
 * keys in which the watch sends its items. Every other model is an object whose keys are the
 * model's member names:
 * AppButtonList {"appEntries": [app], "selectedPackage"};
 * UserProfile {"gender", "age", "height", "weight", "fitArm"};
 * ProfileState {"userProfile", "unit", "recordEnabled"};
 * ServiceCommandI {"myMeterKind", "userProfile", "unitType"};
 * ToolItem {"toolId", "position", "enabled"};
 * HomeState {"tools": [ToolItem], "loaded", "dirty", "profile" (text),
 * "settings" (ServiceCommandI), "enabled"};
 * MeterInfo {"watchfaceId", "firstMeter", "secondMeter", "thirdMeter"};
 * FaceColorSetting {"faceId", "colorId"}; ServiceCommandA {"watchFaceId", "altiSettings"};
 * LabelValue {"label"}; TextValue {"text"};
 * SessionData {"maxItems", "items", "entries", "labels", "groups", "texts", "level"}.
 *
 * The service's replies wrap these under the class name: button data
 * {"HomeState", "AppInfo" (AppButtonList), "ProfileState"}, now data {"ProfileState"}, watch data
 * {"SessionData", "ProfileState"}; an app-list item is {"AppInfo": AppButtonList}. The values the
 * screens pass to execute are the bare objects: TextValue for the tide point, a ToolItem array for
 * the tool buttons, ProfileState, FaceColorSetting, MeterInfo and ServiceCommandI.
 */
public final class AppInfoParser {

    /**
     * No instances; every member is static.
     */
    private AppInfoParser() {
    }

    /**
     * One app as the watch sends it. "appName" and "packageName" are required; a missing key
     * throws JSONException. An icon that does not decode is left out.
     */
    public static AppEntry parse(JSONObject object) throws JSONException {
        Bitmap icon = null;
        // optString with a default of "" treats a missing icon and an empty one alike, as no icon.
        String iconText = object.optString("icon", "");
        if (iconText.length() > 0) {
            try {
                // Base64 rejects bad text with IllegalArgumentException, caught below; bytes that
                // are not an image make decodeByteArray return null, so the entry also ends up
                // without an icon.
                byte[] bytes = Base64.decode(iconText, Base64.DEFAULT);
                icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                DebugLog.debug("icon is not Base64 : " + e);
            }
        }
        // A missing appName or packageName throws here, even when the icon decoded.
        return new AppEntry(object.getString("appName"), object.getString("packageName"), icon);
    }

    /**
     * Null entries, as ToolSettingManager leaves after a failed parse, are left out.
     */
    public static JSONObject toJson(AppButtonList list) throws JSONException {
        JSONArray apps = new JSONArray();
        // getAppEntries must not be null; a fresh AppButtonList starts with an empty array and
        // gives "appEntries": [].
        for (AppEntry entry : list.getAppEntries()) {
            if (entry != null) {
                apps.put(appToJson(entry));
            }
        }
        JSONObject json = new JSONObject();
        json.put("appEntries", apps);
        String selected = list.getSelectedPackage();
        // A null selection is written as "", matching what parseAppList returns for a missing key.
        json.put("selectedPackage", selected == null ? "" : selected);
        return json;
    }

    /**
     * Inverse of toJson. A missing "selectedPackage" gives an empty selection.
     */
    public static AppButtonList parseAppList(JSONObject object) throws JSONException {
        // "appEntries" is required, unlike "selectedPackage", and one entry that fails parse fails
        // the whole list.
        JSONArray apps = object.getJSONArray("appEntries");
        AppEntry[] entries = new AppEntry[apps.length()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = parse(apps.getJSONObject(i));
        }
        return new AppButtonList(entries, object.optString("selectedPackage", ""));
    }

    public static JSONObject buttonToJson(HomeState homeState, AppButtonList list,
                                          ProfileState profile) throws JSONException {
        // Nothing is caught here, unlike in nowToJson: the first part that throws stops the build,
        // and the caller gets the JSONException.
        JSONObject top = new JSONObject();
        top.put("HomeState", homeStateToJson(homeState));
        top.put("AppInfo", toJson(list));
        top.put("ProfileState", profileToJson(profile));
        return top;
    }

    /**
     * Never throws: a value JSON refuses (a NaN height, say) is logged and the object built so
     * far is returned.
     */
    public static JSONObject nowToJson(ProfileState profile) {
        JSONObject top = new JSONObject();
        try {
            top.put("ProfileState", profileToJson(profile));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return top;
    }

    /**
     * Never throws, as nowToJson.
     */
    public static JSONObject watchToJson(SessionData session, ProfileState profile) {
        JSONObject top = new JSONObject();
        try {
            // If SessionData fails, ProfileState is never added and the returned object is empty.
            top.put("SessionData", sessionToJson(session));
            top.put("ProfileState", profileToJson(profile));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return top;
    }

    /**
     * The tide point is a TextValue; its text is the port name.
     */
    public static String parseTidePoint(JSONObject object) throws JSONException {
        // A missing "text" throws JSONException; an empty port name comes back as "".
        return object.getString("text");
    }

    /** The tide point as the screens pass it to execute: the inverse of parseTidePoint. */
    public static JSONObject tidePointToJson(TextValue point) throws JSONException {
        JSONObject json = new JSONObject();
        // A null text leaves the key out, since org.json's put with null removes it, and
        // parseTidePoint then throws on that object.
        json.put("text", point.getText());
        return json;
    }

    public static ToolItem[] parseToolButtons(JSONArray array) throws JSONException {
        // Every tool object needs all three keys; {"toolId":4,"position":2,"enabled":true} becomes
        // a ToolItem with id 4 at position 2, switched on.
        ToolItem[] tools = new ToolItem[array.length()];
        for (int i = 0; i < tools.length; i++) {
            JSONObject object = array.getJSONObject(i);
            tools[i] = new ToolItem();
            tools[i].setToolId(object.getInt("toolId"));
            tools[i].setPosition(object.getInt("position"));
            tools[i].setEnabled(object.getBoolean("enabled"));
        }
        return tools;
    }

    /**
     * Inverse of parseToolButtons: the value the tool button screen passes to execute.
     */
    public static JSONArray toolButtonsToJson(ToolItem[] tools) throws JSONException {
        JSONArray array = new JSONArray();
        // The array and each of its entries must be non-null.
        for (ToolItem tool : tools) {
            JSONObject json = new JSONObject();
            json.put("toolId", tool.getToolId());
            json.put("position", tool.getPosition());
            json.put("enabled", tool.isEnabled());
            array.put(json);
        }
        return array;
    }

    /**
     * The "HomeState" of the button data: the tools, the compass (loaded) and altimeter (dirty)
     * flags, the tide port and the my-meter setting.
     */
    public static HomeState parseHomeState(JSONObject object) throws JSONException {
        HomeState state = new HomeState();
        // The keys are read in the order homeStateToJson writes them, and all six are required.
        state.setTools(parseToolButtons(object.getJSONArray("tools")));
        state.setLoaded(object.getBoolean("loaded"));
        state.setDirty(object.getBoolean("dirty"));
        // The profile travels as a bare string and is wrapped back into a TextValue here.
        state.setProfile(new TextValue(object.getString("profile")));
        state.setSettings(parseMyMeter(object.getJSONObject("settings")));
        state.setEnabled(object.getBoolean("enabled"));
        return state;
    }

    public static ProfileState parseProfile(JSONObject object) throws JSONException {
        // userProfile is a nested object; if it is missing, this throws before unit and
        // recordEnabled are read.
        return new ProfileState(parseUserProfile(object.getJSONObject("userProfile")),
                object.getInt("unit"), object.getBoolean("recordEnabled"));
    }

    public static FaceColorSetting parseWatchColor(JSONObject object) throws JSONException {
        return new FaceColorSetting(object.getInt("faceId"), object.getInt("colorId"));
    }

    public static MeterInfo parseWatchMeter(JSONObject object) throws JSONException {
        return new MeterInfo(object.getInt("watchfaceId"), object.getInt("firstMeter"),
                object.getInt("secondMeter"), object.getInt("thirdMeter"));
    }

    // Watch tab: the face settings the screens send, and the watch data they show.
    public static JSONObject watchColorToJson(FaceColorSetting setting) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("faceId", setting.getFaceId());
        json.put("colorId", setting.getColorId());
        return json;
    }

    public static JSONObject watchMeterToJson(MeterInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("watchfaceId", info.getWatchfaceId());
        json.put("firstMeter", info.getFirstMeter());
        json.put("secondMeter", info.getSecondMeter());
        json.put("thirdMeter", info.getThirdMeter());
        return json;
    }

    /**
     * The "SessionData" of watch data, as sessionToJson writes it.
     */
    public static SessionData parseSession(JSONObject object) throws JSONException {
        // Five arrays, each required even when empty, are read in the order sessionToJson writes
        // them, then maxItems and level.
        JSONArray array = object.getJSONArray("items");
        MeterInfo[] items = new MeterInfo[array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = parseWatchMeter(array.getJSONObject(i));
        }
        array = object.getJSONArray("entries");
        FaceColorSetting[] entries = new FaceColorSetting[array.length()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = parseWatchColor(array.getJSONObject(i));
        }
        array = object.getJSONArray("labels");
        LabelValue[] labels = new LabelValue[array.length()];
        for (int i = 0; i < labels.length; i++) {
            // Labels are objects with a single "label" key, not bare strings.
            labels[i] = new LabelValue(array.getJSONObject(i).getString("label"));
        }
        array = object.getJSONArray("groups");
        ServiceCommandA[] groups = new ServiceCommandA[array.length()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new ServiceCommandA();
            groups[i].setWatchFaceId(array.getJSONObject(i).getInt("watchFaceId"));
            groups[i].setAltiSettings(array.getJSONObject(i).getBoolean("altiSettings"));
        }
        array = object.getJSONArray("texts");
        TextValue[] texts = new TextValue[array.length()];
        for (int i = 0; i < texts.length; i++) {
            // Each text is a TextValue object and is read through parseTidePoint, since both use
            // the "text" key.
            texts[i] = new TextValue(parseTidePoint(array.getJSONObject(i)));
        }
        return new SessionData(object.getInt("maxItems"), items, entries, labels, groups, texts,
                object.getInt("level"));
    }

    public static ServiceCommandI parseMyMeter(JSONObject object) throws JSONException {
        return new ServiceCommandI(object.getInt("myMeterKind"),
                parseUserProfile(object.getJSONObject("userProfile")), object.getInt("unitType"));
    }

    private static JSONObject appToJson(AppEntry entry) throws JSONException {
        JSONObject json = new JSONObject();
        // A null label or component leaves that key out, and parse then rejects the entry.
        json.put("appName", entry.getLabel());
        json.put("packageName", entry.getFlattenedComponentName());
        if (entry.getIcon() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 is ignored; the bytes become Base64 without
            // line breaks, which parse's DEFAULT decoding also accepts.
            entry.getIcon().compress(Bitmap.CompressFormat.PNG, 100, out);
            json.put("icon", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        return json;
    }

    private static JSONObject userProfileToJson(UserProfile profile) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("gender", profile.getGender());
        json.put("age", profile.getAge());
        // The float is widened to double for JSONObject.put, so 170.1f is written as
        // 170.10000610351562, and parseUserProfile narrows it back to the same float. NaN or
        // infinite values make put throw JSONException.
        json.put("height", (double) profile.getHeight());
        json.put("weight", (double) profile.getWeight());
        json.put("fitArm", profile.getFitArm());
        return json;
    }

    private static UserProfile parseUserProfile(JSONObject object) throws JSONException {
        return new UserProfile(object.getInt("gender"), object.getInt("age"),
                (float) object.getDouble("height"), (float) object.getDouble("weight"),
                object.getInt("fitArm"));
    }

    public static JSONObject profileToJson(ProfileState profile) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userProfile", userProfileToJson(profile.getUserProfile()));
        json.put("unit", profile.getUnit());
        json.put("recordEnabled", profile.isRecordEnabled());
        return json;
    }

    public static JSONObject myMeterToJson(ServiceCommandI command) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("myMeterKind", command.getMyMeterKind());
        // The profile is nested the same way as in profileToJson, so parseMyMeter can reuse
        // parseUserProfile.
        json.put("userProfile", userProfileToJson(command.getUserProfile()));
        json.put("unitType", command.getUnitType());
        return json;
    }

    private static JSONObject homeStateToJson(HomeState state) throws JSONException {
        JSONArray tools = new JSONArray();
        // Tools are written with the same keys as toolButtonsToJson, which is what
        // parseToolButtons expects inside parseHomeState.
        for (ToolItem tool : state.getTools()) {
            JSONObject json = new JSONObject();
            json.put("toolId", tool.getToolId());
            json.put("position", tool.getPosition());
            json.put("enabled", tool.isEnabled());
            tools.put(json);
        }
        JSONObject json = new JSONObject();
        json.put("tools", tools);
        json.put("loaded", state.isLoaded());
        json.put("dirty", state.isDirty());
        // Only the TextValue's text is written, so "profile" is a plain string here, while
        // "settings" is a nested object.
        json.put("profile", state.getProfile().getText());
        json.put("settings", myMeterToJson(state.getSettings()));
        json.put("enabled", state.isEnabled());
        return json;
    }

    private static JSONObject sessionToJson(SessionData session) throws JSONException {
        JSONArray items = new JSONArray();
        // Each array below uses the keys of its model's own parser, so parseSession can read the
        // entries with parseWatchMeter, parseWatchColor and parseTidePoint.
        for (MeterInfo item : session.getItems()) {
            JSONObject json = new JSONObject();
            json.put("watchfaceId", item.getWatchfaceId());
            json.put("firstMeter", item.getFirstMeter());
            json.put("secondMeter", item.getSecondMeter());
            json.put("thirdMeter", item.getThirdMeter());
            items.put(json);
        }
        JSONArray entries = new JSONArray();
        for (FaceColorSetting entry : session.getEntries()) {
            JSONObject json = new JSONObject();
            json.put("faceId", entry.getFaceId());
            json.put("colorId", entry.getColorId());
            entries.put(json);
        }
        JSONArray labels = new JSONArray();
        for (LabelValue label : session.getLabels()) {
            // JSONObject.put returns the object itself, so each label becomes {"label": ...} in a
            // single expression.
            labels.put(new JSONObject().put("label", label.getLabel()));
        }
        JSONArray groups = new JSONArray();
        for (ServiceCommandA group : session.getGroups()) {
            JSONObject json = new JSONObject();
            json.put("watchFaceId", group.getWatchFaceId());
            // altiSettings is written as getAltiSettings returns it, and parseSession reads it
            // back with getBoolean.
            json.put("altiSettings", group.getAltiSettings());
            groups.put(json);
        }
        JSONArray texts = new JSONArray();
        for (TextValue text : session.getTexts()) {
            texts.put(new JSONObject().put("text", text.getText()));
        }
        JSONObject json = new JSONObject();
        json.put("maxItems", session.getMaxItems());
        json.put("items", items);
        json.put("entries", entries);
        json.put("labels", labels);
        json.put("groups", groups);
        json.put("texts", texts);
        json.put("level", session.getLevel());
        return json;
    }
}
