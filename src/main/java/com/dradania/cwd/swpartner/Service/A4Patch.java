/*
 * Holds one int that is fixed at construction and readable anywhere in the package.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * A watch Now recipe that waits for an activity (recipe A4), by its recipe id; the client and the
 * status the Now service gave (sendA4Sts) are not kept.
 */
final class A4Patch {
    final int recipeId;

    A4Patch(SensorClient client, int recipeId, int sts) {
        this.recipeId = recipeId;
    }
}
