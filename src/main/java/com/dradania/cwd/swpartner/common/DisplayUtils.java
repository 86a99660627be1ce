/*
 * Converts dp to pixels using the screen's display metrics.
 */
package com.dradania.cwd.swpartner.common;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between the screen's units.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** dp to whole pixels on this screen. */
    public static int toPixels(Context context, float dp) {
        // The cast truncates toward zero, so 10 dp at density 1.5 gives 15 pixels, and 1 dp at
        // density 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
