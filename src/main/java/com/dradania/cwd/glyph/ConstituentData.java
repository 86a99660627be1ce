/*
 * Holds four package-private float arrays of constant values and no methods. Each array has 60
 * entries, so one index selects one value from every array.
 */
package com.dradania.cwd.glyph;

/**
 * Static values for tidal constituent data
 */
public class ConstituentData
{
    /**
     * Values run from 0.05 to 64.73, and the largest, 64.73, sits at index 30.
     */
    float[] amplitudes = {
        14.88f,1.70f,0.58f,0.80f,0.51f,0.53f,
        0.60f,
        3.63f,0.71f,17.93f,0.51f,
        0.83f,0.23f,0.52f,7.74f,1.03f,
        24.04f,0.21f,0.50f,0.28f,1.28f,
        0.35f,0.75f,0.11f,
        0.61f,1.55f,2.11f,
        11.15f,2.14f,0.17f,64.73f,
        0.36f,0.75f,2.22f,2.03f,30.49f,0.22f,8.62f,
        0.16f,0.61f,0.31f,0.57f,1.41f,0.68f,
        0.79f,0.64f,0.16f,0.05f,0.07f,0.18f,
        0.11f,0.40f,0.10f,0.08f,0.19f,0.06f,
        0.25f,0.08f,0.10f,0.07f
    };

    /**
     * Entries are not sorted; they range from 17.30 to 356.65, so code reading this array cannot
     * rely on any order.
     */
    float[] periods = {
        146.14f,60.39f,57.88f,54.55f,123.65f,
        149.03f,
        154.55f,155.92f,154.14f,166.71f,
        208.33f,179.57f,174.76f,182.76f,183.79f,
        24.31f,187.04f,351.86f,169.60f,205.99f,
        209.17f,283.67f,231.20f,
        42.75f,192.49f,172.03f,
        195.55f,174.44f,172.95f,149.96f,
        177.63f,274.66f,170.19f,182.22f,205.13f,203.73f,150.78f,
        198.08f,326.96f,33.28f,356.65f,268.65f,198.01f,
        300.16f,290.17f,36.70f,23.41f,70.54f,212.25f,
        122.28f,17.30f,299.45f,262.74f,258.04f,255.54f,
        294.19f,279.22f,271.49f,314.32f,311.04f
    };

    /**
     * Most entries are 0.0, and each zero here is also zero at the same index in phaseLags. For
     * example, index 1 holds 0.0 in both, while index 0 holds 6.6 here and 184.0 there.
     */
    float[] shallowCoefficients = {
        6.6f,0.0f,0.0f,0.0f,0.0f,0.4f,
        0.0f,
        3.9f,0.8f,21.8f,0.0f,1.2f,
        0.0f,0.0f,10.7f,0.3f,34.3f,
        0.0f,0.0f,0.0f,2.0f,0.0f,
        1.1f,0.0f,0.0f,
        1.5f,1.7f,12.1f,
        2.3f,0.0f,51.5f,0.0f,0.3f,0.8f,1.2f,20.3f,
        0.3f,6.0f,0.0f,0.0f,0.0f,0.0f,0.3f,
        0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,
        0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,
        0.0f,0.0f,0.0f,0.0f
    };
    
    /**
     * Nonzero values lie between 2.2 (index 42) and 290.7 (index 32).
     */
    float[] phaseLags = {
        184.0f,0.0f,0.0f,0.0f,0.0f,83.2f,
        0.0f,
        77.8f,74.3f,80.7f,0.0f,106.6f,
        0.0f,0.0f,84.9f,194.1f,87.3f,
        0.0f,0.0f,0.0f,94.4f,0.0f,
        107.7f,0.0f,0.0f,
        231.9f,224.3f,256.1f,
        262.0f,0.0f,273.6f,0.0f,290.7f,257.9f,250.0f,
        261.1f,287.1f,254.8f,0.0f,0.0f,0.0f,0.0f,
        2.2f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,
        0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,
        0.0f,0.0f,0.0f,0.0f
    };
}
