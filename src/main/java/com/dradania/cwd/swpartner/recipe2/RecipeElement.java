/*
 * A mutable leaf of a recipe: an identifier and a modify flag fixed at construction, plus a string
 * value that callers may replace later.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;

/**
 * Leaf setting of a condition or action. The id becomes an XML tag name, and a null value is
 * written as an empty value tag.
 */
public class RecipeElement implements Serializable {
    private String id;
    private boolean allowModify;
    private String value;

    /**
     * Defaults are the placeholder id "element_unknown", modifiable, and no value yet. A caller
     * has to use the three-argument form to give the element a real tag.
     */
    public RecipeElement() {
        this.id = "element_unknown";
        this.allowModify = true;
        this.value = null;
    }

    /**
     * No argument is checked here. A null id gets stored as it is.
     */
    public RecipeElement(String id, boolean allowModify, String value) {
        this.id = id;
        this.allowModify = allowModify;
        this.value = value;
    }

    public String getElementId() {
        return id;
    }

    public boolean isModifiable() {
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
