/*
 * Shows one checkbox for the record setting, sets it from the hosting activity's profile state,
 * and reports each click to a RecordSettingCallback. The host must be a SmartPlusTopActivity,
 * because onCreateView casts getActivity() to that type. The link text and description text in the
 * layout are set GONE each time the view is built.
 */
package com.dradania.cwd.swpartner.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

public class RecordSettingFragment extends Fragment implements View.OnClickListener {

	private RecordSettingCallback listener;
	private TextView descriptionText;
	private TextView linkText;
	private CheckBox checkBox;
	
	public static RecordSettingFragment newInstance(RecordSettingCallback listener) {
        RecordSettingFragment instance = new RecordSettingFragment();
        instance.setListener(listener);
        return instance;
    }
	
	public void setListener(RecordSettingCallback listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		if (listener != null) {
			// CheckBox toggles its own state before it calls click listeners, so isChecked already
			// returns the new value.
			if ((v == checkBox) && (checkBox != null)) {
				AppLogger.logDebug("Request DrawerRecord setting  onClick:" + v);
				listener.onSettingChanged(checkBox.isChecked());
			} else {
				// Only the checkbox is registered with this listener, so a click from any other
				// view is just logged.
				AppLogger.logWarning("Error case : Unknown view");
			}
		} else {
			AppLogger.logWarning("Error case : Lister NOT set");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logMethodStart();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		AppLogger.logMethodStart();
		
		View linkLayout = inflater.inflate(R.layout.drawer_record_setting, container, false);

		checkBox = (CheckBox) linkLayout.findViewById(R.id.drawer_record_checkbox);
		checkBox.setOnClickListener(this);
		
		SmartPlusTopActivity activity = (SmartPlusTopActivity) getActivity();
		// The checkbox is reloaded from the stored profile value every time the view is recreated,
		// not from the last click.
		Boolean isChecked = activity.getProfileState().isRecordEnabled();
		
		checkBox.setChecked(isChecked);
		
		linkText = (TextView) linkLayout.findViewById(R.id.drawer_record_linktext);
		descriptionText = (TextView) linkLayout.findViewById(R.id.drawer_record_text);

    	// GONE hides both texts and also removes the space they would take in the layout.
    	linkText.setVisibility(View.GONE);
    	descriptionText.setVisibility(View.GONE);

		return linkLayout;
	}
}
