/*
 * Holds an integer id, linked to the RecipeSettings given at construction.
 */
package com.dradania.cwd.swpartner.recipe;

public class RecipeIdHolder {
    final RecipeSettings owner;
    public int id;

    public RecipeIdHolder(RecipeSettings settings, int id) {
        owner = settings;
        this.id = id;
    }
}
