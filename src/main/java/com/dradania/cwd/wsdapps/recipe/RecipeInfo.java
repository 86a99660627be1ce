/*
 * Serializable recipe metadata with no setters. RecipeFileNames reads its type and id to build a
 * file name.
 */
package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;

public class RecipeInfo implements Serializable {
    private int id;
    private String type;
    private int category;
    private int strength;
    private String deadline;
    private String probation;

    /**
     * The arguments come in the order id, type, category, strength, deadline, probation. Deadline
     * and probation are kept as plain strings without parsing.
     */
    public RecipeInfo(int id, String type, int category, int strength, String deadline, String probation) {
        this.id = id;
        this.type = type;
        this.category = category;
        this.strength = strength;
        this.deadline = deadline;
        this.probation = probation;
    }

    public int getCategory() {
        return category;
    }

    public String getDeadline() {
        return deadline;
    }

    public int getId() {

        return id;
    }

    public String getProbation() {
        return probation;
    }

    public int getStrength() {
        return strength;
    }

    public String getType() {
        return type;
    }
}
