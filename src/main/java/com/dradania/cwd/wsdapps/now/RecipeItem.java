/*
 * Holds one list row: a recipe plus the index it is sorted by, which CategoryListFragment sets to
 * the id taken from the recipe's file name.
 */
package com.dradania.cwd.wsdapps.now;

import java.io.Serializable;

/** 
 * NowSettingの単位（リスト内の一行分） 
 */ 
public class RecipeItem implements Serializable {

	/**  
	 * ソート順
	 */ 
	private int sortIndex = 0; 
	/** レシピ */
	private RecipeEditor recipe;

	/** 
	 * カテゴリ項目インスタンス生成子 
	 * @param aSortindex レシピに設定したソート順
	 * @param aRecipe RecipeEditor
	 */ 
 	public RecipeItem(int aSortindex, RecipeEditor aRecipe){
  		// Both values are stored as given, with no range or null check.
  		sortIndex = aSortindex;
  		recipe = aRecipe;
  	} 
 
  	/** 関連するレシピ返却 */ 
 	public RecipeEditor getRecipe(){ 
   		return recipe; 
   	};
   	
   	public int getSortIndex() {
   		return sortIndex;
   	}
 
  }
