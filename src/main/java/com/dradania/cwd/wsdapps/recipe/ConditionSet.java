/*
 * Serializable pair of the shared condition settings and the list of condition items, both
 * returned exactly as stored.
 */
package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;
import java.util.List;

public class ConditionSet implements Serializable {
    private ConditionCommon conditionCommon;
    private List<ConditionItem> conditionItems;

    /**
     * The common part comes first and the item list second. Either may be null, and
     * Recipe.hasModifiableElement tolerates a null or empty item list.
     */
    public ConditionSet( ConditionCommon conditionCommon,List<ConditionItem> conditionItems) {
        this.conditionItems = conditionItems;
        this.conditionCommon = conditionCommon;
    }

    public ConditionCommon getConditionCommon() {
        return this.conditionCommon;
    }

    public List<ConditionItem> getConditionItems() {
        return this.conditionItems;
    }
}
