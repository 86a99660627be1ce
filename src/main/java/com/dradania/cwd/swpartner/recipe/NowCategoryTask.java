/*
 * Runnable that restoreFromBundle runs to reopen the category list for the activity's selected
 * category.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;

class NowCategoryTask implements Runnable {
    final NowFragment fragment;

    NowCategoryTask(NowFragment nf) {
        fragment = nf;
    }
    @Override
    public void run() {
        // Categories 0 through 8 open the list. 10 and any other value, such as -1 or 9, only log,
        // so no list is shown.
        if( fragment.attachedActivity.selectedCategory < 9
                && fragment.attachedActivity.selectedCategory > -1 ) {
            fragment.showCategoryList(fragment.attachedActivity.selectedCategory);
            AppLogger.logDebug("CATEGORY LIST : " + fragment.attachedActivity.selectedCategory);
        }else if (fragment.attachedActivity.selectedCategory == 10 ){
            AppLogger.logDebug("NOT CATEGORY LIST");
        }else {
            AppLogger.logDebug("NOT LIST ERROR");
        }
    }
}
