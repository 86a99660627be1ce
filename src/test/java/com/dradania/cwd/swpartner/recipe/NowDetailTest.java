/*
 * Robolectric tests drive the Now tab's recipe detail editor from list to saved file. A helper
 * opens a category card or the custom tab's list and taps a recipe row's option button to open the
 * detail. Values are then edited through number-picker dialogs, the map and radius seek bar,
 * spinners or the tide picker, and the Save button is tapped. Each test re-parses the recipe file
 * with RecipeParser to check the stored element values, and reads the list row's text to check the
 * summary shown. The pass calls between steps let the screen's timed locks lapse before the next
 * tap takes effect.
 */
package com.dradania.cwd.swpartner.recipe;

import static com.dradania.cwd.swpartner.recipe.NowTab.file;
import static com.dradania.cwd.swpartner.recipe.NowTab.pass;
import static com.dradania.cwd.swpartner.recipe.NowTab.positionOf;
import static com.dradania.cwd.swpartner.recipe.NowTab.row;
import static com.dradania.cwd.swpartner.recipe.NowTab.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.NowTideRecorder;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe2.ActCommon;
import com.dradania.cwd.swpartner.recipe2.ActionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionCommon;
import com.dradania.cwd.swpartner.recipe2.ConditionItem;
import com.dradania.cwd.swpartner.recipe2.ConditionSet;
import com.dradania.cwd.swpartner.recipe2.Recipe;
import com.dradania.cwd.swpartner.recipe2.RecipeActions;
import com.dradania.cwd.swpartner.recipe2.RecipeElement;
import com.dradania.cwd.swpartner.recipe2.RecipeInfo;
import com.dradania.cwd.swpartner.recipe2.RecipeParser;
import com.dradania.cwd.swpartner.recipe2.RecipeXmlWriter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recipe detail editor and its number-picker dialog. */
@RunWith(RobolectricTestRunner.class)
public class NowDetailTest {

    /**
     * Fixture shared by every helper; a fresh one is opened before each test and closed after it.
     */
    private NowTab tab;

    @Before
    public void openNowTab() {
        tab = NowTab.open();
        // Location on and allowed, as the place and fishing recipes need; the map's storage allowed.
        shadowOf(tab.top.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Location is switched on and both the GPS and network providers are enabled, on top of
        // the granted permission.
        LocationManager location = (LocationManager) tab.top.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void close() {
        // If NowTab.open threw during setup the field is still null, so close is skipped and
        // setup's own failure is the one reported.
        if (tab != null) {
            tab.close();
        }
    }

    /**
     * Opens a recommend card by index and returns its recipe list. By the array order below, 0 is
     * others, 1 trek, 2 fishing and 3 cycling. If a category list is already showing from an
     * earlier call in the same test, its back button is pressed first so the card fragment can be
     * reached again.
     */
    private ListView openCategory(int card) {
        pass(200);
        if (tab.categoryList() != null) {
            tab.categoryList().getView().findViewById(R.id.back_button).performClick();
            WatchFixture.idle();
            pass(200);
        }
        NowCardFragment cards = (NowCardFragment) tab.sub("now_recommend_card");
        new View[] {cards.othersImage, cards.trekImage, cards.fishingImage, cards.cyclingImage}[card].performClick();
        WatchFixture.idle();
        return (ListView) tab.categoryList().getView().findViewById(R.id.now_listView);
    }

    /** The custom tab's list, with the own recipes saved so far. */
    private ListView ownRecipes() {
        // onResume is called by hand before switching to the right tab, so the custom list is
        // built after any files the test wrote.
        tab.now().onResume();
        pass(200);
        tab.recipeTabs().getView().findViewById(R.id.right_tab).performClick();
        pass(100);
        return (ListView) tab.sub("now_custom_list").getView().findViewById(R.id.now_listView);
    }

    /** Opens the detail from the recipe row's option button; returns it once its locks have passed. */
    private NowDetailFragment openDetail(ListView list, String fileName) {
        // positionOf finds the row by recipe file name, so the test does not depend on list order.
        row(list, positionOf(list, fileName)).findViewById(R.id.now_list_optionButton).performClick();
        WatchFixture.idle();
        pass(600);
        NowDetailFragment detail = tab.detail();
        assertNotNull(detail);
        // Confirms the detail opened for the tapped recipe and not for another row.
        assertEquals(fileName, detail.getRecipeInfo().getFilePath());
        return detail;
    }

    /** Taps the value and returns the number picker it opens. */
    private NumberPickerDialog openPicker(View value, String tag) {
        touch(value);
        // Each value opens its picker under its own tag in the Now fragment manager, so the caller
        // passes the tag that matches the value it tapped.
        NumberPickerDialog picker = (NumberPickerDialog) tab.nowManager().findFragmentByTag(tag);
        assertNotNull(picker);
        return picker;
    }

    private static NumberPicker column(DialogFragment picker, int id) {
        return (NumberPicker) picker.getDialog().findViewById(id);
    }

    private static void ok(DialogFragment picker) {
        picker.getDialog().findViewById(R.id.now_numberpicker_positive_button).performClick();
        WatchFixture.idle();
    }

    private static String text(Spinner spinner) {
        return (String) spinner.getSelectedItem();
    }

    /**
     * Re-parses the file from storage on every call, so the result is what save wrote and not the
     * detail's in-memory copy. Returns the first element with the given id under the first
     * matching condition id, or null if either is absent.
     */
    private String stored(String fileName, String conditionId, String elementId) {
        for (ConditionItem item : RecipeParser.open(tab.top, fileName).parseRecipe().getConditions().getConditionItems()) {
            if (item.getConditionId().equals(conditionId)) {
                for (RecipeElement element : item.getElements()) {
                    if (element.getElementId().equals(elementId)) {
                        return element.getValue();
                    }
                }
            }
        }
        return null;
    }

    private static String listText(ListView list, String fileName) {
        return ((TextView) row(list, positionOf(list, fileName)).findViewById(R.id.now_list_textView)).getText()
                .toString();
    }

    /** Saves the detail: after the screen's settle time the Save button takes a tap. */
    private void save(NowDetailFragment detail) {
        // Waits out the settle time first, because an earlier tap on Save does not save. The null
        // check afterwards proves the tap saved and closed the detail.
        pass(600);
        touch(detail.getView().findViewById(R.id.now_detail_save_button));
        pass(100);
        assertNull(tab.detail());
    }

    /** A number through the picker, the map point and radius, and the fish level change the recipe and are saved. */
    @Test
    public void detailEditsAreSavedAndListed() {
        // 015: altitude 1000 m, now 1500 m.
        ListView trek = openCategory(1);
        // Trek is card index 1.
        NowDetailFragment detail = openDetail(trek, file("015"));
        NumberPickerDialog picker = openPicker(detail.altitudeSpinner, "now_numberpicker_altitude");
        // The left column holds thousands, so 1000 m shows 1 there. Setting the center (hundreds)
        // column to 5 gives 1500.
        assertEquals(1, column(picker, R.id.left_picker).getValue());
        column(picker, R.id.center_picker).setValue(5);
        ok(picker);
        assertNull(tab.nowManager().findFragmentByTag("now_numberpicker_altitude"));
        assertEquals("1500", text(detail.altitudeSpinner));
        // Kept before saving because the detail is closed afterwards; the main screen's list is
        // then checked to hold this settings object.
        RecipeSettings saved = detail.getRecipeInfo();
        save(detail);
        assertEquals("1500", stored(file("015"), "A10", "altitude_value"));
        // The main screen's recipe list holds the saved recipe.
        assertTrue(tab.top.getRecipeSettingsList().contains(saved));
        // The row text is also the failure message, so a mismatch shows what the row actually
        // said.
        assertTrue(listText(trek, file("015")), listText(trek, file("015")).contains("1500 m"));

        // 005: a place tapped on the map with a 500 m radius.
        ListView others = openCategory(0);
        detail = openDetail(others, file("005"));
        MapFragment map = (MapFragment) tab.top.getFragmentManager().findFragmentByTag("now_detail_map");
        GoogleMap[] googleMap = new GoogleMap[1];
        // The lambda cannot assign a local, so the map is captured in a one-slot array; idle runs
        // the async callback.
        map.getMapAsync(m -> googleMap[0] = m);
        WatchFixture.idle();
        googleMap[0].performMapClick(new LatLng(35.5, 139.25));
        assertEquals(new LatLng(35.5, 139.25), googleMap[0].getMarkers().get(0).getPosition());
        SeekBar radius = (SeekBar) detail.getView().findViewById(R.id.now_detail_radius_seekbar);
        // A progress of 400 reads as a 500 m radius in the text asserted below.
        radius.setProgress(400);
        // setProgress alone does not fire the stop-tracking callback, so it is invoked by hand for
        // the detail to take the new radius.
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        assertEquals("500" + tab.top.getString(R.string.now_numberpicker_unit_m),
                ((TextView) detail.getView().findViewById(R.id.now_detail_radius_text)).getText().toString());
        save(detail);
        assertEquals("35.5", stored(file("005"), "A5", "latitude"));
        assertEquals("139.25", stored(file("005"), "A5", "longitude"));
        assertEquals("500", stored(file("005"), "A5", "distance"));
        assertTrue(listText(others, file("005")).contains("the set place (radius 500 m)"));

        // 038: the fishing level, from level 1 to level 4.
        ListView fishing = openCategory(2);
        detail = openDetail(fishing, file("038"));
        Spinner fish = (Spinner) detail.getView().findViewById(R.id.now_detail_fish_spinner);
        // The fish spinner runs from high to low level: position 3 is the stored level 1, and
        // position 0 is level 4.
        assertEquals(3, fish.getSelectedItemPosition());
        fish.setSelection(0);
        save(detail);
        assertEquals("4", stored(file("038"), "A14", "fishing_level"));
        assertTrue(listText(fishing, file("038")).contains("level 4 or higher"));
    }

    /** An own recipe whose place the user may not change keeps its place when saved from the detail. */
    @Test
    public void aFixedPlaceIsKeptWhenTheRecipeIsSaved() {
        // The own recipe is written straight to storage with a place condition (A5) and a B25
        // action, then saved from the detail without edits; its latitude, longitude and distance
        // must come back unchanged.
        String custom = "smartplus_recipe_custom_original_060.xml";
        // saveRecipe returns 0 when the write succeeds, as the assertion requires.
        assertEquals(0, RecipeXmlWriter.create().saveRecipe(tab.top, new Recipe(
                new RecipeInfo(60, "original", 4, 1, "00:05:00", "-"),
                new ConditionSet(new ConditionCommon(0), Arrays.asList(
                        new ConditionItem("A5", false, Arrays.asList(new RecipeElement("latitude", false, "35.3606"),
                                new RecipeElement("longitude", false, "138.7274"),
                                new RecipeElement("distance", false, "500"),
                                new RecipeElement("circle_condition", false, "3"))),
                        new ConditionItem("A3", false,
                                Arrays.asList(new RecipeElement("time_duration", true, "00:10:00"))))),
                new RecipeActions(new ActCommon(0, 0), Arrays.asList(new ActionItem("B25", false,
                        Arrays.asList(new RecipeElement("map_radius", false, "4"))))))));
        ListView own = ownRecipes();
        save(openDetail(own, custom));
        assertEquals("35.3606", stored(custom, "A5", "latitude"));
        assertEquals("138.7274", stored(custom, "A5", "longitude"));
        assertEquals("500", stored(custom, "A5", "distance"));
    }

    /** A dwell time picked in the detail is saved as the time the Now engine reads. */
    @Test
    public void aPickedDwellTimeIsSavedAsHoursMinutesAndSeconds() {
        // The recipe starts with a ten-minute dwell time in A3.
        String custom = "smartplus_recipe_custom_original_061.xml";
        assertEquals(0, RecipeXmlWriter.create().saveRecipe(tab.top, new Recipe(
                new RecipeInfo(61, "original", 4, 1, "00:05:00", "-"),
                new ConditionSet(new ConditionCommon(0), Arrays.asList(
                        new ConditionItem("A5", false, Arrays.asList(new RecipeElement("latitude", false, "35.3606"),
                                new RecipeElement("longitude", false, "138.7274"))),
                        new ConditionItem("A3", false,
                                Arrays.asList(new RecipeElement("time_duration", true, "00:10:00"))))),
                new RecipeActions(new ActCommon(0, 0), Arrays.asList(new ActionItem("B19", false, Arrays.asList()))))));
        ListView own = ownRecipes();
        NowDetailFragment detail = openDetail(own, custom);
        NumberPickerDialog picker = openPicker(detail.getView().findViewById(R.id.now_detail_duration_spinner),
                "now_numberpicker_duration");
        // Left is hours, center minutes and right seconds. 1, 20 and 30 are stored as "01:20:30",
        // each part padded to two digits.
        column(picker, R.id.left_picker).setValue(1);
        column(picker, R.id.center_picker).setValue(20);
        column(picker, R.id.right_picker).setValue(30);
        ok(picker);
        save(detail);
        assertEquals("01:20:30", stored(custom, "A3", "time_duration"));
    }

    /**
     * A tide recipe's port row opens the tide picker; the picked port shows, and saved it is the
     * stored port, whose tide times the Now service's tide condition gets, and the recipe's overview names it.
     */
    @Test
    public void aTideRecipesPortIsPickedInTheDetailAndReachesTheTideCondition() {
        // Records the tide requests the Now service makes, so the test can tell when the saved
        // port reaches it.
        List<Object[]> nowTides = NowTideRecorder.record(tab.phone);
        tab.phone.handToMain(1012);
        ListView others = openCategory(0);
        NowDetailFragment detail = openDetail(others, file("003"));
        TextView port = (TextView) detail.getView().findViewById(R.id.now_detail_tide_point);
        assertEquals("Tokyo", port.getText().toString());
        port.performClick();
        WatchFixture.idle();
        ListView ports = (ListView) tab.top.getSupportFragmentManager().findFragmentByTag("tide_setting").getView()
                .findViewById(R.id.tide_list);
        // Walks the tide list region, then country, then port, matching rows by their shown name.
        // Each click replaces the list's rows, so pass gives it time and break restarts the search
        // for the next name in the new rows.
        for (String name : new String[] {"Asia", "Japan", "Osaka"}) {
            for (int i = 0; i < ports.getAdapter().getCount(); i++) {
                if (name.equals(((TextView) row(ports, i).findViewById(R.id.tool_tide_point_text)).getText().toString())) {
                    ports.performItemClick(null, i, i);
                    pass(250);
                    break;
                }
            }
        }
        // Picking the port closes the tide picker and writes the port's name into the detail's
        // port row.
        assertNull(tab.top.getSupportFragmentManager().findFragmentByTag("tide_setting"));
        assertEquals("Osaka", port.getText().toString());

        // Cleared so only tide requests made after the save can satisfy the wait below.
        nowTides.clear();
        save(detail);
        // Waits until the service has had a tide request and the stored port-name preference holds
        // the picked port's key.
        tab.phone.awaitHanding(() -> !nowTides.isEmpty() && "tide_place3_265".equals(PreferenceStore
                .getInstance(tab.top).getString("sps_keyPortName", "sps_keyPortName", "")));
        // The list row updates asynchronously, so it is awaited rather than read at once.
        WatchFixture.await(() -> listText(others, file("003")).contains("Osaka"));
    }

    /** The picker shows each unit system's columns and unit, refuses values out of range with a toast. */
    @Test
    public void numberPickerFollowsTheUnitSystemAndRefusesBadValues() {
        // 030, pressure change 2 hPa: a sensor recipe, which needs the watch's activity record.
        tab.top.getProfileState().setRecordEnabled(true);
        // The activity record is enabled before the detail opens because this sensor recipe needs
        // it.
        ListView fishing = openCategory(2);
        NowDetailFragment detail = openDetail(fishing, file("030"));
        NumberPickerDialog picker = openPicker(detail.distanceSpinner3, "now_numberpicker_distance");
        assertEquals(tab.top.getString(R.string.now_numberpicker_unit_hPa_h),
                ((TextView) picker.getDialog().findViewById(R.id.text_unit)).getText().toString());
        // In metric units the left column is hidden; the rightmost column holds the units digit,
        // so a stored 2 shows as 2.
        assertEquals(View.GONE, column(picker, R.id.left_picker).getVisibility());
        assertEquals(2, column(picker, R.id.rightmost_picker).getValue());
        // A value of 0 is refused: OK shows the a09 toast and leaves the dialog open under its
        // tag.
        column(picker, R.id.rightmost_picker).setValue(0);
        ok(picker);
        assertEquals(tab.top.getString(R.string.now_numberpicker_a09), ShadowToast.getTextOfLatestToast());
        assertNotNull(tab.nowManager().findFragmentByTag("now_numberpicker_distance"));
        // Center 1 and rightmost 5 make 15, which the spinner shows as "15" and the file stores as
        // "15.0".
        column(picker, R.id.center_picker).setValue(1);
        column(picker, R.id.rightmost_picker).setValue(5);
        ok(picker);
        assertEquals("15", text(detail.distanceSpinner3));
        save(detail);
        assertEquals("15.0", stored(file("030"), "A9", "press_change_value"));

        // Imperial: inches of mercury with two decimals; 0.02 or less is refused.
        tab.top.getProfileState().setUnitSetting(1);
        fishing = openCategory(2);
        assertTrue(listText(fishing, file("030")).contains("15.00 inHg"));
        detail = openDetail(fishing, file("030"));
        picker = openPicker(detail.distanceSpinner3, "now_numberpicker_distance");
        assertEquals(tab.top.getString(R.string.now_numberpicker_unit_inHg_h),
                ((TextView) picker.getDialog().findViewById(R.id.text_unit)).getText().toString());
        // Imperial adds a decimal point left of the center column, making the center tenths and
        // the right column hundredths.
        assertEquals(View.VISIBLE, picker.getDialog().findViewById(R.id.decimal_point_left).getVisibility());
        // Left, center and right at 0, 0 and 2 make 0.02, which is refused with the imperial
        // toast. Raising the center to 3 gives 0.32, which is accepted.
        column(picker, R.id.left_picker).setValue(0);
        column(picker, R.id.center_picker).setValue(0);
        column(picker, R.id.right_picker).setValue(2);
        ok(picker);
        assertEquals(tab.top.getString(R.string.now_numberpicker_a09_IMPERIAL), ShadowToast.getTextOfLatestToast());
        column(picker, R.id.center_picker).setValue(3);
        ok(picker);
        assertEquals("0.32", text(detail.distanceSpinner3));
    }
}
