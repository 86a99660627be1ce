/*
 * Posted by TextClickListener after its lock interval; clears the adapter's shared busy flag so
 * that rows accept clicks again.
 */
package com.dradania.cwd.swpartner.recipe;

class TextLockReset implements Runnable {
    final TextClickListener owner;

    TextLockReset(TextClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.busy = false;
    }
}
