/*
 * Runnable that, when run, tells the ButtonFragment it was built with to refresh its selection, so
 * the refresh can be posted as a task.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.button.ButtonFragment;

class ButtonFragmentRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final ButtonFragment fragment;

    ButtonFragmentRunnable(SmartPlusTopActivity activity, ButtonFragment buttonFragment) {
        this.activity = activity;
        this.fragment = buttonFragment;
    }

    @Override
    public void run() {
        fragment.refreshSelection();
    }
}
