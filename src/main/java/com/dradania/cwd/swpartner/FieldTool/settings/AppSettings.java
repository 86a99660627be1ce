/*
 * Derives the ordered tool tags from a fixed id-to-name table, filtered by the wear service's
 * ToolItem when a service is given. It falls back to the whole table when there is no service or a
 * remote call fails. The last tool id is staged by saveLastToolId and written only by save, so the
 * two must be called in that order. The other getters return constants.
 */
package com.dradania.cwd.swpartner.FieldTool.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.ToolItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Field Tool's settings (AppState.LayoutReadyListener.settings): the tools by id (the ids of
 * the phone's tool button setting: 0 compass, 1 altimeter, 2 barometer, 3 daylight, 4 tide graph, 5
 * my meter) and their names, which are the pages' tags; the tools that the watch service lists; the
 * last tool shown, kept in the preferences "ft_settings"; the extras of an intent that opens a
 * tool; the inactivity timer that returns to the watch face.
 */
public class AppSettings {
    private static final String PREFS = "ft_settings";
    private static final String LAST_TOOL_ID = "last_tool_id";
    /**
     * A LinkedHashMap keeps insertion order, so values() and the fallback list come out in id
     * order 0 to 5.
     */
    private static final Map<Integer, String> TOOL_NAMES = new LinkedHashMap<>();

    static {
        TOOL_NAMES.put(0, "compass");
        TOOL_NAMES.put(1, "altimeter");
        TOOL_NAMES.put(2, "barometer");
        TOOL_NAMES.put(3, "daylight");
        TOOL_NAMES.put(4, "tidegraph");
        TOOL_NAMES.put(5, "myself");
    }

    private SharedPreferences.Editor pending;

    public int getDefaultToolId() {
        return 0;
    }

    /** The first view of a tool. */
    public int getDefaultToolIndex() {
        return 0;
    }

    public Map<Integer, String> getToolNames() {
        return TOOL_NAMES;
    }

    /** The id of the tool of that name, -1 for none. */
    public int getToolId(String tag) {
        // This is a linear scan where the first matching name wins. A null tag matches nothing,
        // because equals is called on the stored name.
        for (Map.Entry<Integer, String> tool : TOOL_NAMES.entrySet()) {
            if (tool.getValue().equals(tag)) {
                return tool.getKey();
            }
        }
        return -1;
    }

    /**
     * The names of the tools that are on, in the order the phone set (the watch service's tool
     * list); my meter is left out while the watch service does not offer it (status 3: the phone's
     * log setting is off). Without the service, all tools in id order.
     */
    public List<String> getToolTags(ISmartPlusWearService wearService) {
        List<String> tags = new ArrayList<>();
        try {
            if (wearService != null) {
                ToolItem tools = wearService.getToolItem();
                // Walks the service's arrays by position, and reads enabled and statuses at the
                // same index as ids.
                for (int position = 0; position < tools.ids.length; position++) {
                    String name = TOOL_NAMES.get(tools.ids[position]);
                    // A disabled entry, an unknown id or a repeated name is skipped, so the result
                    // keeps the service's order with each tool listed at most once.
                    if (tools.enabled[position] && name != null && !tags.contains(name)
                            && !(tools.ids[position] == 5 && tools.statuses[position] == 3)) {
                        tags.add(name);
                    }
                }
                // With a service, the method returns here even when the list is empty. The
                // fallback below is reached only without a service or after a RemoteException.
                return tags;
            }
        } catch (RemoteException e) {
            // Clearing drops any tags added before the remote call failed, so the fallback list
            // holds no duplicates.
            tags.clear();
        }
        tags.addAll(TOOL_NAMES.values());
        return tags;
    }

    /** The name of the tool with that id when it is listed, else of the first listed tool. */
    public String getToolTag(int toolId, ISmartPlusWearService wearService) {
        List<String> tags = getToolTags(wearService);
        String name = TOOL_NAMES.get(toolId);
        // && binds before ||. Examples: if id 1 is listed, the result is "altimeter". If id 1 is
        // unlisted and the tags are [compass, tidegraph], the result is "compass". If the list is
        // empty, the result is the id's own name, or "compass" for an unknown id.
        if (name != null && tags.contains(name) || tags.isEmpty()) {
            return name != null ? name : TOOL_NAMES.get(getDefaultToolId());
        }
        return tags.get(0);
    }

    public int getLastToolId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(LAST_TOOL_ID, getDefaultToolId());
    }

    /** Kept until save(). */
    public void saveLastToolId(Context context, int toolId) {
        // Each call replaces the staged editor, so only the latest id reaches save and an earlier
        // unapplied editor is dropped.
        pending = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(LAST_TOOL_ID, toolId);
    }

    public void save() {
        // With nothing staged, save does nothing. After applying, pending is cleared so that a
        // second save writes nothing.
        if (pending != null) {
            pending.apply();
            pending = null;
        }
    }

    public String getToolIdExtraKey() {
        return "com.dradania.cwd.swpartner.FieldTool.TOOL_ID";
    }

    public String getToolIndexExtraKey() {
        return "com.dradania.cwd.swpartner.FieldTool.TOOL_INDEX";
    }

    /** The package of the watch service. */
    public String getServicePackage() {
        return "com.dradania.cwd.swpartner";
    }

    /** Without a key or a touch for this long (ms), the Field Tool returns to the watch face. */
    public long getTimerDelay() {
        return 60000L;
    }

    /** ... and again after each further interval (ms) that it stays open. */
    public long getTimerInterval() {
        return 60000L;
    }

    /** A swipe is under way; the settings keep nothing of it. */
    public void onSwipe() {
    }
}
