/*
 * On the first global layout of the wait view, starts the wait animation once and sets layoutReady
 * so that later layout passes do nothing.
 */
package com.dradania.cwd.swpartner;

import android.view.ViewTreeObserver;

class WaitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WaitFragment waitFragment;

    WaitLayoutListener(WaitFragment parent) {
        waitFragment = parent;
    }

    @Override
    public void onGlobalLayout() {
        if (!waitFragment.layoutReady) {
            // The flag is set after the call, which still works because startWaitAnimation checks
            // it before posting and the posted work runs later.
            waitFragment.startWaitAnimation();
            waitFragment.layoutReady = true; // block calls to startWaitAnimation()
        }
    }
}
