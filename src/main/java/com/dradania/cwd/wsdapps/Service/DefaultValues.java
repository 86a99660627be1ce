/*
 * Shared default constants: fallback tide place names and a five-entry flag array.
 */
package com.dradania.cwd.wsdapps.Service;

public final class DefaultValues {

    public static final String[] tidePlaceNames = {
            "?tide_place1_2", "?tide_place2_13", "tide_place3_264"
    };

    public static final String[] defaultFlags = { "1", "1", "1", "1", "0" };
}
