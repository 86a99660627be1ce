/*
 * Keeps the toolbar drawer toggle and the activity's options menu in step: each time the drawer
 * finishes opening or closing, the menu is rebuilt.
 */
package com.dradania.cwd.swpartner;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Both overridden callbacks call invalidateOptionsMenu, which makes Android rebuild the activity's
 * options menu.
 */
class DrawerToggleListener extends ActionBarDrawerToggle {
    final SmartPlusTopActivity activity;

    /**
     * The toggle binds to view, while menu rebuilds go to activity; the two are separate
     * parameters and may be the same object.
     */
    DrawerToggleListener(SmartPlusTopActivity activity, Activity view, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(view, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.invalidateOptionsMenu();
    }
}
