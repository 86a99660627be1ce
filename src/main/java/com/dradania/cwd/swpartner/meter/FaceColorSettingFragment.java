/*
 * Shows the selectable colors of one watch face and passes a tapped color to a ColorPicker. The
 * face id comes from the arguments. populateList reads the activity's saved face color settings to
 * mark the current color, picks the color set for the face and installs a new adapter; it runs
 * from onCreateView, or later through the handler after requestRefresh. onDetach drops the handler
 * and every view, data and listener reference, so after it requestRefresh only logs an error and
 * taps notify no listener.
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
import com.dradania.cwd.swpartner.Service.appdata.FaceColorSetting;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * 文字盤色変更プリファレンスフラグメント
 */
public class FaceColorSettingFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Created in onCreate and released in onDetach; requestRefresh posts to it only while it is
     * set.
     */
    private ColorRefreshHandler handler;
    /**
     * Receives the chosen color. It is null when none was given or after onDetach, and then taps
     * notify no one.
     */
    private ColorPicker listener;

    /**
     * The set shown in the list, chosen in populateList. onItemClick indexes it by row position,
     * so it must match the adapter's entries; it is null until populateList runs.
     */
    WatchColor[] colors;
    /**
     * The set depends on the face: face 2 uses digitalColors, face 7 uses simpleColors, and every
     * other face uses defaultColors.
     */
    private final WatchColor[] defaultColors = new WatchColor[]{
            new WatchColor(0),
            new WatchColor(1),
            new WatchColor(2)
    };
    /**
     * Holds the same ids as simpleColors but is a separate array with its own WatchColor objects.
     */
    private final WatchColor[] digitalColors = new WatchColor[]{
            new WatchColor(0),
            new WatchColor(1),
            new WatchColor(5)
    };
    private final WatchColor[] simpleColors = new WatchColor[]{
            new WatchColor(0),
            new WatchColor(1),
            new WatchColor(5)
    };
    /**
     * Set from the arguments in populateList, so it stays 0 until the list has been populated
     * once; onItemClick uses it to build the new setting.
     */
    private int faceId;
    private ImageView backButton;
    private ListView colorList;

    /**
     * The face id goes in the arguments Bundle and survives recreation. The listener is only a
     * field and is lost if the fragment is recreated.
     */
    public static FaceColorSettingFragment newInstance(int faceId, ColorPicker listener) {
        AppLogger.logMethodStart();

        Bundle args = new Bundle();
        // This key must match the one populateList reads.
        args.putInt("ARG_FACE_ID", faceId);
        FaceColorSettingFragment ret = new FaceColorSettingFragment();
        ret.setListener(listener);
        ret.setArguments(args);
        return ret;
    }

    /**
     * Rebuilds the adapter from the activity's face color settings. The default selected id of 6
     * matches none of the listed ids (0, 1, 2, 5), so with no saved setting for this face no row
     * is checked.
     */
    final void populateList(){
        // The host must be a SmartPlusTopActivity, or the cast throws ClassCastException;
        // getActivity() returns null while the fragment is not attached.
        FaceColorSetting[] settings = ((SmartPlusTopActivity) getActivity()).getSessionData().getEntries();
        faceId = getArguments().getInt("ARG_FACE_ID");
        int selected = 6;
        // The first setting with a matching face id wins; later duplicates are ignored.
        for(FaceColorSetting setting:settings){
            if(setting.getFaceId() == faceId){
                selected = setting.getColorId();
                break;
            }
        }
        switch(faceId){
            case 2:
                colors = digitalColors;
                break;
            case 7:
                colors = simpleColors;
                break;
            default:
                colors = defaultColors;
                break;
        }

        // A new adapter is built each time from the settings just read, so a refresh shows the
        // saved color as it is now.
        ColorAdapter adapter = new ColorAdapter(getActivity(), colors, faceId, selected);

        // Runs from onCreateView after colorList is assigned, and from the refresh handler. If
        // colorList has already been cleared, only an error is logged.
        if (colorList != null) {
            colorList.setAdapter(adapter);
        } else {
            AppLogger.logError("Error : ListView not set");
        }
    }

    /**
     * Queues an empty message so populateList runs on the handler's thread. Before onCreate or
     * after onDetach the handler is null, and only an error is logged.
     */
    public void requestRefresh() {
        AppLogger.logMethodStart();
        if (handler != null) {
            // Message.obtain takes a message from the shared pool; the message carries no data.
            Message message = Message.obtain();
            handler.sendMessage(message);
        } else {
            AppLogger.logError("mHandler is not ready.");
        }
    }

    /**
     * newInstance calls this before the arguments are set; a later call changes which listener
     * receives the next tap.
     */
    public void setListener(ColorPicker listener) {
        this.listener = listener;
    }

    public void logEnter() {
        AppLogger.logMethodStart();
    }

    public void logExit() {
        AppLogger.logMethodStart();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Goes back by popping the top transaction off this fragment manager's back stack.
            this.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds this fragment weakly, so a queued refresh does not keep it alive.
        handler = new ColorRefreshHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_color_setting, container, false);
        backButton = (ImageView) v.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) v.findViewById(R.id.titleText);
        titleText.setText(R.string.watch_setting_color);
        colorList = (ListView) v.findViewById(R.id.color_list);
        // This fragment handles both the back-button clicks and the list item clicks.
        colorList.setOnItemClickListener(this);
        // An empty settings array shows the error text instead of the list and skips populateList,
        // so colors stays null.
        FaceColorSetting[] colors = ((SmartPlusTopActivity)getActivity()).getSessionData().getEntries();
        // This local array hides the colors field of the same name and only decides whether there
        // is anything to show.
        if (colors.length == 0) {
            colorList.setVisibility(View.GONE);
            TextView text = (TextView) v.findViewById(R.id.error_text);
            text.setVisibility(View.VISIBLE);
        }else{
            populateList();
        }
        return v;
    }

    @Override
    public void onDetach() {
        // Drops the handler, view, data and listener references, so the detached fragment keeps
        // none of them.
        super.onDetach();

        AppLogger.logMethodStart();

        if (handler != null) {
            handler.release();
            handler = null;
        }

        if (backButton != null) {
            // Clearing the image and then the adapter drops the bitmap and row data these widgets
            // still hold.
            backButton.setImageBitmap(null);
            backButton = null;
        }

        if (colorList != null) {
            colorList.setAdapter(null);
            colorList = null;
        }

        if (colors != null) {
            colors = null;
        }

        if (listener != null) {
            listener = null;
        }

        System.gc();
        AppLogger.logMethodEnd();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only rows that sit directly in colorList are handled. The position indexes colors, which
        // populateList set to the same entries the adapter shows.
        if (view.getParent() == colorList) {
            AppLogger.logDebug("ColorSetting Click");
            if (listener != null) {
                // Builds a new setting from this face and the tapped color id; the listener's
                // result is only logged.
                FaceColorSetting current = new FaceColorSetting(faceId,colors[position].getId());
                AppLogger.logDebug("Reqest Color setting");
                int result = listener.pick(current);
                AppLogger.logDebug("Color setting result : " + result);
            }
        } else {
            AppLogger.logError("Error : Listener not set");
        }
    }
}
