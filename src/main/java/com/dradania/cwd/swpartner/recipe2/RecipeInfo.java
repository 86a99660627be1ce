/*
 * Holds a recipe's descriptive data: id, type, category, strength, deadline and probation. A
 * constructor sets every field once, and the class has getters only.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;

public class RecipeInfo implements Serializable {
    /**
     * The no-argument constructor sets -1 here and null for type, which RecipeFileName turns into
     * smartplus_recipe_custom_original_-01.xml.
     */
    private int recipeId;
    private String type;

    private int category;
    private int strength;
    /**
     * Kept as a plain string; this class neither parses nor checks it.
     */
    private String deadline;
    
    private String probation;

    /**
     * レシピ情報 初期化コンストラクタ
     */
    public RecipeInfo() {
    	this.recipeId = -1;
        this.type = null;
        this.category = 0;
        this.strength = 0;
        this.deadline = null;
        
        this.probation = null;
    }

    /**
     * レシピ情報 コンストラクタ
     */
    public RecipeInfo(int recipeId, String type,
                       int category, int strength, String deadline, String test) {
    	this.recipeId = recipeId;
        this.type = type;

        this.category = category;
        this.strength = strength;
        this.deadline = deadline;
        
        // The last constructor argument, named test, is the value stored in probation.
        this.probation = test;
    }

    /**
     * レシピID取得用メソッド
     */
    public int getRecipeId() {
        return this.recipeId;
    }

    /**
     * レシピタイプ取得用メソッド
     */
    public String getType() {
        return this.type;
    }

    /**
     * レシピカテゴリ取得用メソッド
     */
    public int getCategory() {
        return this.category;
    }

    /**
     * レシピ優先度取得用メソッド
     */
    public int getStrength() {
        return this.strength;
    }

    /**
     * レシピ有効期限取得用メソッド
     */
    public String getDeadline() {
        return this.deadline;
    }
    
    public String getProbation() {
    	return this.probation;
    }
}
