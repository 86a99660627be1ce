/*
 * Holds a string label with an int start and end, bound to the RecipeSettings given at
 * construction; no ordering between start and end is enforced here.
 */
package com.dradania.cwd.swpartner.recipe;

// LabelRangeEntry
public class LabelRangeEntry {
    public String label;
    public int start;
    public int end;

    final RecipeSettings recipe;

    public LabelRangeEntry(RecipeSettings recipe, String label, int start, int end) {
        this.recipe = recipe;
        this.label = label;
        this.start = start;
        this.end = end;
    }
}
