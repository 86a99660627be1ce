/*
 * Reports the expected item count through onStatus; on the queue's single-thread executor it runs
 * before any item task submitted after the same startReceive.
 */
package com.dradania.cwd.swpartner.Service;

class ItemCountTask implements Runnable {
    final AppItemQueue queue;
    final int index;

    ItemCountTask(AppItemQueue q, int index) {
        queue = q;
        this.index = index;
    }

    @Override
    public void run() {
        if(queue.owner.callback != null) {
            queue.owner.callback.onStatus(index);
        }
    }
}
