/*
 * Robolectric round-trip tests for recipe files. Each test writes recipe XML by hand to the app's
 * private storage, parses it with RecipeParser, saves it with RecipeXmlWriter, then parses it
 * again or reads the raw text. They cover an empty deadline, a missing probation, a decimal
 * strength, a missing type, and where the common action ends up and how many times it is written.
 */
package com.dradania.cwd.swpartner.recipe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving a recipe whose info has no deadline or probation. */
@RunWith(RobolectricTestRunner.class)
public class RecipeXmlWriterTest {

    @Test
    public void recipeWithoutDeadlineOrProbationIsSavedAndReadBack() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        String name = "smartplus_recipe_custom_original_007.xml";
        // The file uses a custom recipe name so the writer saves back to the same file, which the
        // test then re-parses.
        try (OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            // The deadline element is present but empty, there is no probation element, and
            // act_common comes after the B22 action.
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><recipe><info><id>7</id><type>original</type>"
                    + "<category>2</category><strength>1</strength><deadline></deadline></info><conditions>"
                    + "<cond_common><activity_measure>1</activity_measure></cond_common><A27><modify>false</modify>"
                    + "<step_value><modify>true</modify><value>5000</value></step_value></A27></conditions>"
                    + "<actions><B22><modify>false</modify></B22><act_common><background>0</background>"
                    + "<function>0</function></act_common></actions></recipe>").getBytes(StandardCharsets.UTF_8));
        }
        Recipe recipe = RecipeParser.open(app, name).parseRecipe();
        // An empty deadline parses as null rather than as an empty string.
        assertNull(recipe.getInfo().getDeadline());
        // A27's first element is step_value; changing it from 5000 to 8000 shows the saved file
        // carries edits.
        recipe.getConditions().getConditionItems().get(0).getElements().get(0).setValue("8000");

        assertEquals(0, RecipeXmlWriter.create().saveRecipe(app, recipe));
        Recipe saved = RecipeParser.open(app, name).parseRecipe();
        // Both missing info values stay null after the round trip, so the writer adds no value for
        // them.
        assertNull(saved.getInfo().getDeadline());
        assertNull(saved.getInfo().getProbation());
        assertEquals("8000", saved.getConditions().getConditionItems().get(0).getElements().get(0).getValue());
    }

    /** A recipe file with a decimal strength and no type is read, saved under the custom name and read back. */
    @Test
    public void recipeWithADecimalStrengthAndNoTypeIsReadSavedAndReadBack() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        String name = "smartplus_recipe_custom_original_009.xml";
        try (OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><recipe><info><id>9</id><category>2</category>"
                    + "<strength>1.5</strength><deadline>00:05:00</deadline></info><conditions>"
                    + "<cond_common><activity_measure>1</activity_measure></cond_common><A27><modify>false</modify>"
                    + "<step_value><modify>true</modify><value>5000</value></step_value></A27></conditions>"
                    + "<actions><B22><modify>false</modify></B22><act_common><background>0</background>"
                    + "<function>0</function></act_common></actions></recipe>").getBytes(StandardCharsets.UTF_8));
        }
        Recipe recipe = RecipeParser.open(app, name).parseRecipe();
        // A strength of 1.5 is not a whole number and parses as -1, while the rest of the info is
        // still read.
        assertEquals(-1, recipe.getInfo().getStrength());
        assertEquals("00:05:00", recipe.getInfo().getDeadline());
        assertNull(recipe.getInfo().getType());
        recipe.getConditions().getConditionItems().get(0).getElements().get(0).setValue("8000");

        assertEquals(0, RecipeXmlWriter.create().saveRecipe(app, recipe));
        Recipe saved = RecipeParser.open(app, name).parseRecipe();
        assertNull(saved.getInfo().getType());
        // The id survives the save, so the file name derived from it stays the same.
        assertEquals(9, saved.getInfo().getRecipeId());
        assertEquals("8000", saved.getConditions().getConditionItems().get(0).getElements().get(0).getValue());
    }

    /** The common action is saved once, after the action items, and also when there are none. */
    @Test
    public void theCommonActionIsSavedOnceAfterTheActionItems() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Two cases: two action items before act_common, and no action items at all.
        String[] actions = {"<B22><modify>false</modify></B22><B19><modify>false</modify></B19>", ""};
        for (int id = 10; id < 12; id++) {
            // Ids 10 and 11 give the names ending _010 and _011.
            String name = "smartplus_recipe_custom_original_0" + id + ".xml";
            try (OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
                out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><recipe><info><id>" + id + "</id><category>2</category>"
                        + "<strength>1</strength></info><conditions><A27><modify>false</modify><step_value><modify>true"
                        + "</modify><value>5000</value></step_value></A27></conditions><actions>" + actions[id - 10]
                        + "<act_common><background>1</background><function>2</function></act_common></actions></recipe>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(0, RecipeXmlWriter.create().saveRecipe(app, RecipeParser.open(app, name).parseRecipe()));
            String saved = new String(Files.readAllBytes(app.getFileStreamPath(name).toPath()), StandardCharsets.UTF_8);
            // Equal first and last positions mean at most one act_common; the background check
            // below proves there is one.
            assertEquals(saved.indexOf("<act_common>"), saved.lastIndexOf("<act_common>"));
            // It must follow the last closing action tag. With no action items lastIndexOf is -1,
            // so this check passes for any position.
            assertTrue(saved.indexOf("<act_common>") > saved.lastIndexOf("</B"));
            // Background 1 reads back from the single act_common that was written.
            assertEquals(1, RecipeParser.open(app, name).parseRecipe().getActions().getCommon().getBackground());
        }
    }
}
