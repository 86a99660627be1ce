package com.dradania.cwd.swpartner.ExilimLink;

/**
 * What the motion-shutter countdown tells the screen.
 */
interface CameraCallbackHolder
{
    /** A step of the countdown: 3, 2, 1. */
    void onCount(int count);

    /** The countdown is over, and then once a second: release the shutter. */
    void onTrigger();
}
