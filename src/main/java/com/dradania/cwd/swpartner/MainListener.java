/*
 * Declares the callbacks MainFragment forwards to its host: tab changes, recipe results, face
 * switching and settings, guides, list refreshes and finishing. MainFragment discards every int
 * result.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.recipe.RecipeSettings;

import java.util.Set;

public interface MainListener {
    void onResultChanged(RecipeSettings resultRecipe);
    void onTabChanged(int i);
    void showFaceSetting(
            int faceId,
            int code);
    int switchFace(
            int faceId
    );
    void onGuideRequested(int pagePosition);
    int onWatchTab();
    int onButtonTab();
    int onNowTab();
    int getStatus();
    void onFinish();
    void refreshNowLists();
    void onUserSettingsClosed();
    Set getSupportedSet();
}
