/*
 * Holds one integer count, linked to the RecipeSettings given at construction.
 */
package com.dradania.cwd.swpartner.recipe;

public class RecipeCountC {
    final RecipeSettings owner;
    public int count;

    public RecipeCountC(RecipeSettings settings, int count) {
        owner = settings;
        this.count = count;
    }
}
