/*
 * Callbacks the list adapter uses to report a row's setting click, a checkbox change, or a recipe
 * that cannot start along with its status code.
 */
package com.dradania.cwd.swpartner.recipe;

/**
 * 行ボタン操作
 * 
 */
public interface RowActionListener {
	
    public abstract void onSettingClicked(boolean shouldBeActivated, RecipeSettings recipeSettings);

    public abstract void onCheckboxClicked(boolean shouldBeActivated, RecipeSettings recipeSettings);

    public abstract void notifyImpossibleStart(int statusCode, RecipeSettings recipeSettings);

}
