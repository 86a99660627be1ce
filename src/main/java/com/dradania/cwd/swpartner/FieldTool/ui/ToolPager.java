/*
 * Keeps an ordered list of tool fragments and one current index. select and next change the index
 * and call show, which tells every fragment whether it is shown. selectTag only moves the index
 * and leaves the call to show to the caller.
 */
package com.dradania.cwd.swpartner.FieldTool.ui;

import com.dradania.cwd.swpartner.FieldTool.fragment.ToolFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Field Tool's pages in order, one shown at a time: the upper key and vertical swipes go from
 * page to page, horizontal swipes from view to view of the page's tool.
 */
public class ToolPager {
    public final List<ToolFragment> fragments = new ArrayList<>();
    public int currentIndex = 0;

    public void add(ToolFragment fragment) {
        fragments.add(fragment);
    }

    public void clear() {
        fragments.clear();
        // Resetting to 0 makes the first page added afterwards the current one.
        currentIndex = 0;
    }

    public ToolFragment getCurrent() {
        // Needs at least one fragment; on an empty list the get throws.
        return fragments.get(currentIndex);
    }

    public List<ToolFragment> getFragments() {
        return fragments;
    }

    /** The page after the current one, the first after the last. */
    public void next() {
        // The modulo wraps the index: with three pages, index 2 goes to 0. At least one page is
        // required, since a modulo by size 0 throws ArithmeticException.
        select((currentIndex + 1) % fragments.size());
    }

    public void onSwipeLeft() {
        // Adds 1 with no bound. Only setToolIndex below clamps, and only at 0.
        getCurrent().setToolIndex(getCurrent().getToolIndex() + 1);
    }

    public void onSwipeRight() {
        getCurrent().setToolIndex(getCurrent().getToolIndex() - 1);
    }

    public void select(int index) {
        currentIndex = index;
        show();
    }

    /** Selects the page with this tag; without one the selection stays. */
    public void selectTag(String tag) {
        for (int i = 0; i < fragments.size(); i++) {
            // Pages without a tag are skipped, and the first page whose tag matches wins.
            if (fragments.get(i).getTag() != null && fragments.get(i).getTag().equals(tag)) {
                currentIndex = i;
                return;
            }
        }
    }

    /** Opens the current page on this view of its tool (below 0: its first). */
    public void setToolIndex(int toolIndex) {
        if (!fragments.isEmpty()) {
            getCurrent().setToolIndex(Math.max(0, toolIndex));
        }
    }

    /** Shows the current page, hides the others. */
    public void show() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setShown(i == currentIndex);
        }
    }
}
