/*
 * Shows the seek bar's distance in a label while it moves, in metres or in miles depending on the
 * fragment's unit system, and hands the final position to the fragment when the drag ends.
 * Progress is offset by baseRadius for display, and the miles branch also stores the distance on
 * the fragment.
 */
package com.dradania.cwd.swpartner.recipe;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.math.BigDecimal;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final NowDetailFragment fragment;
    final TextView label;

    ProgressChangeListener(NowDetailFragment recipeBase, TextView distText) {
        fragment = recipeBase;
        label = distText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        StringBuilder sb = new StringBuilder();
        // Shifts the 0-based progress by baseRadius. Only this local copy changes; the seek bar
        // keeps its raw value.
        progress += NowDetailFragment.baseRadius;
        if (fragment.getUnitSystem() == 1) {
            // Converts metres to kilometres, then divides by mileRatio to two places, rounding
            // half up. distanceString and distanceDecimal are updated only on this branch.
            fragment.distanceString = String.valueOf((double) progress / 1000.0);
            fragment.distanceDecimal = new BigDecimal(fragment.distanceString);
            String dist = String.format("%.2f", (fragment.distanceDecimal.divide(fragment.mileRatio, 2, BigDecimal.ROUND_HALF_UP).doubleValue()));
            // In locales whose decimal separator is a comma, %.2f prints a comma, so it is turned
            // back into a dot.
            dist = dist.replaceAll(",", ".");
            sb.append(dist);
            sb.append(fragment.getResources().getString(R.string.now_numberpicker_unit_mile));
        } else {
            sb.append(progress);
            sb.append(fragment.getResources().getString(R.string.now_numberpicker_unit_m));
        }

        label.setText(sb.toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        AppLogger.logMethodStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppLogger.logMethodStart();

        // Passes the raw progress without baseRadius, unlike the label.
        NowDetailFragment.applyDistanceProgress(fragment, seekBar.getProgress());
    }
}
