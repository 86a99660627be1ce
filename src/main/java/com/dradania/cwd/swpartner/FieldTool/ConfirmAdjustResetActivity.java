/*
 * A two-button confirmation screen that reports its choice only through the result code and
 * finishes on the first click.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dradania.cwd.swpartner.R;

/**
 * Asks before a correction is reset (the Field Tool's altimeter and barometer, the watch settings'
 * height and pressure corrections): RESULT_OK on "Reset", RESULT_CANCELED on "Cancel" or back.
 */
public class ConfirmAdjustResetActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_activity_confirm_adjust_reset);
        findViewById(R.id.ft_confirm_reset).setOnClickListener(this);
        findViewById(R.id.ft_confirm_cancel).setOnClickListener(this);
        // Setting this default at creation means leaving by back, or any way other than a click,
        // still returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {
        // A click on any view other than the reset button counts as a cancel.
        setResult(view.getId() == R.id.ft_confirm_reset ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
