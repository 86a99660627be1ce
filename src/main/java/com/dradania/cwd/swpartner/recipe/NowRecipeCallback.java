/*
 * Receives the events NowRecipeFragment and its helpers forward; every call site in these classes
 * checks the listener for null first.
 */
package com.dradania.cwd.swpartner.recipe;

public interface NowRecipeCallback
{
    void onProgress(int progress);
    void onRecipeDeselected(boolean flag, RecipeSettings recipe);
    void onRecipeImpossible(int index, RecipeSettings recipe);
    void onRecipeSelected(boolean flag, RecipeSettings recipe);
    void onRefresh();
    void onTabChanged(int tab);
}
