/*
 * Groups a recipe's conditions into one ConditionCommon shared by all of them plus the list of
 * individual ConditionItem entries.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionSet implements Serializable {

    private ConditionCommon commonCondition;

    private List<ConditionItem> conditionItems;

    /**
     * 条件集合 初期化コンストラクタ
     */
    public ConditionSet() {
        commonCondition = new ConditionCommon();
        conditionItems = new ArrayList<ConditionItem>();
    }

    /**
     * 条件集合 コンストラクタ
     */
    public ConditionSet(ConditionCommon common, List<ConditionItem> items) {
        // Both arguments are stored as given, with no null check or copy, so a null passed here
        // comes back from the getters.
        commonCondition = common;
        conditionItems = items;
    }

    /**
     * 条件要素取得用メソッド
     */
    public List<ConditionItem> getConditionItems() {
        return this.conditionItems;
    }

    /**
     * 共通条件取得用メソッド
     */
    public ConditionCommon getCommonCondition() {
        return this.commonCondition ;
    }
}
