/*
 * Holds an int start and end, bound to the RecipeSettings given at construction; no ordering
 * between them is enforced.
 */
package com.dradania.cwd.swpartner.recipe;

// RangeEntry
public class RangeEntry {
    public int start;
    public int end;

    final RecipeSettings recipe;

    public RangeEntry(RecipeSettings recipe, int start, int end) {
        this.recipe = recipe;
        this.start = start;
        this.end = end;
    }
}
