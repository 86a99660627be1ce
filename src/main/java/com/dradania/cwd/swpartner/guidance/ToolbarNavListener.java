/*
 * Handles taps on the camera guidance toolbar's navigation icon. It shows a short toast, built
 * from the activity's context field, saying the function is unsupported, and it performs no
 * navigation.
 */
package com.dradania.cwd.swpartner.guidance;

import android.view.View;
import android.widget.Toast;

class ToolbarNavListener implements View.OnClickListener {

    final CameraGuidanceActivity activity;

    ToolbarNavListener(CameraGuidanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity.context,
                "This screen does not support this function.\nPlease start application from Launcher.",
                Toast.LENGTH_SHORT)
                .show();
    }
}
