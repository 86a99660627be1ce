/*
 * Warns about an outdated companion app version and offers two buttons: install opens a store
 * listing and closes the screen, and ignore only closes it. The back key sends the whole task to
 * the background instead of finishing, so this screen is still on top when the task returns.
 */
package com.dradania.cwd.swpartner.instruction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * 初期起動ダイアログ
 */
public class WearVersionWarningActivity extends Activity implements
		View.OnClickListener {

	private Button installButton = null;
	private Button ignoreButton = null;

	/**
	 * WSDapps画面起動
	 */
	@Override
	public void onClick(View v) {
		if (v == installButton) {
			AppLogger.logDebug("Install clicked");
			
			final String btn_wsdapps_url = "https://play.google.com/store/apps/details?id=com.dradania.cwd.wsdapps";
			Uri uri = Uri.parse(btn_wsdapps_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// ACTION_VIEW with a web address lets whichever installed app handles it, such as a
			// browser or store app, open the listing.
			startActivity(intent);

			AppLogger.logDebug("Activity will finish.");
			finish();

		} else if (v == ignoreButton) {
			AppLogger.logDebug("Activity will finish.");
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logMethodStart();

		setContentView(R.layout.activity_version_warning);

        installButton = (Button) findViewById(R.id.warning_new_install_button);
		installButton.setOnClickListener(this);

		ignoreButton = (Button) findViewById(R.id.warning_ignore_button);
		ignoreButton.setOnClickListener(this);
		
		AppLogger.logMethodEnd();
	}
	
	/**
	 * 戻るキーでタスクをバックグラウンドへ移動
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, the task is moved behind others and false is returned. Every other key returns
		// true and never reaches the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return false;
		}
		return true;
	}
}
