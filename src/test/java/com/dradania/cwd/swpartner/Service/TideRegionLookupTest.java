/*
 * Walks the tide region tree through the bound service's exchangeStringList, which fills the given
 * list and returns a code. A null key lists the top level, a key starting with ? opens that level,
 * a backslash goes one level up, and a key without ? names a port. listDevices then gives the
 * stored port's path. setUp starts the phone and binds to it; tearDown stops it.
 */
package com.dradania.cwd.swpartner.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradania.cwd.swpartner.ISmartPlusService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Region and port lookup through the phone service, as the tide picker does it. */
@RunWith(RobolectricTestRunner.class)
public class TideRegionLookupTest {
    private WatchFixture phone;
    private ISmartPlusService service;

    @Before
    public void setUp() {
        phone = new WatchFixture().startPhone();
        service = phone.bind();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * Asserts the returned code, with the key as the failure message, and returns what the call
     * filled in.
     */
    private List<String> list(String key, int expected) throws Exception {
        List<String> items = new ArrayList<>();
        assertEquals(key, expected, service.exchangeStringList(key, items));
        return items;
    }

    @Test
    public void topIntoRegionBackUpAndPort() throws Exception {
        // The lookups below run on a disconnected service.
        service.disconnect();

        assertEquals(Arrays.asList("?tide_place1_1", "?tide_place1_2", "?tide_place1_3"), list(null, 1));
        assertEquals(Arrays.asList("?tide_place2_13"), list("?tide_place1_2", 1));
        assertEquals(Arrays.asList("tide_place3_264", "tide_place3_265", "tide_place3_266"),
                list("?tide_place2_13", 1));
        // One level up lists the region's areas again, then the top level.
        assertEquals(Arrays.asList("?tide_place2_13"), list("\\", 1));
        assertEquals(Arrays.asList("?tide_place1_1", "?tide_place1_2", "?tide_place1_3"), list("\\", 1));
        // Above the top there is nothing.
        assertTrue(list("\\", -1).isEmpty());

        // Opens another branch down to its area, so the port key below is asked for from there.
        list("?tide_place1_1", 1);
        list("?tide_place2_1", 1);
        // Choosing a port returns 2 and lists nothing.
        assertTrue(list("tide_place3_3", 2).isEmpty());
        // The keys name the strings the picker shows.
        assertEquals("New York", phone.app.getString(
                phone.app.getResources().getIdentifier("tide_place3_3", "string", phone.app.getPackageName())));

        // The stored port (none stored yet: the program's default) with the areas above it.
        assertArrayEquals(new String[] {"?tide_place1_2", "?tide_place2_13", "tide_place3_264"}, service.listDevices());
    }
}
