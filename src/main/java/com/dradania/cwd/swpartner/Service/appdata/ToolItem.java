/*
 * Describes one tool slot by id, position and enabled flag, and maps the id to an icon, a title
 * string and a command code. Ids 0 to 5 each have their own icon and title; any other id falls
 * back to the compass ones.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import com.dradania.cwd.swpartner.R;

public final class ToolItem {

    /**
     * Both fields start at 99, which is outside the ids 0 to 5 that the mappings know.
     */
    public int toolId = 99;
    public int position = 99;
    public boolean enabled = false;

    public ToolItem() {

    }

    /**
     * Copy constructor that HomeState.copyFrom uses to copy each tool field by field.
     */
    public ToolItem(ToolItem toolItem) {
        this.toolId = toolItem.toolId;
        this.position = toolItem.position;
        this.enabled = toolItem.enabled;

    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public int getToolId() {
        return toolId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public int getIconRes() {
        // Example: a new ToolItem with toolId 99 shows the compass icon here and the compass title
        // below, but getCode gives 0 for it.
        switch (toolId) {
            case 0:
                return R.drawable.ic_field_tool_compass;
            case 1:
                return R.drawable.ic_field_tool_altimeter;
            case 2:
                return R.drawable.ic_field_tool_barometer;
            case 3:
                return R.drawable.ic_field_tool_daylight;
            case 4:
                return R.drawable.ic_field_tool_tidegraph;
            case 5:
                return R.drawable.ic_field_tool_mymeasure;
            default:
                return R.drawable.ic_field_tool_compass;
        }
    }

    public int getTitleRes() {
        switch (toolId) {
            case 0:
                return R.string.button_tool_compass;
            case 1:
                return R.string.button_tool_alti;
            case 2:
                return R.string.button_tool_baro;
            case 3:
                return R.string.button_tool_daylight;
            case 4:
                return R.string.button_tool_tide;
            case 5:
                return R.string.button_tool_mymeter;
            default:
                return R.string.button_tool_compass;
        }
    }

    // Command code of the tool; 0 when the tool has none.
    public int getCode() {
        // Only ids 0, 1, 4 and 5 have a code; ids 2 and 3, and the default 99, give 0.
        switch (toolId) {
            case 0:
                return 12545;
            case 1:
                return 12546;
            case 4:
                return 12547;
            case 5:
                return 12548;
            default:
                return 0;
        }
    }


}
