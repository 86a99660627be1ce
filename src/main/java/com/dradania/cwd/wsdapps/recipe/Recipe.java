/*
 * Serializable top-level recipe joining its info, condition set and action set.
 * hasModifiableElement walks the condition items first and then the action items, logging each id
 * it visits. It stops at the first element whose allowModify flag is set.
 */
package com.dradania.cwd.wsdapps.recipe;

import com.dradania.cwd.wsdapps.common.AppLog;

import java.io.Serializable;
import java.util.List;

public class Recipe implements Serializable {

    private RecipeInfo recipeInfo;
    private ConditionSet conditionSet;
    private ActionSet actionSet;

    public Recipe(RecipeInfo recipeInfo, ConditionSet conditionSet, ActionSet actionSet) {
        this.recipeInfo = recipeInfo;
        this.conditionSet = conditionSet;
        this.actionSet = actionSet;
    }

    public ActionSet getActionSet() {
        return actionSet;
    }

    public RecipeInfo getRecipeInfo() {
        return recipeInfo;
    }

    public ConditionSet getConditionSet() {
        return conditionSet;
    }

    /**
     * Only element-level flags count here, not the items' own allowModify flags. For example, one
     * condition item with no elements plus one action item whose second element allows
     * modification returns true after logging two action element ids. A null info, condition set
     * or action set returns false at once.
     */
    public boolean hasModifiableElement() {
        AppLog.logMethodStart();

        if (recipeInfo == null) return false;
        if (conditionSet == null || actionSet == null) return false;

        // Check condition part
        List<ConditionItem> condItems = conditionSet.getConditionItems();
        // An absent or empty condition list is only logged, and the action part is still checked.
        if (condItems == null || condItems.size() == 0) {
            AppLog.logWarning("Condition item list unavailable");
        } else {
            for (ConditionItem ci : condItems) {
                AppLog.logDebug("conditionId : " + ci.getId());
                List<ElementItem> condElems = ci.getElements();
                // Items without elements are skipped rather than ending the search.
                if( condElems == null || condElems.size() == 0 ) {
                    AppLog.logWarning("Condition element item unavailable");
                    continue;
                }
                for( ElementItem ei : condElems ) {
                    AppLog.logDebug("condElemId : " + ei.getId() );
                    if( ei.isAllowModify() ) {
                        AppLog.logDebug("IsAllowModify : true");
                        return true;
                    }
                }
            }
        }

        // Check action part
        List<ActionItem> actItems = actionSet.getActionItems();
        if( actItems == null || actItems.size() == 0 ) {
            AppLog.logWarning("Action item list unavailable");
        } else {
            for(ActionItem ai : actItems ) {
                AppLog.logDebug("actionId : " + ai.getId());
                List<ElementItem> actElems = ai.getElements();
                if( actElems == null || actElems.size() == 0 ) {
                    AppLog.logWarning("Action element item unavailable");
                    continue;
                }
                for( ElementItem ei : actElems ) {
                    AppLog.logDebug("actElemtId : " + ei.getId() );
                    if( ei.isAllowModify() ) {
                        AppLog.logDebug("IsAllowModify : true");
                        return true;
                    }
                }
            }
        }
        // Reached only when no element in either part allows modification, including when both
        // lists are empty.
        return false;
    }
}
