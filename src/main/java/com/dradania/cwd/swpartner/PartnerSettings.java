/*
 * Holds the app's settings state: a SessionData, HomeState, AppButtonList, ProfileState, a recipe
 * list and a NowSettingData, each created non-null by the constructor. Most setters pass incoming
 * data to methods of these held objects instead of replacing them, so references returned by the
 * getters keep pointing at the live state. setNowSettings and setRecipes replace the held
 * reference. Several setters update two objects together, keeping ProfileState in step with
 * HomeState or SessionData.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.FaceColorSetting;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.LabelValue;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandA;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandI;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.Service.appdata.TextValue;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;
import com.dradania.cwd.swpartner.recipe.NowSettingData;
import com.dradania.cwd.swpartner.recipe.RecipeSettings;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PartnerSettings {

    private SessionData sessionData;

    private HomeState homeState;

    private AppButtonList appButtonList;

    private ProfileState profileState;

    /**
     * Raw list of recipes; starts as an empty ArrayList and can be swapped whole by setRecipes.
     */
    private List recipes;

    private NowSettingData nowSettings;

    public PartnerSettings() {
        sessionData = new SessionData();
        homeState = new HomeState();
        appButtonList = new AppButtonList();
        profileState = new ProfileState();
        recipes = new ArrayList<>();
        nowSettings = new NowSettingData();
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setLevel(int level) {
        sessionData.setLevel(level);
    }

    /**
     * List.set only replaces an existing slot: on the initial empty list any index throws
     * IndexOutOfBoundsException, so the list must be filled first, for example through setRecipes.
     */
    public void setRecipe(int index, RecipeSettings recipe) {
        recipes.set(index, recipe);
    }

    public void setAppButtonList(AppButtonList buttonList) {
        AppLogger.logMethodStart();
        appButtonList.setButtons(buttonList);
    }

    public void setFaceColor(FaceColorSetting faceColorSetting) {
        sessionData.updateEntry(faceColorSetting);
    }

    /**
     * The parameter shadows the field, so this. selects the held object; the incoming state is
     * merged into it and also applied to homeState.
     */
    public void setProfileState(ProfileState profileState) {
        this.profileState.update(profileState);
        this.homeState.applyEntity(profileState);
    }

    public void setMeterInfo(MeterInfo meterInfo) {
        sessionData.updateItem(meterInfo);
    }

    public void setServiceCommand(ServiceCommandI command) {
        homeState.setSettings(command);
        profileState.update(command);
    }

    /**
     * Updates these three parts together; session data, recipes and now-settings are left as they
     * were.
     */
    public void setAll(HomeState homeState, AppButtonList appButtonList, ProfileState profileState) {
        this.homeState.copyFrom(homeState);
        this.appButtonList.setButtons(appButtonList);
        this.profileState.update(profileState);
    }

    public void setProfile(TextValue strProfile) {
        homeState.setProfile(strProfile);
    }

    public void setLabel(LabelValue value) {
        sessionData.updateLabels(value);
    }

    public void setSessionData(SessionData newSessionData, ProfileState profileState) {
        this.sessionData.copyFrom(newSessionData);
        this.profileState.update(profileState);
    }

    /**
     * Replaces the held object, so a NowSettingData fetched earlier from getNowSettings is no
     * longer the one held.
     */
    public void setNowSettings(NowSettingData nowSettings) {
        this.nowSettings = nowSettings;
    }

    public void setFlag(Boolean flag) {
        profileState.setRecordEnabled(flag);
    }

    public void setPackage(String packageName) {
        appButtonList.setSelectedPackage(packageName);
    }

    /**
     * Keeps the caller's list itself, so later changes by the caller show through getRecipes.
     */
    public void setRecipes(List recipes) {
        this.recipes = recipes;
    }

    public void setLoaded(boolean loaded) {
        homeState.setLoaded(loaded);
    }

    public void setTools(ToolItem[] toolsSetting) {
        homeState.setTools(toolsSetting);
    }

    public HomeState getHomeState() {
        return homeState;
    }

    /**
     * The flag becomes the home state's dirty mark, and the session groups are set to a
     * one-element array holding a ServiceCommandA that carries the flag.
     */
    public void setAltimeterEnabled(boolean flag) {
        AppLogger.logDebug("Alti is enable:" + flag);
        homeState.setDirty(flag);
        ServiceCommandA altiSetting = new ServiceCommandA();
        altiSetting.setAltiSettings(flag);
        sessionData.setGroups(new ServiceCommandA[]{altiSetting});
    }

    public AppButtonList getAppButtonList() {
        return appButtonList;
    }

    public ProfileState getProfileState() {
        return profileState;
    }

    public List getRecipes() {
        return recipes;
    }

    public NowSettingData getNowSettings() {
        return nowSettings;
    }
}
