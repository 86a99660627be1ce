/*
 * Tests the error instruction screen started with finish mode 1: it shows the unconnected-error
 * text, and tapping the install row opens the store page for the Wear app and finishes the
 * activity.
 */
package com.dradania.cwd.swpartner.instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorInstructionActivityTest {

    @Test
    public void installRowOpensTheStorePageAndFinishes() {
        // The extra KeyFinishMode = 1 selects the screen whose description is checked below.
        ErrorInstructionActivity screen = Robolectric.buildActivity(ErrorInstructionActivity.class,
                new Intent().putExtra("KeyFinishMode", 1)).setup().get();
        assertEquals(screen.getString(R.string.instr_err_unconnect),
                ((TextView) screen.findViewById(R.id.descText2)).getText().toString());

        // The click must both start the view intent and finish the screen, which the three
        // assertions below check.
        screen.findViewById(R.id.installLayout).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.wearable.app",
                store.getDataString());
        assertTrue(screen.isFinishing());
    }
}
