/*
 * A mutable pair of counts filled from a camera reply; both start at zero.
 */
package com.dradania.cwd.swpartner.ExilimLink;

/**
 * What the camera counted in an interval or highlight shooting (its reply 10).
 */
class IntervalResult
{
    int photoCount;

    int movieCount;
}
