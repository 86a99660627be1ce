package com.dradania.cwd.swpartner;

import android.support.v7.app.AppCompatActivity;

/**
 * The main screen. The router and the tutorial start it by name and the shared dialogs accept it
 * as their host; its tabs, drawer and service link come with the main screen's own files.
 */
public class SmartPlusTopActivity extends AppCompatActivity {
}
