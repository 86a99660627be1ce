/*
 * Shows the licence agreement screen and acts on the user's choice. onCreate inflates the layout,
 * installs the toolbar and registers this activity as the click listener for both buttons. onClick
 * matches the clicked view by identity against those stored buttons. Agreeing records a boolean
 * flag in the settings store and launches the start activity by class name, and either button then
 * closes this screen.
 */
package com.dradania.cwd.wsdapps.eula;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.SettingsStore;

public class EulaInstructionActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The target is resolved at run time from the app's own package name plus this fully qualified
     * class name, so renaming that class is not caught by the compiler.
     */
    private final String startActivityName = "com.dradania.cwd.wsdapps.SmartPlusStartActivity";

    private Button agreeButton;
    private Button disagreeButton;

    @Override
    public void onClick(View v) {
        AppLog.logMethodStart();
        // Identity comparison works because onCreate stored the same Button instances that the
        // framework passes back here.
        if (v == agreeButton) {
            AppLog.logDebug("push agree button");
            SettingsStore.getInstance(this).putBoolean("SmartPlusAppSharedPref", "eula_button_confirmation",true);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.getPackageName(), startActivityName));
            startActivity(intent);
            AppLog.logDebug("finish() : EulaInstructionActivity");
        } else if (v == disagreeButton) {
            AppLog.logDebug("push agree antonym button");
        } else {
            // Clicks from any other view leave the screen open.
            return;
        }
        // Runs after either button, so disagreeing closes the screen without saving anything.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula_instruction);
        setTitle("");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        agreeButton = (Button) findViewById(R.id.eula_text_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton = (Button) findViewById(R.id.eula_text_disagree);
        disagreeButton.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMethodStart();
        if (agreeButton != null) {
            agreeButton = null;
        }
        if (disagreeButton != null) {
            disagreeButton = null;
        }
        AppLog.logMethodEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logMethodStart();
    }

}
