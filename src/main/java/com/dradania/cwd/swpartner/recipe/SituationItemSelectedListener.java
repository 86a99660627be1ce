/*
 * Responds to a spinner selection by resetting the situation frame through the fragment, then
 * showing it for the third entry or hiding it for any other.
 */
package com.dradania.cwd.swpartner.recipe;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

class SituationItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final NowDetailFragment fragment;

    SituationItemSelectedListener(NowDetailFragment recipeBase) {
        fragment = recipeBase;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v,
                               int position, long id) {
        FrameLayout frameLayout = (FrameLayout) fragment.rootLayout.findViewById(R.id.situation_frame);
        // The reset runs on every selection before visibility is set, so the frame is reset even
        // when it is about to be hidden.
        NowDetailFragment.resetFrameLayout(fragment, frameLayout);

        // Only the third entry (position 2) shows the situation frame; every other choice hides
        // it.
        if (position == 2) {
            frameLayout.setVisibility(View.VISIBLE);
            AppLogger.logDebug("frameLayout :" + frameLayout);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the selection leaves the frame as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
