/*
 * Tests the EULA screen's two choices: disagreeing finishes it with no stored acceptance and no
 * new activity, and agreeing stores acceptance, finishes it and starts the start activity. Both
 * read the acceptance flag through PreferenceStore.
 */
package com.dradania.cwd.swpartner.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradania.cwd.swpartner.FirstRun;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EulaInstructionActivityTest {

    /**
     * The default false means an unwritten flag counts as not accepted.
     */
    private static boolean accepted() {
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getBoolean("SmartPlusAppSharedPref", "eula_button_confirmation", false);
    }

    @Test
    public void disagreeFinishesAndStoresNothing() {
        // setup() runs the activity through create, start and resume, so its views accept clicks.
        EulaInstructionActivity eula = Robolectric.buildActivity(EulaInstructionActivity.class).setup().get();
        eula.findViewById(R.id.eula_text_disagree).performClick();
        assertTrue(eula.isFinishing());
        assertFalse(accepted());
        // Null means the activity started nothing before finishing.
        assertNull(shadowOf(eula).getNextStartedActivity());
    }

    @Test
    public void agreeStoresTheAcceptanceAndStartsTheRouterAgain() {
        EulaInstructionActivity eula = FirstRun.acceptEula();
        assertTrue(eula.isFinishing());
        assertTrue(accepted());
        Intent next = shadowOf(eula).getNextStartedActivity();
        // Only the class name of the started component is compared.
        assertEquals("com.dradania.cwd.swpartner.SmartPlusStartActivity", next.getComponent().getClassName());
    }
}
