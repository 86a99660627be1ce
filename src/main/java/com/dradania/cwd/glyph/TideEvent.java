package com.dradania.cwd.glyph;

/**
 * A tide event
 */
public class TideEvent
{
    /**
     * flags starts null, and this class fixes no length for it.
     */
    public float height;
    public byte[] flags;
}
