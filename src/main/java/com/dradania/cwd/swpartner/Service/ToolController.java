/*
 * The tool-button list is kept as one string, read from preferences once and then served from a
 * static cache that save replaces and release clears. getToolStatus and getToolItem split it on
 * "/" into ids, flags and positions, then on ":" into entries matched by index, so entry i of each
 * list describes the same tool.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

/**
 * The tools of the watch's tool button (ids 0 compass, 1 altimeter, 2 barometer, 3 daylight, 4 tide,
 * 5 my meter) in the order and with the on/off state that the phone set, kept in "sps_smartPlus" in
 * the phone's own form "ids:/flags:/positions:/" (ToolSettingManager.serializeTools).
 */
final class ToolController {
    /**
     * Java's split drops trailing empty strings, so the closing "/" and ":" add no entries and
     * each list yields exactly six values.
     */
    static final String DEFAULT_TOOLS = "0:1:2:3:4:5:/true:true:true:true:true:true:/0:1:2:3:4:5:/";
    private static ToolController instance = new ToolController();
    private static String cached;
    int mode;

    static ToolController getInstance() {
        return instance;
    }

    /**
     * Preferences are read only on the first call after process start or release; later calls
     * return the cached string.
     */
    static synchronized String load(Context context) {
        if (cached == null) {
            cached = context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getString("sps_tool_list", DEFAULT_TOOLS);
        }
        return cached;
    }

    static synchronized void save(Context context, String tools) {
        // apply writes in the background, and setting the cache right after it lets the next load
        // return the new list at once.
        context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putString("sps_tool_list", tools).apply();
        cached = tools;
    }

    static synchronized void release() {
        cached = null;
    }

    /** Whether the tool with this id is on. */
    static boolean getToolStatus(Context context, int toolId) {
        String[] parts = load(context).split("/");
        String[] ids = parts[0].split(":");
        String[] flags = parts[1].split(":");
        // The loop stops at the shorter of the two lists, and an id that is not found gives false;
        // with the defaults, id 4 is found at index 4 and its flag "true" is returned.
        for (int i = 0; i < ids.length && i < flags.length; i++) {
            if (Integer.parseInt(ids[i]) == toolId) {
                return Boolean.parseBoolean(flags[i]);
            }
        }
        return false;
    }

    /** The tools by position, each with the availability function (0 usable; 1, 2, 3 see getToolItem). */
    ToolItem getToolItem(Context context, int function) {
        String[] parts = load(context).split("/");
        String[] ids = parts[0].split(":");
        String[] flags = parts[1].split(":");
        String[] positions = parts[2].split(":");
        ToolItem item = new ToolItem();
        for (int i = 0; i < ids.length; i++) {
            // Every id needs a position at the same index; a position outside the ToolItem arrays
            // leaves that tool out of the result.
            int position = Integer.parseInt(positions[i]);
            if (position >= 0 && position < item.ids.length) {
                item.ids[position] = Integer.parseInt(ids[i]);
                item.enabled[position] = Boolean.parseBoolean(flags[i]);
                item.statuses[position] = function;
            }
        }
        return item;
    }
}
