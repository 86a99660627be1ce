/*
 * Robolectric tests of the Now tab. Each test starts from NowTab.open() and stops the phone
 * fixture afterwards. They tap real views (cards, back buttons, row check areas, permission
 * dialogs) and let the tab's delays pass with pass() and WatchFixture.idle(). Then they read what
 * the screen and storage hold: the adapter contents of the category, recommended and custom lists,
 * the row text compared with RecipeDescriber's overview, the message of the dialog a failed check
 * shows, and the active recipe set in PreferenceStore. openCategory and tapCheck keep the
 * tap-then-wait order in one place.
 */
package com.dradania.cwd.swpartner.recipe;

import static com.dradania.cwd.swpartner.recipe.NowTab.file;
import static com.dradania.cwd.swpartner.recipe.NowTab.pass;
import static com.dradania.cwd.swpartner.recipe.NowTab.positionOf;
import static com.dradania.cwd.swpartner.recipe.NowTab.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.Legibility;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cards, the category list, the recommended and the custom list, turning recipes on.
 * Drawn natively, so that what a user sees of the cards can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NowTabTest {

    private NowTab tab;

    @Before
    public void openNowTab() {
        tab = NowTab.open();
    }

    @After
    public void close() {
        if (tab != null) {
            tab.close();
        }
    }

    /**
     * Finds the recipe by its installed file name among the main screen's settings, where the last
     * match wins, and turns RecipeDescriber's HTML description into the plain text a row shows. An
     * id not in the list leaves recipe null and throws NullPointerException.
     */
    private String overview(String id) {
        RecipeSettings recipe = null;
        for (RecipeSettings r : tab.top.getRecipeSettingsList()) {
            if (r.getFilePath().equals(file(id))) {
                recipe = r;
            }
        }
        return Html.fromHtml(new RecipeDescriber(tab.top, recipe.getRecipeInfo(), 0).getDescription()).toString();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.now_list_textView)).getText().toString();
    }

    /** A card opens its activity's recipes, grouped by category under headers, with their overview. */
    @Test
    public void trekCardOpensTheTrekRecipesGroupedByCategory() {
        NowCardFragment cards = (NowCardFragment) tab.sub("now_recommend_card");
        assertNotNull(cards);
        // Each card shows its label, on the card itself.
        WatchFixture.await(() -> cards.cardImage.getVisibility() == View.VISIBLE);
        WatchFixture.idle();
        View[] images = {cards.trekImage, cards.fishingImage, cards.cyclingImage, cards.othersImage};
        TextView[] labels = {cards.trekText, cards.fishingText, cards.cyclingText, cards.othersText};
        Legibility.assertReadable(labels);
        // The open Now tab carries its word, as the other tabs do.
        Legibility.assertReadable((TextView) tab.top.findViewById(R.id.tab_now));
        // For each of the four cards the label's centre must fall inside the card image's visible
        // rectangle; a label drawn off its card fails with its own text in the message.
        for (int i = 0; i < 4; i++) {
            Rect card = new Rect();
            Rect label = new Rect();
            images[i].getGlobalVisibleRect(card);
            labels[i].getGlobalVisibleRect(label);
            assertTrue(labels[i].getText() + " lies on its card", card.contains(label.centerX(), label.centerY()));
        }
        cards.trekImage.performClick();
        WatchFixture.idle();

        // The card click plus idle has already added the category list to NowFragment's manager,
        // so it is read at once.
        NowRecommendListFragment list = tab.categoryList();
        assertNotNull(list);
        assertEquals(tab.top.getString(R.string.now_recd_treck),
                ((TextView) list.getView().findViewById(R.id.titleText)).getText().toString());
        ListView listView = (ListView) list.getView().findViewById(R.id.now_listView);
        // Trekking recipes (activity type 1): progress, change, status, then timing.
        assertEquals(List.of("#2", "013", "016", "017", "020", "021", "023", "024", "025", "026", "027",
                "#1", "015", "#3", "018", "019", "022", "#4", "011", "012"), shown(listView));
        assertEquals(tab.top.getString(R.string.now_cotegory_progress),
                ((TextView) row(listView, 0).findViewById(R.id.category_text)).getText().toString());
        // The 015 row is found by file rather than by index, and it must draw exactly the text
        // RecipeDescriber produces.
        assertEquals(overview("015"), text(row(listView, positionOf(listView, file("015")))));

        // Back returns to the cards.
        list.getView().findViewById(R.id.back_button).performClick();
        WatchFixture.idle();
        assertNull(tab.categoryList());
    }

    /** Headers (as "#category") and recipe numbers of a category list, in order. */
    private static List<String> shown(ListView listView) {
        // Integer items are category headers and become "#n". Entries keep the first three digits
        // of their file name, so smartplus_recipe_recommend_preinstall_015.xml gives "015".
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            shown.add(item instanceof Integer ? "#" + item
                    : ((NowListEntry) item).getItem().getFilePath().replaceAll("\\D", "").substring(0, 3));
        }
        return shown;
    }

    /** The cycling and the others card list every recipe of their activity, each under a header their list shows. */
    @Test
    public void cyclingAndOthersCardsListEachRecipeUnderAHeader() {
        // openCategory(3) is the cycling card and openCategory(0) the others card, following the
        // array order in openCategory.
        assertEquals(List.of("#2", "042", "043", "046", "050", "051", "#3", "040", "041", "045", "049", "#4", "044"),
                shown(openCategory(3)));
        tab.categoryList().getView().findViewById(R.id.back_button).performClick();
        WatchFixture.idle();
        // Back is followed by pass(200), so the next card tap does not land inside the tab's short
        // button lock.
        pass(200);
        assertEquals(List.of("#4", "001", "002", "003", "004", "005", "006", "007", "#1", "008", "#3", "010"),
                shown(openCategory(0)));
    }

    /** The list button shows every recommended recipe by rank; the custom tab lists the own recipes and stays. */
    @Test
    public void recommendedListIsRankedAndCustomTabListsOwnRecipes() {
        // Lets open()'s delayed work finish before the list button is tapped; pass(20) then runs
        // the posted tab switch.
        pass(200);
        tab.recipeTabs().getView().findViewById(R.id.now_list_layout).performClick();
        pass(20);
        RecommendListFragment recommended = (RecommendListFragment) tab.sub("now_recommend_list");
        assertNotNull(recommended);
        ListView listView = recommended.listView;
        // All 45 recommended recipes are listed by rank, with 001 first and 051 last at index 44.
        assertEquals(45, listView.getAdapter().getCount());
        assertEquals(file("001"), ((RecipeSettings) listView.getAdapter().getItem(0)).getFilePath());
        assertEquals(file("051"), ((RecipeSettings) listView.getAdapter().getItem(44)).getFilePath());
        assertEquals(overview("003"), text(row(listView, 2)));
        // The stored port by its name, the reminder by its text.
        assertTrue(overview("003"), overview("003").contains("Tokyo"));
        assertTrue(overview("006").contains(tab.top.getString(R.string.now_recd_recipe_remind_charge)));

        // An own recipe: a copy of 015 saved as type "original".
        String custom = "smartplus_recipe_custom_original_015.xml";
        // Reads the installed 015 file from app storage and changes only its type, so the copy
        // must show the same overview as 015.
        String xml = readFile(file("015")).replace("<type>preinstall</type>", "<type>original</type>");
        writeFile(custom, xml);
        // The order matters: the copy is written, NowFragment is resumed, and only then is the
        // custom tab opened and checked for exactly that one file.
        tab.now().onResume();
        tab.recipeTabs().getView().findViewById(R.id.right_tab).performClick();
        pass(100);
        NowSettingFragment own = (NowSettingFragment) tab.sub("now_custom_list");
        assertNotNull(own);
        ListView ownList = (ListView) own.getView().findViewById(R.id.now_listView);
        // Only the copy is listed; the preinstalled recipes stay out of the custom list.
        assertEquals(1, ownList.getAdapter().getCount());
        assertEquals(custom, ((RecipeSettings) ownList.getAdapter().getItem(0)).getFilePath());
        // The custom tab is not replaced by the cards.
        assertNull(tab.sub("now_recommend_card"));
        assertEquals(View.VISIBLE, tab.recipeTabs().getView().findViewById(R.id.custom_button).getVisibility());
        assertEquals(overview("015"), text(row(ownList, 0)));
        // Its rows act: the check turns it on.
        row(ownList, 0).findViewById(R.id.now_list_transparent).performClick();
        WatchFixture.idle();
        // The active set is read from the same PreferenceStore entry that activeRecipes() reads in
        // every test.
        assertTrue(activeRecipes().contains(custom));
    }


    /**
     * The index order is others, trek, fishing, cycling, so 1 opens trek and 2 opens fishing;
     * idling before the lookup lets the category list be added.
     */
    private ListView openCategory(int card) {
        NowCardFragment cards = (NowCardFragment) tab.sub("now_recommend_card");
        new View[] {cards.othersImage, cards.trekImage, cards.fishingImage, cards.cyclingImage}[card].performClick();
        WatchFixture.idle();
        return (ListView) tab.categoryList().getView().findViewById(R.id.now_listView);
    }

    /** Taps the check area of the recipe's row and lets the row lock pass; returns the row's box. */
    private static CheckBox tapCheck(ListView list, String fileName) {
        // One row view is built, clicked and then read, because row() makes a new view on each
        // call; pass(1600) lets the row lock expire before the next tap.
        View row = row(list, positionOf(list, fileName));
        row.findViewById(R.id.now_list_transparent).performClick();
        WatchFixture.idle();
        pass(1600);
        return (CheckBox) row.findViewById(R.id.now_list_checkBox);
    }

    /** The message of the reason's dialog, which is then closed. */
    private String reason(String tag) {
        // Takes the message text, then dismisses and idles so the dialog is removed and a later
        // lookup of the same tag finds only a newer dialog.
        DialogFragment dialog = (DialogFragment) tab.top.getSupportFragmentManager().findFragmentByTag(tag);
        String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        WatchFixture.idle();
        return message;
    }

    /**
     * Active recipes by file name; a set never stored reads as the empty HashSet default, so
     * "nothing active" and "never stored" look the same.
     */
    private Set<String> activeRecipes() {
        return PreferenceStore.getInstance(tab.top).getStringSet("SmartPlusAppSharedPref", "now_active_recipe_info",
                new HashSet());
    }

    /**
     * Turning a recipe on checks what it needs (location permission, asked for; GPS; the tide
     * port; the activity record), then stores the active set where the Now service reads it; off removes it.
     */
    @Test
    public void turningRecipesOnChecksTheirNeedsAndStoresTheActiveSet() {
        // Location is on but the GPS provider is off, so once the permission is granted the next
        // failing check is GPS.
        LocationManager location = (LocationManager) tab.top.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ListView trek = openCategory(1);

        // 016 (distance) needs the location permission: it is asked for and the box stays off.
        assertFalse(tapCheck(trek, file("016")).isChecked());
        // The permission request asks; no other reason shows.
        assertNull(tab.top.getSupportFragmentManager().findFragmentByTag("err_now"));
        // The permission ask is tagged "err_init"; its positive button starts the system request.
        DialogFragment ask = (DialogFragment) tab.top.getSupportFragmentManager().findFragmentByTag("err_init");
        assertEquals(tab.top.getString(R.string.per_location),
                ((TextView) ask.getDialog().findViewById(android.R.id.message)).getText().toString());
        ask.getDialog().findViewById(android.R.id.button1).performClick();
        WatchFixture.idle();
        // Robolectric does not answer the request. The permission is granted on the shadow first,
        // so the recheck sees it, and then the granted result is delivered by hand.
        shadowOf(tab.top.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab.top.onRequestPermissionsResult(2, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Granted, the check runs again: GPS is off.
        WatchFixture.idle();
        // reason() also closes the dialog, so the next tap after GPS is turned on is not hidden
        // behind it.
        assertEquals(tab.top.getString(R.string.dialog_err_gps_disable), reason("err_location"));
        assertTrue(activeRecipes().isEmpty());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(tapCheck(trek, file("016")).isChecked());
        assertEquals(Set.of(file("016")), activeRecipes());
        // Turning the recipe on also marks its entry in the main screen's settings list as
        // enabled; the entry is found by file name.
        assertTrue(tab.top.getRecipeSettingsList().get(positionOfFile(file("016"))).isEnabled());

        // 020 (steps) needs the watch's activity record.
        assertFalse(tapCheck(trek, file("020")).isChecked());
        assertEquals(tab.top.getString(R.string.dialog_err_not_record), reason("err_now"));

        // Off again: removed from the set.
        assertFalse(tapCheck(trek, file("016")).isChecked());
        assertTrue(activeRecipes().isEmpty());

        // 028 (tide) needs the tide port; the service stores a default one, so here none is stored.
        PreferenceStore.getInstance(tab.top).remove("sps_keyPortName", "sps_keyPortName");
        // Back and pass(200) clear the card lock before the fishing card is opened.
        tab.categoryList().getView().findViewById(R.id.back_button).performClick();
        WatchFixture.idle();
        pass(200);
        ListView fishing = openCategory(2);
        assertFalse(tapCheck(fishing, file("028")).isChecked());
        assertEquals(tab.top.getString(R.string.dialog_err_now_not_set), reason("err_now"));
        // With a port name stored the same tap succeeds, and the set holds only 028 because 016
        // was removed earlier.
        PreferenceStore.getInstance(tab.top).putString("sps_keyPortName", "sps_keyPortName", "Boston");
        assertTrue(tapCheck(fishing, file("028")).isChecked());
        assertEquals(Set.of(file("028")), activeRecipes());
    }

    /** A location request that comes back interrupted, with no results, counts as denied: the box stays off. */
    @Test
    public void interruptedLocationRequestLeavesTheRecipeOff() {
        ListView trek = openCategory(1);
        CheckBox box = tapCheck(trek, file("016"));
        DialogFragment ask = (DialogFragment) tab.top.getSupportFragmentManager().findFragmentByTag("err_init");
        ask.getDialog().findViewById(android.R.id.button1).performClick();
        WatchFixture.idle();
        // The request code is taken from the last request, so the result answers the request this
        // tap made; the empty arrays play an interrupted request.
        int code = shadowOf(tab.top).getLastRequestedPermission().requestCode;
        tab.top.onRequestPermissionsResult(code, new String[0], new int[0]);
        WatchFixture.idle();
        assertFalse(box.isChecked());
        assertTrue(activeRecipes().isEmpty());
        // A later tap asks again.
        tapCheck(trek, file("016"));
        DialogFragment again = (DialogFragment) tab.top.getSupportFragmentManager().findFragmentByTag("err_init");
        // The second tap builds a new dialog instead of reusing the first, and that dialog is
        // showing.
        assertNotSame(ask, again);
        assertTrue(again.getDialog().isShowing());
    }

    /**
     * Index in the main screen's full settings list, or -1 when the file is absent, which makes
     * the caller's get throw.
     */
    private int positionOfFile(String name) {
        List<RecipeSettings> all = tab.top.getRecipeSettingsList();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getFilePath().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private String readFile(String name) {
        // Reads from app-private file storage as UTF-8; any IOException fails the test.
        try (java.io.InputStream in = tab.top.openFileInput(name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private void writeFile(String name, String text) {
        // Mode 0 is Context.MODE_PRIVATE and overwrites any existing file of that name.
        try (java.io.OutputStream out = tab.top.openFileOutput(name, 0)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
