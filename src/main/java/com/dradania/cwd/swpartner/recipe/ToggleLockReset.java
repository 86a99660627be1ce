/*
 * Posted by ToggleClickListener after its lock interval; clears the adapter's shared busy flag so
 * that rows accept clicks again.
 */
package com.dradania.cwd.swpartner.recipe;

class ToggleLockReset implements Runnable {
    final ToggleClickListener owner;

    ToggleLockReset(ToggleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.busy = false;
    }
}
