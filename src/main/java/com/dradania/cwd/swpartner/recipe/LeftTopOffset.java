/*
 * Holds integer left and top values, linked to the RecipeSettings passed to the constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class LeftTopOffset {
    final RecipeSettings owner;
    public int left;
    public int top;

    public LeftTopOffset(RecipeSettings settings, int left, int top) {
        owner = settings;
        this.left = left;
        this.top = top;
    }
}
