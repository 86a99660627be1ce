/*
 * Pairs a string label with an int count, bound to the RecipeSettings given at construction; label
 * and count stay public and mutable.
 */
package com.dradania.cwd.swpartner.recipe;

// LabelCountEntry
public class LabelCountEntry {
    public String label;
    public int count;

    final RecipeSettings recipe;

    public LabelCountEntry(RecipeSettings recipe, String label, int count) {
        this.recipe = recipe;
        this.label = label;
        this.count = count;
    }
}
