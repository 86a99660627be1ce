/*
 * Shows a screen with agree and disagree buttons, both handled in onClick. Agreeing stores true
 * under "eula_button_confirmation" in the shared preference store, starts the activity named by
 * targetClassName inside this app's package, and closes this screen. Disagreeing only closes the
 * screen and leaves the flag unset. onCreate must run before any click, because onClick compares
 * the clicked view with the button fields that onCreate assigns.
 */
package com.dradania.cwd.swpartner.eula;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;

/**
 * EULA
 */
public class EulaInstructionActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Fully qualified class name that is joined with this app's package name into an explicit
     * ComponentName, so it must name an activity declared in this package.
     */
    private final String targetClassName = "com.dradania.cwd.swpartner.SmartPlusStartActivity";

    private Button agreeButton;
    private Button disagreeButton;

    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();

        // Buttons are matched by reference against the views saved in onCreate, so a view not
        // stored there is ignored.
        if (v == agreeButton) {
            AppLogger.logDebug("push agree button");

            // The flag is written before the next screen is launched.
            PreferenceStore.getInstance(this).putBoolean(
                    "SmartPlusAppSharedPref",
                    "eula_button_confirmation", true);

            final Intent intent = new Intent();
            final ComponentName cn = new ComponentName(this.getPackageName(),
                    targetClassName);
            intent.setComponent(cn);
            startActivity(intent);

            AppLogger.logDebug("finish() : EulaInstructionActivity");
            finish();

        } else if (v == disagreeButton) {
            // No preference is written on this path, so the agreement flag keeps whatever value it
            // had.
            AppLogger.logDebug("push agree antonym button");
            finish();
        }
    }

    /**
     * Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eula_instruction);
        setTitle("");

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // agree
        agreeButton = (Button) findViewById(R.id.eula_text_agree);
        agreeButton.setOnClickListener(this);
        // disagree
        disagreeButton = (Button) findViewById(R.id.eula_text_disagree);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.logMethodStart();

        // ボタン
        if (agreeButton != null) {
            // onDestroy drops the view references held by this activity.
            agreeButton = null;
        }

        if (disagreeButton != null) {
            disagreeButton = null;
        }

        AppLogger.logMethodEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logMethodStart();
    }
}
