/*
 * Re-applies the profile fragment's unit layout; refreshUnitLayoutOnUiThread posts it so the view
 * updates run on the UI thread.
 */
package com.dradania.cwd.swpartner.drawer;

class ProfileRefreshRunnable implements Runnable {

    final ProfileFragment fragment;

    ProfileRefreshRunnable(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.applyUnitLayout();
    }
}
