/*
 * Holds one buffered reading for SpeedRecipe: range, read as a running total, time in
 * milliseconds, and speed.
 */
package com.dradania.cwd.swpartner.nowservice;

class SpeedSample {
    final SpeedRecipe owner;
    float range;

    SpeedSample(SpeedRecipe owner, float range, long time, float speed) {
        super();
        this.owner = owner;
        this.range = range;
        this.time = time;
        this.speed = speed;
    }

    long time;

    float speed;

}
