/*
 * Tests the camera guidance screen: its OK button is shown, the toolbar's navigation button shows
 * a toast that the function is unsupported, and OK finishes the activity.
 */
package com.dradania.cwd.swpartner.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dradania.cwd.swpartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraGuidanceActivityTest {

    @Test
    public void pageShowsTheNavigationIconToastsAndOkFinishes() {
        CameraGuidanceActivity guide = Robolectric.buildActivity(CameraGuidanceActivity.class).setup().get();
        View ok = guide.findViewById(R.id.positive_button);
        assertTrue(ok.isShown());

        Toolbar toolbar = guide.findViewById(R.id.tool_bar);
        // The toolbar's navigation icon is found as an ImageButton among its children; if several
        // match, the last one is kept.
        View navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                navigation = toolbar.getChildAt(i);
            }
        }
        // A null here, from no ImageButton being found, makes the test fail.
        navigation.performClick();
        // Only the start of the text is checked, so text after it does not affect the result.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This screen does not support this function."));

        ok.performClick();
        assertTrue(guide.isFinishing());
    }
}
