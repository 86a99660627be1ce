/*
 * Posted by ButtonFragment.onClick to re-enable the app label 1000 ms after a tap.
 */
package com.dradania.cwd.swpartner.button;

class EnableAppTextTask implements Runnable {
    final ButtonFragment owner;

    EnableAppTextTask(ButtonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.appLabel.setEnabled(true);
    }
}
