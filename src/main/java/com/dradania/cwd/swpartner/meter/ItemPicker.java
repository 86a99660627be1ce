/*
 * Callback that receives a chosen TextValue and returns an int result.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.Service.appdata.TextValue;

public interface ItemPicker {
    int pick(TextValue item);
}
