package com.dradania.cwd.swpartner.recipe;

import android.view.View;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * main_frame is made invisible, so it keeps its layout space. The hide is skipped when
 * detached, but the card tab is still shown.
 */
class ShowCardRunnable implements Runnable {
    final NowRecipeFragment fragment;

    ShowCardRunnable(NowRecipeFragment now) {
        fragment = now;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            AppLogger.logDebug("getActivity() != null");
            fragment.getActivity().findViewById(R.id.main_frame).setVisibility(View.INVISIBLE);
        }
        fragment.showCardTab();
    }
}
