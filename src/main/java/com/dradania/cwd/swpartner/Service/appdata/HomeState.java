/*
 * Holds app state: an array of tools, loaded, dirty and enabled flags, a text profile and a
 * settings object. Callers either replace parts through the setters or take a whole snapshot with
 * copyFrom. applyEntity passes a profile state straight to the settings object.
 */
package com.dradania.cwd.swpartner.Service.appdata;

public final class HomeState {

    ToolItem[] tools = new ToolItem[0];
    boolean loaded = false;
    boolean dirty = false;
    TextValue profile = new TextValue();
    ServiceCommandI settings = new ServiceCommandI();
    boolean enabled = false;

    public void applyEntity(ProfileState state) {
        settings.applyProfile(state);
    }

    public void setSettings(ServiceCommandI settings) {
        this.settings = settings;
    }

    /**
     * Deep-copies the tools by building a new ToolItem for each one, so later edits to either
     * state's tools don't reach the other. The profile text is copied into this state's existing
     * TextValue rather than replacing the object, so anything that shares that object through
     * setProfile also sees the new text.
     */
    public void copyFrom(HomeState homeState) {
        tools = new ToolItem[homeState.tools.length];
        for (int i = 0; i < homeState.tools.length; i++) {
            tools[i] = new ToolItem(homeState.tools[i]);
        }
        loaded = homeState.loaded;
        dirty = homeState.dirty;
        profile.copyFrom(homeState.profile);
        settings.copyFrom(homeState.settings);
        enabled = homeState.enabled;
    }

    public void setProfile(TextValue profile) {
        this.profile = profile;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTools(ToolItem[] tools) {
        this.tools = tools;
    }

    public ToolItem[] getTools() {
        return tools;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public TextValue getProfile() {
        return profile;
    }

    public ServiceCommandI getSettings() {
        return settings;
    }

    public boolean isEnabled(){
        return enabled;
    }
}
