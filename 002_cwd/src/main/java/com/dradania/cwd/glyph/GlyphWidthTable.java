package com.dradania.cwd.glyph;

/**
 * Index of the port records in the asset Port.zip, in file order: {port id, record length in
 * bytes}. SolarTable.findEntry adds up the lengths (plus two separator bytes each) to find a
 * record's offset. The program ships no Port.zip yet, so the index holds no records.
 */
public class GlyphWidthTable
{
    public final int[][] widths = {
    };
}
