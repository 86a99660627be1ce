/*
 * Re-enables the three tab layouts that recycle disabled, running 500 ms later on the handler's
 * looper.
 */
package com.dradania.cwd.swpartner;

class TabsEnableRunnable implements Runnable {
    final MainFragment mainFragment;

    TabsEnableRunnable(MainFragment parent) {
        mainFragment = parent;
    }

    @Override
    public void run() {
        mainFragment.clockLayout.setEnabled(true);
        mainFragment.nowLayout.setEnabled(true);
        mainFragment.buttonLayout.setEnabled(true);
    }
}
