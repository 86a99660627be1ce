package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;

/**
 * Settings shared by every action in an ActionSet, written under act_common.
 */
public class ActionCommon implements Serializable {
    private int background;
    private int function;

    public ActionCommon(int background, int function) {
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
