// Stand-in for the Wear support library's WearableActivity (android.support.wearable is not served; see
// README "Stand-ins"): an Activity that the watch's host puts into ambient mode and back, once the
// screen has enabled it.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private boolean ambientEnabled;
    private boolean ambient;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public final boolean isAmbient() {
        return ambient;
    }

    /** The host's call when the watch dims; a screen that has not enabled ambient mode stays interactive. */
    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = ambientEnabled;
    }

    /** The host's call once a minute while ambient. */
    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        ambient = false;
    }
}
