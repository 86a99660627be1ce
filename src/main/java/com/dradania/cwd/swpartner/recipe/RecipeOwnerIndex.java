/*
 * Holds an integer index, linked to the RecipeSettings given at construction.
 */
package com.dradania.cwd.swpartner.recipe;

public class RecipeOwnerIndex {
    final RecipeSettings owner;
    public int index;

    public RecipeOwnerIndex(RecipeSettings settings, int index) {
        owner = settings;
        this.index = index;
    }
}
