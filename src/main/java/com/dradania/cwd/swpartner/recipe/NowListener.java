package com.dradania.cwd.swpartner.recipe;

import java.util.Set;

/**
 * Now画面のフラグメントリスナー
 * 
 */
public
interface NowListener {
	/**
	 * レシピ詳細より遷移先から戻った時に通知されます
	 */
	void onRecipeSelected(RecipeSettings recipeInfo);

	/**
	 * 計測ガイド画面へ遷移します
	 */
	void showMeasurementGuide(int index);

	/**
	 * 画面の更新を要求します
	 */
	void onListRefresh();

	/**
	 * レシピ詳細画面の検索可否判定でNGの場合に通知されます
	 */
	void onImpossibleStart(int index);

	/**
	 * リセットが必要なときに呼び出されます
	 */
	void onDetailRestore();

	/**
	 * レシピデータの読み込み前に呼び出されます
	 */
	void onSettingsClosed();

	/**
	 * 環境設定画面が閉じた時に呼び出されます
	 */
	void onDetailOpened();

	/**
	 * 有効なレシピの名称を取得します
	 * 
	 * @return 有効なレシピの名称
	 */
	Set getSavedRecipeNames();
}
