/*
 * Holds one action of a recipe, serializable with the rest of it: its id, whether it may be
 * changed, and the RecipeElement list that makes it up.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionItem implements Serializable {

    private String actionId;

    private boolean modifiable;

    private List<RecipeElement> elements;

    /**
     * 動作 初期化コンストラクタ
     */
    public ActionItem() {
        actionId = "act_unknown";
        modifiable = true;
        elements = new ArrayList<RecipeElement>();
    }

    /**
     * 動作 コンストラクタ
     */
    public ActionItem(String id, boolean mod, List<RecipeElement> elements) {
        this.actionId = id;
        this.modifiable = mod;
        // The caller's list is kept by reference, not copied, so later changes to it show up here.
        this.elements = elements;
    }

    /**
     * 動作 ID取得用メソッド
     */
    public String getActionId() {
        return this.actionId;
    }

    /**
     * 変更可否取得メソッド
     */
    public boolean isModifiable() {
        return this.modifiable;
    }

    /**
     * 動作要素取得用メソッド
     */
    public List<RecipeElement> getElements() {
        return this.elements;
    }

    /**
     * 動作要素設定用メソッド
     */
    public void setElements(List<RecipeElement> list) {
        // Replaces the list whatever modifiable says; this class only reports that flag and does
        // not enforce it.
        this.elements = list;
    }
}
