/*
 * Checks that the map activity on a small round watch screen puts one marker and the camera on the
 * place from its intent, zooms to the expected level for the radius, and finishes itself once
 * paused. check builds the activity from the card's extras and runs the main looper so the map
 * fragment gets its map. It then fetches that map through getMapAsync and reads its markers and
 * camera.
 */
package com.dradania.cwd.swpartner.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.PhoneFixture;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The map of a Now card's place on the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-h200dp-round-watch-xhdpi")
public class MapWearTest {

    /** The card's place and radius (the Now notification's extras) give the marker and the zoom; leaving closes the map */
    @Test
    public void theMapShowsTheCardsPlaceZoomedByItsRadius() {
        check(35.6586, 139.7454, 2, 11.75f);
    }

    private static void check(double latitude, double longitude, int radius, float zoom) {
        Intent card = new Intent().putExtra("mapLati", latitude).putExtra("mapLong", longitude).putExtra("mapRadius", radius);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, card).setup();
        PhoneFixture.idle();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        PhoneFixture.idle();
        LatLng place = new LatLng(latitude, longitude);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(place, map[0].getMarkers().get(0).getPosition());
        assertEquals(place, map[0].getCameraPosition().target);
        // The delta is zero, so the zoom must equal the given value exactly.
        assertEquals(zoom, map[0].getCameraPosition().zoom, 0f);

        controller.pause();
        assertTrue(controller.get().isFinishing());
    }
}
