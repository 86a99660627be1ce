/*
 * Sorts ToolItem objects in ascending getPosition order, with equal positions comparing as 0; any
 * other object type fails the cast in compare.
 */
package com.dradania.cwd.swpartner.button;

import java.io.Serializable;
import java.util.Comparator;

import com.dradania.cwd.swpartner.Service.appdata.ToolItem;

/**
 * ButtonOrderComparator
 *
 * ツールボタンの並び順を定義する。
 */
class ButtonOrderComparator implements Serializable, Comparator {

    public int compareByOrder(ToolItem lhs, ToolItem rhs) {
        if (lhs.getPosition() == rhs.getPosition()) {

            return 0;
        }

        if (lhs.getPosition() < rhs.getPosition()) {

            return -1;

        } else {

            return 1;
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {

        return compareByOrder((ToolItem) lhs, (ToolItem) rhs);
    }
}
