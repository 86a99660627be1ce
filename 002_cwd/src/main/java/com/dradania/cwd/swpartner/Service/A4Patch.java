package com.dradania.cwd.swpartner.Service;

/**
 * A watch Now recipe that waits for an activity (recipe A4): its recipe id and the status the Now
 * service gave (sendA4Sts).
 */
final class A4Patch {
    final SensorClient client;
    final int recipeId;
    final int sts;

    A4Patch(SensorClient client, int recipeId, int sts) {
        this.client = client;
        this.recipeId = recipeId;
        this.sts = sts;
    }
}
