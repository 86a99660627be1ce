/*
 * Holds three ints, first, second and third, bound to the RecipeSettings given at construction;
 * all three stay public and mutable.
 */
package com.dradania.cwd.swpartner.recipe;

// TripleEntry
public class TripleEntry {
    public int first;
    public int second;
    public int third;

    final RecipeSettings recipe;

    public TripleEntry(RecipeSettings recipe, int first, int second, int third) {
        this.recipe = recipe;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
