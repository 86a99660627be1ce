/*
 * A two-method interface between a tool page and its host, letting pages reach the confirmation
 * flow and the service through this type rather than through MainActivity.
 */
package com.dradania.cwd.swpartner.FieldTool;

import com.dradania.cwd.swpartner.FieldTool.fragment.ToolFragment;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

/**
 * The host of the tool pages: a page asks it to confirm the reset of its correction, and reads the
 * watch service through its connection (null until it is connected).
 */
public interface InterceptListener {
    void onConfirmAdjustRequested(ToolFragment fragment);

    ISmartPlusWearService getWearService();
}
