/*
 * Holds a recipe's info, condition set and action set, and tells whether any element inside it may
 * be changed. hasModifiableElement walks the ConditionSet items and then the RecipeActions items,
 * going down to each item's RecipeElement list. It returns true at the first element whose
 * isModifiable is true. Only element flags are read; the modify flag on ConditionItem and
 * ActionItem themselves never changes the answer.
 */
package com.dradania.cwd.swpartner.recipe2;

import com.dradania.cwd.swpartner.common.AppLogger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * A saved recipe made of info, conditions and actions. Any part may be null when the full
 * constructor is used.
 */
public class Recipe implements Serializable {

    private RecipeInfo info;

    private ConditionSet conditions;

    private RecipeActions actions;

    /**
     * レシピ 初期化コンストラクタ
     */
    public Recipe() {
        info = new RecipeInfo();
        conditions = new ConditionSet();
        actions = new RecipeActions();
    }

    /**
     * レシピ コンストラクタ
     */
    public Recipe(RecipeInfo info, ConditionSet conditions,
            RecipeActions actions) {
        this.info = info;
        this.conditions = conditions;
        this.actions = actions;
    }

    /**
     * レシピ情報取得用メソッド
     */
    public RecipeInfo getInfo() {
        return this.info;
    }

    /**
     * レシピ条件取得用メソッド
     */
    public ConditionSet getConditions() {
        return this.conditions;
    }

    /**
     * レシピ動作取得用メソッド
     */
    public RecipeActions getActions() {
        return this.actions;
    }

    /**
     * 変更可能な項目があるか否か
     * @return True：変更可能要素あり False：変更不可要素のみ
     */
    public boolean hasModifiableElement() {

        AppLogger.logMethodStart();
        // A null info ends the check with false even when conditions or actions hold modifiable
        // elements. Info is not read anywhere else in this method.
        if ( info == null ||  conditions == null || actions == null ) {
            return false;
        }

        // Raw List types are used, so only the casts below enforce the element types. An entry
        // that is not a ConditionItem throws ClassCastException.
        List conditionItemList = conditions.getConditionItems();
        // An empty condition list does not decide the result; the actions are still checked.
        if (conditionItemList == null || conditionItemList.size() == 0) {
            AppLogger.logWarning("Condition item list unavailable");
        } else {
            for (Iterator itr = conditionItemList.iterator(); itr.hasNext();) {
                ConditionItem conditionItem = (ConditionItem) itr.next();
                AppLogger.logDebug("conditionId : " + conditionItem.getConditionId());
                List condElementList = conditionItem.getElements();
                // An item with no elements is skipped with a warning rather than ending the
                // search, so a later item can still return true.
                if (condElementList == null || condElementList.size() == 0) {
                    AppLogger.logWarning("Condition element item unavailable");
                    continue;
                }

                for (Iterator ite = condElementList.iterator(); ite.hasNext();) {
                    // Elements must be RecipeElement, or this cast fails.
                    RecipeElement ele = (RecipeElement) ite.next();
                    AppLogger.logDebug("condElemId : " + ele.getElementId());
                    // For example, with condition item A whose elements are all fixed and item B
                    // whose second element is modifiable, the method returns true at B's second
                    // element and never reads the action list.
                    if ( ele.isModifiable() ) {
                        AppLogger.logDebug("IsAllowModify : true");
                        return true;
                    }
                }
            }
        }

        // Actions are reached only when no condition element was modifiable, and they follow the
        // same rules: null or empty lists give a warning, and the first modifiable element returns
        // true.
        List actionItemList = actions.getActionItems();
        if (actionItemList == null || actionItemList.size() == 0) {
            AppLogger.logWarning("Action item list unavailable");
        } else {
            for (Iterator itr = actionItemList.iterator(); itr.hasNext();) {
                ActionItem actionItem = (ActionItem) itr.next();
                AppLogger.logDebug("actionId : " + actionItem.getActionId());
                List actElementList = actionItem.getElements();
                if (actElementList == null || actElementList.size() == 0) {
                    AppLogger.logWarning("Action element item unavailable");
                    continue;
                }

                for (Iterator ite = actElementList.iterator(); ite.hasNext();) {
                    RecipeElement ele = (RecipeElement) ite.next();
                    AppLogger.logDebug("actElemtId : " + ele.getElementId());
                    if ( ele.isModifiable() ) {
                        AppLogger.logDebug("IsAllowModify : true");
                        return true;
                    }
                }
            }
        }

        // Reached when no element in either list is modifiable, including when both lists are
        // empty.
        return false;
    }
}
