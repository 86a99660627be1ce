/*
 * Serializable holder for one action entry, made of an id, a modify flag and its element list,
 * which are read back only through getters.
 */
package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionItem implements Serializable {
    private String id;
    private boolean allowModify;
    private List<ElementItem> elements;

    /**
     * The defaults mark the entry as unknown but modifiable, with an empty mutable element list.
     */
    public ActionItem() {
        this.id = "act_unknown";
        this.allowModify = true;
        this.elements = new ArrayList<>();
    }

    public ActionItem(String id, boolean allowModify, List<ElementItem> elements) {
        this.id = id;
        this.allowModify = allowModify;
        // The list is kept by reference, so it may be null, and later changes by the caller show
        // through getElements.
        this.elements = elements;
    }

    public String getId() {
        return this.id;
    }

    public boolean isAllowModify() {
        return this.allowModify;
    }

    public List<ElementItem> getElements() {
        return elements;
    }
}
