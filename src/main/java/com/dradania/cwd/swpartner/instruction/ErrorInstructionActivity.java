/*
 * Shows a connection error screen whose description comes from a string resource with tappable
 * links. Tapping the install area opens a store listing through an ACTION_VIEW intent and then
 * closes this screen. The back key simply closes it.
 */
package com.dradania.cwd.swpartner.instruction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * 初期起動ダイアログ
 */
public class ErrorInstructionActivity extends Activity implements
        View.OnClickListener {

    private TextView descText;
    private LinearLayout installLayout;

    /**
     * Wear OSアプリのストア画面起動
     */
    private void openPlayStore() {
        // ACTION_VIEW hands this web address to whichever installed app handles it, such as a
        // browser or store app; startActivity throws ActivityNotFoundException if no app does.
        final String btn_wearos_url = "https://play.google.com/store/apps/details?id=com.google.android.wearable.app";
        Uri uri = Uri.parse(btn_wearos_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Backbutton tap action.
     */
    @Override
    public void onBackPressed() {
        AppLogger.logMethodStart();

        AppLogger.logDebug("Activity will finish.");
        finish();
    }

    /**
     * Button tap action.
     */
    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();

        // Only the install layout is registered with this listener, so this is the only view whose
        // clicks do anything.
        if (v == installLayout) {
            AppLogger.logDebug("Install clicked");
            openPlayStore();

            AppLogger.logDebug("Activity will finish.");
            finish();
        }
    }

    /**
     * Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.logMethodStart();

        setContentView(R.layout.fragment_instruction_00);

        installLayout = (LinearLayout) findViewById(R.id.installLayout);
        installLayout.setOnClickListener(this);

        descText = (TextView) findViewById(R.id.descText2);
        descText.setText(R.string.instr_err_unconnect);
        // LinkMovementMethod makes link spans in the string resource respond to taps; without it
        // they render but cannot be clicked.
        descText.setMovementMethod(LinkMovementMethod.getInstance());

        AppLogger.logMethodEnd();
    }

}
