/*
 * Holds one condition of a recipe with its id, a modifiable flag and its RecipeElement list;
 * unlike ActionItem it has no setter, so the list changes only through getElements.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionItem implements Serializable {

    private String conditionId;

    private boolean modifiable;

    private List<RecipeElement> elements;

    /**
     * 条件 初期化コンストラクタ
     */
    public ConditionItem() {
        conditionId = "cond_unknown";
        modifiable = true;
        // The defaults give the id cond_unknown, a modifiable item and an empty list.
        elements = new ArrayList<RecipeElement>();
    }

    /**
     * 条件 コンストラクタ
     */
    public ConditionItem(String id, boolean mod, List<RecipeElement> elements) {
        this.conditionId = id;
        this.modifiable = mod;
        this.elements = elements;
    }

    /**
     * 条件 ID取得用メソッド
     */
    public String getConditionId() {
        return this.conditionId;
    }

    /**
     * 変更可否取得メソッド
     */
    public boolean isModifiable() {
        return this.modifiable;
    }

    /**
     * 条件要素取得用メソッド
     */
    public List<RecipeElement> getElements() {
        // Returns the live list, so edits through it change this condition.
        return this.elements;
    }
}
