/*
 * Holds a string text and an int value, bound to the RecipeSettings given at construction; both
 * stay public and mutable.
 */
package com.dradania.cwd.swpartner.recipe;

public class TextValueEntry {
    public String text;
    public int value;

    final RecipeSettings recipe;

    public TextValueEntry(RecipeSettings recipe, String text, int value) {
        this.recipe = recipe;
        this.text = text;
        this.value = value;
    }
}
