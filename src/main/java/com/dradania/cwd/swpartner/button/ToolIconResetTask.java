/*
 * Clears the adapter-wide busy flag, so detail icons on all rows accept taps again.
 */
package com.dradania.cwd.swpartner.button;

/**
 * ToolIcon Reset Task
 */
class ToolIconResetTask implements Runnable {
    final ToolIconClickListener parent;

    ToolIconResetTask(ToolIconClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.busy = false;
    }
}
