/*
 * Holds a text string and an integer size, linked to the RecipeSettings passed to the constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class TextSizedLabel {
    final RecipeSettings owner;
    public String text;
    public int size;

    public TextSizedLabel(RecipeSettings settings, String text, int size) {
        owner = settings;
        this.text = text;
        this.size = size;
    }
}
