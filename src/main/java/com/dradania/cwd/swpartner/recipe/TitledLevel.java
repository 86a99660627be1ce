/*
 * Holds a title string and an integer level, linked to the RecipeSettings passed to the
 * constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class TitledLevel {
    final RecipeSettings owner;
    public String title;
    public int level;

    public TitledLevel(RecipeSettings settings, String title, int level) {
        owner = settings;
        this.title = title;
        this.level = level;
    }
}
