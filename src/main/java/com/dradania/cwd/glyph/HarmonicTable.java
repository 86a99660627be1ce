/*
 * The constructor builds two 60-entry arrays that line up by position: a byte group number for
 * each slot in indices, and a float for each slot in frequencies.
 */
package com.dradania.cwd.glyph;

/**
 * Harmonic constituent frequency table
 */
public class HarmonicTable
{
    byte[] indices;
    float[] frequencies;

    public HarmonicTable ()
    {
        // Groups run 0, 1, 2, 3, 4 and 6, with sizes 5, 18, 18, 5, 7 and 7; group 5 never occurs.
        indices = 
        new byte[] {
            0,0,0,0,0,

            1,1,1,
            1,1,1,1,1,1,
            1,1,1,1,1,1,
            1,1,1,

            2,2,2,2,
            2,2,2,2,
            2,2,2,2,
            2,2,2,2,2,2,

            3,3,3,3,3,

            4,4,4,4,4,4,4,

            6,6,6,6,6,6,6,
        };
        // Values rise strictly across the whole array. Each slot's group in indices equals its
        // value divided by 15, rounded: 28.984104/15 ≈ 1.93 gives group 2, and 88.98411/15 ≈ 5.93
        // gives group 6.
        frequencies =
            new float[] {
            0.0410686f,
            0.0821373f,

            0.5443747f,
            1.0158958f, 1.0980331f, 

            12.854286f,
            12.92714f,
            13.398661f,
            13.471515f, 13.943035f, 14.025173f,
            14.492052f, 14.569548f, 14.917865f,
            14.958931f, 15.0f,      15.041069f,
            15.082135f, 15.123206f, 15.512589f,
            15.5854435f, 16.056965f, 16.139101f,

            27.341696f, 27.423834f, 27.895355f,
            27.968208f, 28.43973f,  28.512583f,
            28.901966f, 28.984104f, 29.066242f,
            29.455626f, 29.528479f, 29.958933f,
            30.0f,		30.041067f, 30.082138f,
            30.544374f, 30.626513f, 31.015896f,

            42.92714f,
            43.47616f,  43.943035f, 44.025173f,
            45.04107f,

            57.423832f, 57.96821f,  58.439728f,
            58.984104f, 59.066242f,
            60.0f,
            60.082138f,

            86.407936f, 86.95232f,  87.423836f,
            87.96821f,  88.05035f,  88.98411f,
            89.06624f
        };
    }
}
