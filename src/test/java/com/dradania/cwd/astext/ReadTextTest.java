/*
 * Checks under Robolectric that ReadText.load returns the licence text, and that it matches
 * LicenseLoader's result exactly.
 */
package com.dradania.cwd.astext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradania.cwd.swpartner.eula.LicenseLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence-text helper: its one call reads the licence asset that the About screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ReadTextTest {

    @Test
    public void loadReturnsTheLicenceText() {
        Context app = RuntimeEnvironment.getApplication();
        String text = ReadText.load(app);
        // The content check fails if both loaders return an empty or wrong string, which the
        // equality check alone would let pass.
        assertTrue(text.contains("Apache License"));
        // Exact equality ties ReadText to LicenseLoader, so the two readers cannot drift apart.
        assertEquals(LicenseLoader.readLicenseText(app), text);
    }
}
