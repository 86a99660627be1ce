/*
 * Holds a string key and an integer weight, linked to the RecipeSettings passed to the
 * constructor.
 */
package com.dradania.cwd.swpartner.recipe;

public class KeyedWeight {
    final RecipeSettings owner;
    public String key;
    public int weight;

    public KeyedWeight(RecipeSettings settings, String key, int weight) {
        owner = settings;
        this.key = key;
        this.weight = weight;
    }
}
