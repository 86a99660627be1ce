/*
 * Derives an XML file name from a recipe's type and id. It returns null when the recipe or its
 * info is missing.
 */
package com.dradania.cwd.wsdapps.recipe;

import com.dradania.cwd.wsdapps.common.AppLog;

/*
Builds the file name under which a recipe is stored.
 */
public class RecipeFileNames {
    public static String buildFileName(Recipe recipe) {
        AppLog.logMethodStart();
        String result = null;

        if (recipe == null || recipe.getRecipeInfo() == null) {
            return result;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("smartplus_recipe").append("_");

        // The type must be non-null here, and any value other than the two listed falls into the
        // custom branch.
        if (recipe.getRecipeInfo().getType().equals("preinstall")) {
            sb.append("recommend").append("_").append("preinstall");
        } else if (recipe.getRecipeInfo().getType().equals("download")) {
            sb.append("recommend").append("_").append("download");
        } else {
            sb.append("custom").append("_").append("original");
        }

        // The id is zero-padded to at least three digits. For example, type "download" with id 7
        // gives smartplus_recipe_recommend_download_007.xml, while ids above 999 keep all their
        // digits.
        sb.append("_").append(String.format("%1$03d", recipe.getRecipeInfo().getId())).append(".xml");

        result = sb.toString();

        return result;
    }
}
