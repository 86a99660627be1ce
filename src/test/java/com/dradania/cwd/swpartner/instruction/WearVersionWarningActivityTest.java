/*
 * Checks the warning screen's two buttons and its back key: install starts a view intent for the
 * store page and finishes, ignore finishes, and back moves the task to the background while the
 * screen stays open.
 */
package com.dradania.cwd.swpartner.instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.dradania.cwd.swpartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WearVersionWarningActivityTest {

    /**
     * setup() runs create, start and resume, so the buttons can be clicked at once.
     */
    private static WearVersionWarningActivity open() {
        return Robolectric.buildActivity(WearVersionWarningActivity.class).setup().get();
    }

    @Test
    public void installOpensTheStorePageAndFinishes() {
        WearVersionWarningActivity warning = open();
        warning.findViewById(R.id.warning_new_install_button).performClick();
        Intent store = shadowOf(warning).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dradania.cwd.wsdapps", store.getDataString());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void ignoreFinishesAndBackMovesTheTaskBack() {
        WearVersionWarningActivity warning = open();
        // Sends the back key straight to onKeyDown. The screen reacts by moving the task back
        // rather than finishing, which the next two asserts pin down before the ignore button
        // finishes it.
        warning.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(warning).isTaskMovedToBack());
        assertFalse(warning.isFinishing());

        warning.findViewById(R.id.warning_ignore_button).performClick();
        assertTrue(warning.isFinishing());
    }
}
