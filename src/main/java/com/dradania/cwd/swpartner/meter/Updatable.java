/*
 * Contract with a single method that tells an object to update.
 */
package com.dradania.cwd.swpartner.meter;

public interface Updatable {
    void update();
}
