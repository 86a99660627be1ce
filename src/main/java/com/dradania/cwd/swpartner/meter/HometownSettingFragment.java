/*
 * Lists every time zone ID as a city, ticks the one that matches the first session label, and
 * passes each tap to a CityPicker. The lifecycle sets the order: onCreate makes the refresh
 * handler, onCreateView chooses selectedCity from the session labels (or shows an error text when
 * there are none), and onActivityCreated builds the cities, the adapter and the scroll target.
 * selectedCity is therefore known before the adapter exists. A tap records its position, and
 * requestRefresh makes HometownRefreshHandler tick cities at that position. onDetach releases the
 * handler and drops the views, list and listener.
 */
package com.dradania.cwd.swpartner.meter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.LabelValue;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * ホーム都市設定プリファレンスフラグメント
 */
public class HometownSettingFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,Runnable {

	private ImageView backButton;
	ListView hometownList;
	CityAdapter adapter;
	private String selectedCity;
	List cities;
	private int selectedIndex;
    /**
     * Read by HometownRefreshHandler. It stays 0 until a row is tapped, so a refresh before any
     * tap ticks the first time zone.
     */
    int position;//選択した都市情報

    private HometownRefreshHandler handler;
    private CityPicker listener;

    public static HometownSettingFragment newInstance(CityPicker listener) {
        HometownSettingFragment ret = new HometownSettingFragment();
        ret.setListener(listener);
        return ret;
    }

    /**
     * The message is empty because the handler ignores its contents. The handler is null before
     * onCreate and after onDetach, and then only an error is logged.
     */
    public void requestRefresh() {
        AppLogger.logMethodStart();
        if (handler != null) {
            Message message = Message.obtain();
            handler.sendMessage(message);
        } else {
            AppLogger.logError("mHandler is not ready.");
        }
    }

    public void setListener(CityPicker listener) {
        this.listener = listener;
    }

    public void logEnter() {
        AppLogger.logMethodStart();
    }

    public void logExit() {
        AppLogger.logMethodStart();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One LabelValue per ID, kept in the order TimeZone returns them.
		String[] list = TimeZone.getAvailableIDs();
		int i = 0;
		cities = new ArrayList<>();
		for(String current : list){
			cities.add(new LabelValue(current));
		}
		adapter = new CityAdapter(getActivity(), cities, selectedCity);
		if (hometownList != null) {
			hometownList.setOnItemClickListener(this);
			hometownList.setAdapter(adapter);
		} else {
			AppLogger.logError("Error : ListView not set");
		}
		// Linear search for selectedCity. With no match, including a null selectedCity when there
		// were no session labels, i ends equal to cities.size(), one past the last index.
		Iterator it = cities.iterator();
		while(it.hasNext()){
			if(((LabelValue)it.next()).getLabel().equals(selectedCity)){
				break;
			}
			i++;
		}
		selectedIndex = i;
        if (hometownList != null) {
            // post defers run() to the UI thread's queue, so setSelection happens after the
            // adapter has been attached.
            hometownList.post(this);
        }
	}

	@Override
	public void onClick(android.view.View v) {
		if (v == backButton) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        handler = new HometownRefreshHandler(this);
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();
		View v = inflater.inflate(R.layout.fragment_hometown_setting, container, false);
		TextView titleText = (TextView) v.findViewById(R.id.titleText);
		titleText.setText(R.string.watch_setting_hometown);
		backButton = (ImageView) v.findViewById(R.id.back_button);

		backButton.setOnClickListener(this);

		hometownList = (ListView) v.findViewById(R.id.home_list);

		// Casts the activity to SmartPlusTopActivity; only the first label is used below.
		LabelValue[] currents = ((SmartPlusTopActivity) getActivity()).getSessionData().getLabels();


		if (currents.length == 0) {
			hometownList.setVisibility(android.view.View.GONE);
			TextView errorText = (TextView) v.findViewById(R.id.error_text);
			errorText.setVisibility(android.view.View.VISIBLE);
		} else {
			selectedCity = currents[0].getLabel();
		}
		return v;
	}

    @Override
    public void onDetach() {
        super.onDetach();

        AppLogger.logMethodStart();

        // Released first, so messages already queued find no fragment and skip the redraw.
        if (handler != null) {
            handler.release();
            handler = null;
        }

        if (backButton != null) {
            backButton.setImageBitmap(null);
            backButton = null;
        }

        if (hometownList != null) {
            hometownList.setAdapter(null);
            hometownList = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (selectedCity != null) {
            selectedCity = null;
        }

        if (cities != null) {
            // Cleared and nulled; HometownRefreshHandler checks cities for null before indexing
            // it.
            cities.clear();
            cities = null;
        }

        if (listener != null) {
            listener = null;
        }

        System.gc();
        AppLogger.logMethodEnd();
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Stored before the picker is called, so a later requestRefresh ticks this row.
        this.position = position;
        if (listener != null) {
            // Taken from the parent ListView and cast to LabelValue, matching the items
            // CityAdapter holds.
            LabelValue current = (LabelValue)((ListView)parent).getItemAtPosition(position);
			AppLogger.logDebug("Request HomeTown setting");
			int result = listener.pick(current);
            AppLogger.logDebug("HomeTown setting result : " + result);
        } else {
            AppLogger.logError("Error : Listener not set");
        }
    }

	@Override
	public void run() {
		if(hometownList != null){
			// Scrolls to the index found in onActivityCreated.
			hometownList.setSelection(selectedIndex);
		}else{
			AppLogger.logError("Error : ListView not set");
		}
	}
}
