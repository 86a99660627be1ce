/*
 * Builds the main settings list and wires its tap listener; the private constructor keeps the
 * class from being instantiated.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

/**
 * Makes the settings list of SettingsStartActivity.
 */
public final class SettingListFragmentFactory {
    private SettingListFragmentFactory() {
    }

    public static SettingListFragment newInstance(SettingSelectListener listener) {
        SettingListFragment fragment = new SettingListFragment();
        // Without a listener, onItemClick ignores taps.
        fragment.selectListener = listener;
        return fragment;
    }
}
