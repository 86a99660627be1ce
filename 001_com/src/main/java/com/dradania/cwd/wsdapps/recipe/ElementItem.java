package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;

/**
 * Leaf setting of a condition or action. The id becomes an XML tag name, and a null value is
 * written as an empty value tag.
 */
public class ElementItem implements Serializable {
    private String id;
    private boolean allowModify;
    private String value;

    public ElementItem() {
        this.id = "element_unknown";
        this.allowModify = true;
        this.value = null;
    }

    public ElementItem(String id, boolean allowModify, String value) {
        this.id = id;
        this.allowModify = allowModify;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public boolean isAllowModify() {
        return this.allowModify;
    }

    public String getValue() {
        return value;
    }

    /**
     * value is the only field that can change after construction.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
