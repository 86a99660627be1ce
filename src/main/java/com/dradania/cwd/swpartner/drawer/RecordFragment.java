/*
 * Hosts the record settings page: it inflates a titled layout with a back button and embeds a
 * RecordSettingFragment as a child in record_frame, passing itself as that child's callback. A
 * checkbox change travels from the child to onSettingChanged and then to the RecordListener given
 * to newInstance. The back button hands control to the activity's own back handling.
 */
package com.dradania.cwd.swpartner.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

public class RecordFragment extends Fragment implements View.OnClickListener, RecordSettingCallback{
	
	private RecordListener listener;
	private ImageView backButton;

    /**
     * The listener is set on the instance and not stored in arguments, so an instance the system
     * recreates starts with a null listener, and onSettingChanged skips it.
     */
    public static RecordFragment newInstance(RecordListener listener) {
        RecordFragment instance = new RecordFragment();
		instance.setListener(listener);
        return instance;
    }
    
	public final void logEntry() {
		AppLogger.logMethodStart();
	}

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}
	@Override
	public void onSettingChanged(Boolean checked) {
		AppLogger.logMethodStart();
		// The int returned by onRecordChanged is not used.
		if (listener != null) {
			AppLogger.logDebug("Request DrawerRecord setting :" + checked);
			listener.onRecordChanged(checked);
		}
	}
	@Override
	public void onClick(View v) {
		if (v == this.backButton) {
			getActivity().onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AppLogger.logMethodStart();
		
		RecordSettingFragment recordSetting = null;
		FragmentTransaction tran = null;

		View recordLayout = inflater.inflate(R.layout.drawer_record, container, false);
		
		//タイトルをセット
    	TextView title = (TextView) recordLayout.findViewById(R.id.titleText);
    	title.setText(R.string.drawer_menu_record);
    	
		//Back
    	backButton = (ImageView) recordLayout.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		FragmentManager childFm = getChildFragmentManager();
		tran = childFm.beginTransaction();
		
		// Each view creation builds a new child, and replace swaps out any child already in
		// record_frame. The commit runs asynchronously, after this method returns.
		recordSetting = RecordSettingFragment.newInstance(this);
		tran.replace(R.id.record_frame,
				recordSetting, "record_setting_function");

		tran.commit();

		return recordLayout;
	}
}
