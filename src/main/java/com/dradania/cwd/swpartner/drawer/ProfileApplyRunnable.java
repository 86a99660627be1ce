/*
 * Asks the profile fragment's callback for its status; onStop runs this on a separate thread and
 * joins it.
 */
package com.dradania.cwd.swpartner.drawer;

class ProfileApplyRunnable implements Runnable {

    final ProfileFragment fragment;

    ProfileApplyRunnable(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.callback.getStatus();
    }
}
