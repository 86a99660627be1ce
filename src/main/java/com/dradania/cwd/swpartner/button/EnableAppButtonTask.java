/*
 * Posted by ButtonFragment.onClick to re-enable the app button 1000 ms after a tap.
 */
package com.dradania.cwd.swpartner.button;

class EnableAppButtonTask implements Runnable {
    final ButtonFragment owner;

    EnableAppButtonTask(ButtonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.appButton.setEnabled(true);
    }
}
