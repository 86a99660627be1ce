/*
 * Posted by ButtonSettingFragment.requestButtonInfo to call the listener's onTabChanged 600 ms
 * later with the requested setting type.
 */
package com.dradania.cwd.swpartner.button;

class SelectSettingTask implements Runnable {
    final ButtonSettingFragment owner;
    final int value;

    SelectSettingTask(ButtonSettingFragment owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.listener.onTabChanged(value);
    }
}
