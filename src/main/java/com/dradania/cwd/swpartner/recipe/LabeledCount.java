/*
 * Holds a string label and an integer count, linked to the RecipeSettings passed to the
 * constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class LabeledCount {
    final RecipeSettings owner;
    public String label;
    public int count;

    public LabeledCount(RecipeSettings settings, String label, int count) {
        owner = settings;
        this.label = label;
        this.count = count;
    }
}
