/*
 * Shows a version warning selected by the version_warning extra. For a mobile-side update it
 * offers an install button that opens this app's store listing; for a wear-side update it shows
 * only the text. The ignore button and the Back key both send the task to the background instead
 * of finishing, so the warning is still there when the task returns.
 */
package com.dradania.cwd.wsdapps.instruction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;

public class WearVersionWarningActivity extends Activity implements View.OnClickListener {
    private TextView warningText = null;
    private Button newInstallButton = null;
    private Button ignoreButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppLog.logMethodStart();
        setContentView(R.layout.activity_version_warning);

        Intent intent = this.getIntent();
        // 11: モバイル側の更新、12: ウェア側の更新
        int intentState = intent.getIntExtra("version_warning", 11);

        warningText = (TextView) this.findViewById(R.id.warning_text);
        newInstallButton = (Button) this.findViewById(R.id.warning_new_install_button);

        // Any value other than 11 or 12 only logs an error. The layout's default text and install
        // button state stay as they are, and that button gets no click listener.
        if (intentState == 11) {
            warningText.setText(R.string.version_warning_text_mobile_updata);
            newInstallButton.setVisibility(View.VISIBLE);
            newInstallButton.setOnClickListener(this);
        } else if (intentState == 12) {
            warningText.setText(R.string.version_warning_text_wear_updata);
            newInstallButton.setVisibility(View.GONE);
        } else{
            AppLog.logError("NOT INTENT");
        }
        ignoreButton = (Button) this.findViewById(R.id.warning_ignore_button);
        ignoreButton.setOnClickListener(this);

        AppLog.logMethodEnd();

    }

    @Override
    public void onClick(View v) {

        if (v == newInstallButton) {
            AppLog.logDebug("Install clicked");
            String str = "https://play.google.com/store/apps/details?id=com.dradania.cwd.wsdapps";
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            AppLog.logDebug("Activity will finish.");

            finish();
        } else if (v == ignoreButton) {
            AppLog.logDebug("Activity will finish.");
            // moveTaskToBack(true) moves the whole task to the back even when this is not its root
            // activity, and the activity itself is not finished.
            moveTaskToBack(true);
        }
    }

    @Override//戻るボタン無効
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Every key other than Back is reported as handled and is never passed to super.
        boolean return_flag = true;
        if(KeyCode == KeyEvent.KEYCODE_BACK){
            moveTaskToBack(true);
            return_flag = false;
        }
        return return_flag;
    }

}
