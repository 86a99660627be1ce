/*
 * Turns a service command into an integer value for the caller.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandI;

public interface ValueProvider {
    int resolveValue(ServiceCommandI serviceCommand);
}
