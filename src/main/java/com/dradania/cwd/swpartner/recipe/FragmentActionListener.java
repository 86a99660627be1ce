/*
 * Callbacks that the owner of a NowRecommendListFragment implements to hear of row setting clicks,
 * checkbox changes and recipes that cannot start.
 */
package com.dradania.cwd.swpartner.recipe;

/*
 * リスナー
 */
public interface FragmentActionListener {
	
    public abstract void onSettingClicked(boolean enabled, RecipeSettings recipeSettings);

    public abstract void onCheckboxClicked(boolean enabled, RecipeSettings recipeSettings);

    public abstract void notifyImpossibleStart(int requirementCode, RecipeSettings recipeSettings);

}
