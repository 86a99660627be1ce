/*
 * Groups a recipe's actions into one ActCommon part and a list of ActionItem entries, the same
 * shape that ConditionSet uses for conditions.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeActions implements Serializable {

    private ActCommon common;

    private List<ActionItem> actions;

    /**
     * レシピ動作 初期化コンストラクタ
     */
    public RecipeActions() {
        common = new ActCommon();
        actions = new ArrayList<ActionItem>();
    }

    /**
     * レシピ動作 コンストラクタ
     */
    public RecipeActions(ActCommon common, List<ActionItem> actions) {
        // Stores both references as passed, without copying or null checks.
        this.common = common;
        this.actions = actions;
    }

    /**
     * レシピ動作 共通動作取得用メソッド
     */
    public ActCommon getCommon() {
        return this.common;
    }

    /**
     * レシピ動作 動作リスト取得用メソッド
     */
    public List<ActionItem> getActionItems() {
        return this.actions;
    }
}
