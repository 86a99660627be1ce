/*
 * Checks how the application's start copies the bundled recipe assets under recipe/ into private
 * app storage, and how it upgrades an older install. Each test empties the files directory and
 * writes an older install: a versionCode.xml holding a given number, plus chosen recipe files,
 * some rewritten with one value changed. It then reruns the application's onCreate and compares
 * the resulting file set and the parsed recipes with the bundled assets. Recipes are read back
 * through RecipeParser, so a copied file must also parse. The tests share one Robolectric
 * application, so install() must run before each restart().
 */
package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradania.cwd.swpartner.recipe2.Recipe;
import com.dradania.cwd.swpartner.recipe2.RecipeElement;
import com.dradania.cwd.swpartner.recipe2.RecipeParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preinstalled recipes on first start and on an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SmartPlusApplicationTest {

    /**
     * Name of the version file, both among the assets and in the files directory; matching the
     * bundled content shows that an upgrade completed.
     */
    private static final String VERSION = "versionCode.xml";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a recipe file name from its three-digit id; for example "036" gives
     * smartplus_recipe_recommend_preinstall_036.xml.
     */
    private static String recipe(String id) {
        return "smartplus_recipe_recommend_preinstall_" + id + ".xml";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1, then decodes the whole buffer at once as
        // UTF-8, so a multibyte character split across two chunks still decodes.
        for (int r; (r = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, r);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Bundled assets live under recipe/, while copies sit flat in the files directory under the
     * same names.
     */
    private String asset(String name) throws IOException {
        return read(app.getAssets().open("recipe/" + name));
    }

    private String file(String name) throws IOException {
        return read(app.openFileInput(name));
    }

    private void write(String name, String text) throws IOException {
        app.openFileOutput(name, Context.MODE_PRIVATE).write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A TreeSet makes comparisons independent of the order in which fileList returns names.
     */
    private Set<String> files() {
        return new TreeSet<>(Arrays.asList(app.fileList()));
    }

    private Set<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    /** Clears what the first start copied and leaves an older install: its version file and recipes. */
    private void install(String version, String... recipeFiles) throws IOException {
        // Deleting first removes what the application copied when Robolectric created it, so only
        // the listed files remain.
        for (String name : app.fileList()) {
            app.deleteFile(name);
        }
        // A null version writes no version file, which the rules test uses for an install that has
        // recipes but no version record.
        if (version != null) {
            write(VERSION, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<versionCode>" + version + "</versionCode>\n");
        }
        for (String name : recipeFiles) {
            write(name, asset(name));
        }
    }

    /** A bundled recipe as an older version wrote it: one value differs. */
    private String older(String id, String from, String to) throws IOException {
        // The assertion fails the test if the bundled recipe no longer contains the text to
        // change, rather than silently writing an unchanged copy.
        String text = asset(recipe(id));
        assertTrue(text.contains(from));
        return text.replace(from, to);
    }

    /**
     * Calls onCreate again on the running application, so the copy and upgrade step runs against
     * the files just written.
     */
    private void restart() {
        ((SmartPlusApplication) app).onCreate();
    }

    private Recipe parse(String name) {
        return RecipeParser.open(app, name).parseRecipe();
    }

    /**
     * Returns the value of the first element of the first condition item; it throws if the recipe
     * has no condition items.
     */
    private static String firstConditionValue(Recipe recipe) {
        return recipe.getConditions().getConditionItems().get(0).getElements().get(0).getValue();
    }

    @Test
    public void firstStartCopiesEveryPreinstalledRecipeAndTheVersion() throws IOException {
        // Every bundled asset, including the version file, is expected in the files directory
        // after the first start.
        Set<String> bundled = new TreeSet<>(Arrays.asList(app.getAssets().list("recipe")));
        assertEquals(46, bundled.size());
        assertEquals(bundled, files());
        assertEquals(asset(VERSION), file(VERSION));
        for (String name : bundled) {
            if (!name.equals(VERSION)) {
                Recipe recipe = parse(name);
                // Each copied recipe's id, zero-padded to three digits, must give back its own
                // file name (id 5 must sit in ..._005.xml), and each recipe must have the type
                // preinstall.
                assertEquals(name, recipe(String.format("%03d", recipe.getInfo().getRecipeId())));
                assertEquals("preinstall", recipe.getInfo().getType());
            }
        }
    }

    @Test
    public void upgradeAddsTheRecipesListedForTheOldVersionAndResetsTheStepText() throws IOException {
        // Version 1 with only recipe 036, whose step_text value is rewritten from 0 to 2.
        install("1");
        write(recipe("036"), older("036", "<value>0</value></step_text>", "<value>2</value></step_text>"));
        restart();
        // With 036 present this is not the full copy; from version 1, only 020, 021, 022, 045 and
        // 046 are added.
        assertEquals(set(VERSION, recipe("036"), recipe("020"), recipe("021"), recipe("022"), recipe("045"),
                recipe("046")), files());
        assertEquals(asset(VERSION), file(VERSION));
        List<RecipeElement> step = parse(recipe("036")).getActions().getActionItems().get(0).getElements();
        assertEquals(1, step.size());
        assertEquals("step_text", step.get(0).getElementId());
        // The step_text value is back to the bundled 0, so the upgrade rewrites 036 from the
        // asset.
        assertEquals("0", step.get(0).getValue());

        // From version 0, the recipes added are version 1's five plus 010, 018 and 019; 001 stays
        // as it was written.
        install("0", recipe("001"));
        restart();
        assertEquals(set(VERSION, recipe("001"), recipe("010"), recipe("018"), recipe("019"), recipe("020"),
                recipe("021"), recipe("022"), recipe("045"), recipe("046")), files());
    }

    @Test
    public void upgradeFromVersion2SetsTheFirstConditionOf036And037AndAddsNothing() throws IOException {
        install("2", recipe("001"));
        // Version 2 with 036 and 037 each rewritten so that their first condition's value is 2
        // instead of the bundled 1.
        write(recipe("036"), older("036", "<value>1</value></step_condition>", "<value>2</value></step_condition>"));
        write(recipe("037"), older("037", "<value>1</value></calorie_condition>",
                "<value>2</value></calorie_condition>"));
        restart();
        // The file set is unchanged, so nothing is added from version 2, yet both recipes come
        // back with the value 1.
        assertEquals(set(VERSION, recipe("001"), recipe("036"), recipe("037")), files());
        assertEquals("1", firstConditionValue(parse(recipe("036"))));
        assertEquals("1", firstConditionValue(parse(recipe("037"))));
        assertEquals(asset(VERSION), file(VERSION));
    }

    @Test
    public void upgradeRules() throws IOException {
        // Equal versions copy nothing, not even a bundled recipe that is missing.
        install(null, recipe("001"));
        // Copying the bundled version file makes the installed version equal the bundled one.
        write(VERSION, asset(VERSION));
        restart();
        assertEquals(set(VERSION, recipe("001")), files());

        // An unknown installed version changes nothing and keeps its version file, so the next
        // start checks again.
        install("7", recipe("001"), recipe("036"));
        restart();
        assertEquals(set(VERSION, recipe("001"), recipe("036")), files());
        // The version file still holds 7 rather than the bundled content.
        assertTrue(file(VERSION).contains(">7<"));

        // Recipes without a version file are an install of version 0.
        install(null, recipe("036"));
        restart();
        // Version 0's additions appear (010, 018 and 046 are checked), but 037 does not, so this
        // is an upgrade and not the full copy.
        assertTrue(files().containsAll(set(VERSION, recipe("010"), recipe("018"), recipe("046"))));
        assertFalse(files().contains(recipe("037")));

        // A version file without any recipe is a fresh install: everything is copied.
        install("1");
        restart();
        // 46 is the asset count from the first test, version file included.
        assertEquals(46, files().size());
    }
}
