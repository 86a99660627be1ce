/*
 * Holds the two integer settings that every action in an ActionSet shares; both stay fixed once
 * the object is built.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;

/**
 * Settings shared by every action in an ActionSet, written under act_common.
 */
public class ActCommon implements Serializable {
    private int background;
    private int function;

    /**
     * The no-argument form exists for serializers and callers that need an empty object; both
     * settings start at zero.
     */
    public ActCommon() {
        this(0, 0);
    }

    public ActCommon(int background, int function) {
        this.background = background;
        this.function =  function;
    }

    public int getBackground() {
        return background;
    }

    public int getFunction() {
        return function;
    }
}
