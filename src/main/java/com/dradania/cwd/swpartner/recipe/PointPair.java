/*
 * Holds integer x and y values, linked to the RecipeSettings passed to the constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class PointPair {
    final RecipeSettings owner;
    public int x;
    public int y;

    public PointPair(RecipeSettings settings, int x, int y) {
        owner = settings;
        this.x = x;
        this.y = y;
    }
}
