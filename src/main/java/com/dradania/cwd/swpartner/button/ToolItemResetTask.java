/*
 * Releases the 300 ms tap lock that ToolItemClickListener sets after each toggle.
 */
package com.dradania.cwd.swpartner.button;

/**
 * ToolItem Reset Task
 */
class ToolItemResetTask implements Runnable {
    final ToolItemClickListener parentListener;

    ToolItemResetTask(ToolItemClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void run() {
        parentListener.owner.meterReady = false;
    }
}
