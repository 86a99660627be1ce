/*
 * Serves as a mutable bundle passed between the profile screen, the service and the stored
 * settings: callers read it through the getters and replace or merge values through the setters
 * and the two update methods. The update overloads differ in scope: one takes all three values and
 * one leaves recordEnabled as it was, so the choice depends on whether the source carries a record
 * flag.
 */
package com.dradania.cwd.swpartner.Service.appdata;

/**
 * The user's body profile, the unit setting (0 metric, 1 imperial) and whether activity records
 * are kept. The constructor and setUserProfile store the caller's UserProfile; update copies
 * values into this object's own one.
 */
public final class ProfileState {

    UserProfile userProfile = new UserProfile();
    int unit = 0;
    /**
     * A new ProfileState starts metric, with recording off and an empty profile.
     */
    boolean recordEnabled = false;

    public ProfileState() {
    }

    public ProfileState(UserProfile userProfile, int unit, boolean recordEnabled) {
        this.userProfile = userProfile;
        this.unit = unit;
        this.recordEnabled = recordEnabled;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnitSetting(int unit) {
        this.unit = unit;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    /**
     * Takes profile, unit and record flag from state. The profile values are copied, so the two
     * objects share no UserProfile afterwards.
     */
    public void update(ProfileState state) {
        userProfile.copyFrom(state.userProfile);
        // The unit is taken without a range check, so any int passes through.
        unit = state.unit;
        recordEnabled = state.recordEnabled;
    }

    /**
     * A my-meter command carries the same profile and unit; the record flag is kept.
     */
    public void update(ServiceCommandI command) {
        userProfile.copyFrom(command.getUserProfile());
        unit = command.getUnitType();
    }
}
