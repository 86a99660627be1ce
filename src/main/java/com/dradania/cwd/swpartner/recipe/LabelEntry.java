/*
 * Holds one mutable string label, bound to the RecipeSettings given at construction.
 */
package com.dradania.cwd.swpartner.recipe;

// LabelEntry
public class LabelEntry {
    public String label;
    final RecipeSettings recipe;
    public LabelEntry(RecipeSettings recipe, String label) {
        this.recipe = recipe;
        this.label = label;
    }
}
