/*
 * Derives an image file name from a recipe's info, choosing a prefix by the info's type and
 * appending its zero-padded recipe ID.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.recipe2.Recipe;

/**
 * レシピの画像ファイル名を取得するクラス
 */
public class RecipeImageNames {
	
	/**
	 * レシピ情報から画像ファイル名を得る
	 * 
	 * 例）remind_recommend_preinstall_001.png
	 *
	 * @param recipe スマートプラスレシピ
	 * @return 画像ファイル名
	 */
	public static String buildImageName(Recipe recipe) {
		AppLogger.logMethodStart();
        String name = null;
        
        // Returns null when the recipe or its info is null.
        if (recipe != null) {
        	if (recipe.getInfo() != null) {
        		StringBuilder sb = new StringBuilder();
        		sb.append("remind").append("_");
                // Type "preinstall" gives remind_recommend_preinstall_ and "download" gives
                // remind_recommend_download_. Any other type gives remind_custom_original_.
                if (recipe.getInfo().getType().equals("preinstall")) {
                	sb.append("recommend").append("_");
	                sb.append("preinstall").append("_");
	            } else if (recipe.getInfo().getType().equals("download")) {
	            	sb.append("recommend").append("_");
	              sb.append("download").append("_");
	            } else {
	            	sb.append("custom").append("_");
	            	sb.append("original").append("_");
	            }
                // Pads the ID to at least three digits, so 12 becomes 012 and 1234 stays 1234. A
                // download recipe with ID 12 yields remind_recommend_download_012.png.
                sb.append(String.format("%1$03d", recipe.getInfo().getRecipeId()));
                sb.append(".png");
                name = sb.toString();
        	}
        }
		return name;
	}
}
