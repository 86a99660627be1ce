/*
 * Holds two strings, first and second, linked to the RecipeSettings passed to the constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class StringPair {
    final RecipeSettings owner;
    public String first;
    public String second;

    public StringPair(RecipeSettings settings, String first, String second) {
        owner = settings;
        this.first = first;
        this.second = second;
    }
}
