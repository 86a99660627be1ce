/*
 * Serializable wrapper around one int activity measure, held once per ConditionSet.
 */
package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;

public class ConditionCommon implements Serializable {

    private int activityMeasure;

    public ConditionCommon( int activityMeasure ) {
        this.activityMeasure = activityMeasure;
    }
    public int getActivityMeasure() { return activityMeasure; }

}
