/*
 * Posted by ButtonFragment.onClick to re-enable the tool button 1000 ms after a tap.
 */
package com.dradania.cwd.swpartner.button;

class EnableToolButtonTask implements Runnable {
    final ButtonFragment owner;

    EnableToolButtonTask(ButtonFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toolButton.setEnabled(true);
    }
}
