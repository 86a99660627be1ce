/*
 * Posted by ButtonFragment.onClick to re-enable the tool label 1000 ms after a tap.
 */
package com.dradania.cwd.swpartner.button;

class EnableToolTextTask implements Runnable {
    final ButtonFragment owner;

    EnableToolTextTask(ButtonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toolLabel.setEnabled(true);
    }
}
