/*
 * Hands one phone message to the service's recipe manager on a worker thread.
 */
package com.dradania.cwd.swpartner.nowservice;

/** A JSON message of the phone's Now engine (/messageApi/nowmsg/towear/), applied off the main thread. */
final class WearMessageTask implements Runnable {
    private final SmartPlusWearNowService service;
    private final String json;

    WearMessageTask(SmartPlusWearNowService service, String json) {
        this.service = service;
        this.json = json;
    }

    @Override
    public void run() {
        WearRecipeManager manager = service.recipeManager;
        // Without a recipe manager, the message is dropped.
        if (manager != null) {
            manager.onMessage(service, json);
        }
    }
}
