package com.dradania.cwd.swpartner.FieldTool.settings;

/**
 * The Field Tool's settings (AppState.LayoutReadyListener.settings); its members come with the
 * Field Tool's screens.
 */
public class AppSettings {
}
