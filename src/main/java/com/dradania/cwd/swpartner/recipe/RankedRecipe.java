/*
 * Pairs a recipe with the rank RecommendListFragment assigns before sorting.
 */
package com.dradania.cwd.swpartner.recipe;

class RankedRecipe {
    int rank;
    RecipeSettings recipe;

    public RankedRecipe(int rank, RecipeSettings recipe) {
        this.rank = rank;
        this.recipe = recipe;
    }
}
