/*
 * Holds a float amount and an int count, bound to the RecipeSettings given at construction; both
 * values stay public and mutable.
 */
package com.dradania.cwd.swpartner.recipe;

public class AmountEntry {
    public float amount;
    public int count;

    final RecipeSettings recipe;

    public AmountEntry(RecipeSettings recipe, float amount, int count) {
        this.recipe = recipe;
        this.amount = amount;
        this.count = count;
    }
}
