/*
 * Contract for passing a ProfileState to a handler and reading back an int status.
 */
package com.dradania.cwd.swpartner.drawer;

import com.dradania.cwd.swpartner.Service.appdata.ProfileState;

public interface ServiceEventHandler {

    public int onServiceEvent(ProfileState state);

    public int getStatus();
}
