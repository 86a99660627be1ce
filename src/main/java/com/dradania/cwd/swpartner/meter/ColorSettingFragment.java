/*
 * Shows a two-entry segment colour list and forwards a row tap to a SegmentListener. onCreateView
 * reads the level from the activity's session data; level 2 hides the list and shows the error
 * text instead. requestRefresh can rebuild the list later by posting the current level through a
 * WeakHandler, which calls populateList on the thread that ran onCreate. onDetach releases the
 * handler and drops its view and listener references, after which refreshes only log.
 */
package com.dradania.cwd.swpartner.meter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.common.AppLogger;

public class ColorSettingFragment extends Fragment implements View.OnClickListener , AdapterView.OnItemClickListener {
    private ImageView backButton;
    private ListView listView ;
    private WeakHandler handler;
    private SegmentListener listener;
    /**
     * Each entry's position equals its id, which lets onItemClick index this array by the clicked
     * position.
     */
    private SegmentColor[] segments = new SegmentColor[]{ new SegmentColor(0), new SegmentColor(1) };

    /**
     * Package-private so WeakHandler can call it; the level picks which row is ticked. Before
     * onCreateView or after onDetach there is no ListView, so it only logs.
     */
    void populateList(int level) {
        ColorListAdapter adapter = new ColorListAdapter(getActivity(), this.segments, level);
        if( listView != null) {
            listView.setAdapter(adapter);
        } else {
            AppLogger.logError("Error : ListView not set");
        }
    }

    public ColorSettingFragment() {
    }

    public static ColorSettingFragment newInstance(SegmentListener listener) {
        ColorSettingFragment fragment = new ColorSettingFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void requestRefresh() {
        AppLogger.logMethodStart();
        // The field is null before onCreate and after onDetach, and then only an error is logged.
        Handler mHandler = this.handler;
        if (mHandler != null) {
            SessionData sessionData = ((SmartPlusTopActivity)getActivity()).getSessionData();
            // The level rides in arg1 to WeakHandler.handleMessage. This path has no level 2
            // check, so the list is rebuilt whatever the level.
            int arg1 = sessionData.getLevel();
            Message msg = Message.obtain();
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        } else {
            AppLogger.logError("mHandler is not ready.");
        }
    }

    public void setListener(SegmentListener listener) {
        this.listener = listener;
    }

    public void pauseTracking() {
        AppLogger.logMethodStart();
    }

    public void resumeTracking() {
        AppLogger.logMethodStart();
    }

    @Override
    public void onClick(View btn) {
        if (btn == backButton) {
            // Pops the fragment back stack rather than calling the activity's back handling.
            getFragmentManager().popBackStack();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so requestRefresh works from creation on; the handler holds this fragment
        // only weakly.
        this.handler = new WeakHandler(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_color_setting, container, false);
        this.backButton = (ImageView) rootView.findViewById(R.id.back_button);
        this.backButton.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.titleText);
        title.setText(R.string.watch_setting_segment);
        this.listView = (ListView) rootView.findViewById(R.id.color_list);
        this.listView.setOnItemClickListener(this);

        SessionData sessionData = ((SmartPlusTopActivity)getActivity()).getSessionData();
        int level = sessionData.getLevel();

        // Any level other than 2 fills the list, with that level deciding the ticked row.
        if(level != 2) {
            populateList(level);
        } else {
            // 非表示
            listView.setVisibility(View.GONE);

            // エラーメッセージの表示
            TextView errorText = (TextView) rootView.findViewById(R.id.error_text);
            errorText.setVisibility(View.VISIBLE);

        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.logMethodStart();
        // Releasing first makes any refresh message still queued be ignored instead of reaching
        // populateList.
        if (this.handler != null) {
            this.handler.release();
            this.handler = null;
        }
        if (this.backButton != null) {
            this.backButton.setImageBitmap(null);
            this.backButton = null;
        }
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView = null;
        }
        if (this.listener != null) {
            this.listener = null;
        }
        System.gc();
        AppLogger.logMethodEnd();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long arg3) {
        ViewParent parent = view.getParent();
        // Only rows sitting directly in this fragment's ListView are handled. The position indexes
        // segments, so tapping position 1 applies id 1.
        if (parent == this.listView) {
            AppLogger.logDebug("Segment Click");
            if(listener != null) {
                AppLogger.logDebug("Request Segment setting");
                int requestResult = listener.applySegment(segments[index].id);
                AppLogger.logDebug("Segment setting result : " + requestResult);
            } else {
                AppLogger.logError("Error : Listener not set");
            }
        }
    }

}
