/*
 * Immutable record built by HomeTownFragment for each tap; all three fields are final and set once
 * in the constructor.
 */
package com.dradania.cwd.swpartner.CommonSettings.model;

/**
 * A city of the home-town page: its name, its time zone ID and whether it is the home town.
 */
public class HomeTownInfo {
    public final String name;
    public final String timeZoneId;
    public final boolean selected;

    public HomeTownInfo(String name, String timeZoneId, boolean selected) {
        this.name = name;
        this.timeZoneId = timeZoneId;
        this.selected = selected;
    }
}
