/*
 * Keeps nine {id, length} pairs as a per-instance int[][] whose rows run in rising id order from
 * 1001 to 3003; each new instance gets its own copy of the table.
 */
package com.dradania.cwd.glyph;

/**
 * Index of the port records in the asset Port.zip, in file order: {port id, record length in
 * bytes}. SolarTable.findEntry adds up the lengths (plus two separator bytes each) to find a
 * record's offset. Made from Port.zip: a record changed there changes its length here.
 */
public class GlyphWidthTable
{
    public final int[][] widths = {
        {1001, 397},
        {1002, 398},
        {1003, 389},
        {2222, 408},
        {2223, 406},
        {2224, 410},
        {3001, 410},
        {3002, 415},
        {3003, 408},
    };
}
