/*
 * Shows an instruction page with a not-connected error description and an install row. Tapping the
 * row opens a store page through an ACTION_VIEW intent and then closes this screen, and Back also
 * just closes it.
 */
package com.dradania.cwd.wsdapps.instruction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;

public class ErrorInstructionActivity extends Activity implements View.OnClickListener {
    private LinearLayout installLayout;

    private TextView descText;

    private void openStorePage() {
        // Wear OS アプリのストアページ
        String str = "https://play.google.com/store/apps/details?id=com.google.android.wearable.app";
        Uri uri = Uri.parse(str);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        AppLog.logMethodStart();
        AppLog.logDebug("Activity will finish.");
        finish();
    }

    @Override
    public void onClick(View v) {
        AppLog.logMethodStart();
        if (v == installLayout) {
            AppLog.logDebug("Install clicked");
            openStorePage();

            AppLog.logDebug("Activity will finish.");
            // finish runs right after the store page is started, so returning from the store does
            // not land back on this screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppLog.logMethodStart();

        setContentView(R.layout.fragment_instruction_00);
        installLayout = (LinearLayout)this.findViewById(R.id.installLayout);
        installLayout.setOnClickListener(this);

        descText = (TextView)this.findViewById(R.id.descText2);
        // The layout text is replaced with the not-connected error string, and LinkMovementMethod
        // makes any links in that string respond to taps.
        descText.setText(R.string.instr_err_unconnect);
        descText.setMovementMethod(LinkMovementMethod.getInstance());

        AppLog.logMethodEnd();
    }



}
