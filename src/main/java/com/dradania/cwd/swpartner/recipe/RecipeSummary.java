/*
 * Holds a name, a description, a width and a height, linked to the RecipeSettings given at
 * construction; every field is public and mutable.
 */
package com.dradania.cwd.swpartner.recipe;

public class RecipeSummary {
    final RecipeSettings owner;
    public String name;
    public String description;
    public int width;
    public int height;

    public RecipeSummary(RecipeSettings settings, String name, String description, int width, int height) {
        owner = settings;
        this.name = name;
        this.description = description;
        this.width = width;
        this.height = height;
    }
}
