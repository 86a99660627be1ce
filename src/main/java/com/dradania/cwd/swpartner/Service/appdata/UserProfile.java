/*
 * Holds a user's gender, age, height, weight and fitArm value as plain fields with getters and
 * setters. copyFrom takes all five fields from another profile, and dumpProfile writes them to the
 * debug log, one line each.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import com.dradania.cwd.swpartner.Service.DebugLog;

public final class UserProfile {

    int gender;
    int age;
    float height;
    float weight;
    int fitArm;

    /**
     * Age, height and weight start at -1, and gender and fitArm at 0, until they are set or
     * copied.
     */
    public UserProfile() {
        gender = 0;
        age = -1;
        height = -1;
        weight = -1;
        fitArm = 0;
    }

    public UserProfile(int gender, int age, float height, float weight, int fitArm) {
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.fitArm = fitArm;
    }

    /**
     * Reads all five fields from the argument, so the argument must be non-null. All fields are
     * primitives, so later changes to either profile stay separate.
     */
    public void copyFrom(UserProfile profile) {
        gender = profile.gender;
        age = profile.age;
        height = profile.height;
        weight = profile.weight;
        fitArm = profile.fitArm;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public int getFitArm() {
        return fitArm;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setFitArm(int fitArm) {
        this.fitArm = fitArm;
    }

    public void dumpProfile() {
        DebugLog.debug("dump Start");
        DebugLog.debug("dump gender : " + gender);
        DebugLog.debug("dump age : " + age);
        DebugLog.debug("dump height : " + height);
        DebugLog.debug("dump weight : " + weight);
        DebugLog.debug("dump fitArm : " + fitArm);
    }
}
