/*
 * Selection events a recipe list reports; RecipeListListener forwards them to NowRecipeCallback.
 */
package com.dradania.cwd.swpartner.recipe;

public interface RecipeSelectionCallback
{
    void onDeselected(boolean flag, RecipeSettings recipe);
    void onImpossibleStart(int index, RecipeSettings recipe);
    void onSelected(boolean flag, RecipeSettings recipe);
}
