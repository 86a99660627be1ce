/*
 * Reveals the card's main frame on the first global layout pass. The ready flag turns any later
 * call into a no-op.
 */
package com.dradania.cwd.swpartner.recipe;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NowCardFragment host;

    LayoutReadyListener(NowCardFragment nowCardFragment) {
        host = nowCardFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (!host.ready) {
            host.ready = true;
            host.revealMainFrame();
        }
    }
}
