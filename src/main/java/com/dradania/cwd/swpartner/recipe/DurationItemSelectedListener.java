/*
 * Shows the duration frame only when the third entry (position 2) of the duration list is selected
 * and hides it otherwise, resetting the frame through the fragment before each change.
 */
package com.dradania.cwd.swpartner.recipe;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

class DurationItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final NowDetailFragment fragment;

    DurationItemSelectedListener(NowDetailFragment recipeBase) {
        fragment = recipeBase;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v,
                               int position, long id) {
        FrameLayout frameLayout = (FrameLayout) fragment.rootLayout.findViewById(R.id.duration_frame);
        // The reset runs on every selection, including selections that hide the frame.
        NowDetailFragment.resetFrameLayout(fragment, frameLayout);

        if (position == 2) {
            frameLayout.setVisibility(View.VISIBLE);
            AppLogger.logDebug("frameLayout :" + frameLayout);
        } else {
            // GONE, not INVISIBLE, so the hidden frame takes no layout space.
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
