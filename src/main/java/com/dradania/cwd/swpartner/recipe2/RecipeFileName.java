/*
 * Builds the XML file name for a recipe from its info's type and id, and returns null when the
 * recipe or its info is missing.
 */
package com.dradania.cwd.swpartner.recipe2;

import com.dradania.cwd.swpartner.common.AppLogger;

public class RecipeFileName {

    public static String buildFileName(Recipe recipe) {

        AppLogger.logMethodStart();
        if (recipe == null) {
            return null;
        } else {
            RecipeInfo recipeInfo = recipe.getInfo();
            if (recipeInfo == null) {
                return null;
            }
        }

        StringBuilder fname = new StringBuilder();

        fname.append("smartplus_recipe");
        fname.append("_");

        // Type preinstall or download gives a recommend prefix; any other type, null included,
        // gives custom_original.
        if ("preinstall".equals(recipe.getInfo().getType())) {
            fname.append("recommend");
            fname.append("_");
            fname.append("preinstall");
            fname.append("_");
        } else if ("download".equals(recipe.getInfo().getType())) {
            fname.append("recommend");
            fname.append("_");
            fname.append("download");
            fname.append("_");
        } else {
            fname.append("custom");
            fname.append("_");
            fname.append("original");
            fname.append("_");
        }

        // Pads the id to at least three digits: id 7 with type download gives
        // smartplus_recipe_recommend_download_007.xml, while 1234 stays 1234 and the default id -1
        // becomes -01.
        fname.append(String.format("%1$03d" , recipe.getInfo().getRecipeId()));
        fname.append(".xml");

        return fname.toString();
    }
}
