/*
 * Acts as a mutable value that the my-meter screen fills and the activity sends and stores.
 * applyProfile and copyFrom change it in place, so any other holder of the same object sees the
 * change. A fresh instance starts at kind 0 and unit 0 with a new profile.
 */
package com.dradania.cwd.swpartner.Service.appdata;

/**
 * The my-meter setting: which value the my-meter shows (myMeterKind), with the body profile and
 * unit it is computed from. HomeState holds one as its settings.
 */
public final class ServiceCommandI {

    int myMeterKind = 0;
    UserProfile userProfile = new UserProfile();
    int unitType = 0;

    public ServiceCommandI() {
    }

    /**
     * Stores the caller's UserProfile itself, not a copy.
     */
    public ServiceCommandI(int myMeterKind, UserProfile userProfile, int unitType) {
        this.myMeterKind = myMeterKind;
        this.userProfile = userProfile;
        this.unitType = unitType;
    }

    public int getMyMeterKind() {
        return myMeterKind;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public int getUnitType() {
        return unitType;
    }

    /**
     * Takes the profile values and the unit of state; the my-meter kind is kept.
     */
    public void applyProfile(ProfileState state) {
        userProfile.copyFrom(state.getUserProfile());
        unitType = state.getUnit();
    }

    /**
     * The profile values are copied, so the two commands share no UserProfile afterwards.
     */
    public void copyFrom(ServiceCommandI command) {
        // Every field of command is read, so command must not be null. For example, copying a
        // command with kind 2 and unit 1 leaves this object with kind 2, unit 1 and equal profile
        // values.
        myMeterKind = command.myMeterKind;
        userProfile.copyFrom(command.userProfile);
        unitType = command.unitType;
    }
}
