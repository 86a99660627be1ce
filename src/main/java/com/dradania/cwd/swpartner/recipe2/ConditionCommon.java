/*
 * Holds the condition shared by a whole condition set: a single activity measure id, which the
 * no-argument constructor sets to 0.
 */
package com.dradania.cwd.swpartner.recipe2;

import java.io.Serializable;

public class ConditionCommon implements Serializable {

    private int activityMeasure;

    /**
     * 共通条件 初期化コンストラクタ
     */
    public ConditionCommon() {
        activityMeasure = 0;
    }

    /**
     * 共通条件 コンストラクタ
     */
    public ConditionCommon(int measureId) {
        activityMeasure = measureId ;
    }

    /**
     * 用途種別取得用メソッド
     */
    public int getActivityMeasure() {
        return this.activityMeasure ;
    }
}
