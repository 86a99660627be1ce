/*
 * Lets the user walk a tree of tide regions served by ISmartPlusService.getRegionList and pick one
 * final tide point. Two parallel stacks are kept: mDisplayTideList holds one list per open layer
 * and mSelectedAreas holds the area names opened so far. List taps and breadcrumb taps both go
 * through loadArea. A result of 1 pushes or pops a layer and refreshList redraws it. A result of 2
 * saves the point, sends it to ToolTideListener and sets busy until refreshAfterSave, clearBusy or
 * onResume clears it. onCreateView must run before onActivityCreated, which replays the saved
 * tideLayers path to restore the last selection.
 */
package com.dradania.cwd.wsdapps.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.ISmartPlusService;
import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles back-button and breadcrumb-row clicks in onClick, and tide-list row taps in onItemClick.
 */
public class TideSettingFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * applyToolTide receives the chosen final point name; its int result is only logged.
     */
    public interface ToolTideListener {
        int applyToolTide(String point);
    }

    /**
     * Called from refreshAfterSave once the save round-trip ends, just before the fragment
     * triggers back navigation.
     */
    public interface SettingCompleteListener {
        void onSettingComplete();
    }

    /**
     * Fetched from the activity in onCreateView; when it is null, onActivityCreated shows only the
     * error text.
     */
    private ISmartPlusService mService;
    private ToolTideListener toolTideListener;
    private SettingCompleteListener mSettingCompleteListener;

    private ImageView mBackButton;
    private ListView mListView;
    private TextView mErrorText;
    private LinearLayout mLayerLayout;
    private LinearLayout mAreaNone;
    private ScrollView mScrollLayout;
    private LinearLayout mDisclaimerLayout;
    /**
     * Depth counter kept by updateTideRegionTitleVisibility, separate from mDisplayTideList's
     * size; only decides whether the region title is shown.
     */
    private int mLayerListNum = 0; // Layer level
    private RelativeLayout mTideRegionTitle = null;

    /**
     * Adapter position of the last tapped final point, so refreshAfterSave can redraw that row.
     */
    private int mSelectedPoint = 0;
    /**
     * Replaced by a new list on every loadArea call, so the service fills a new object and the
     * lists already stored in mDisplayTideList are not overwritten.
     */
    private List<String> mServiceTideList = new ArrayList<>();
    private TideListAdapter mListAdapter = null;

    /**
     * Stack of layer lists; the last element is the list on screen. For example, top layer plus
     * one opened area gives size 2.
     */
    private ArrayList<List<String>> mDisplayTideList = new ArrayList<>();

    private List<String> mCurrentDisplayList = new ArrayList<>();
    /**
     * Names of the opened areas in order, normally one shorter than mDisplayTideList; it also
     * drives the breadcrumb rows.
     */
    private ArrayList<String> mSelectedAreas = new ArrayList<>();
    /**
     * Breadcrumb views currently inside mLayerLayout, in the same order as mSelectedAreas, so a
     * click's position in this list is the area index.
     */
    private ArrayList<LinearLayout> mAreaLayoutList = new ArrayList<>();

    private final String suffixOpen = " (";
    private final String suffixClose = ")";
    /**
     * True while a ToolTide request is outstanding; onClick and onItemClick drop input while it is
     * set.
     */
    private Boolean busy = false;

    /**
     * Height of one row plus the divider, set by adjustListHeight and multiplied by the adapter's
     * scroll position to scroll the ScrollView.
     */
    private int mListItemHeight = 0;
    private final String separator = ",";

    String lastClickedAreaName = null;

    public TideSettingFragment() {
        // Required empty public constructor
    }


    /**
     * Asks the service for the children of str and updates the stacks: null loads the top layer,
     * "\\" goes up one layer, and any other value opens that area. Returns 1 when a further layer
     * was loaded and 2 when str is a final point. Returns -1 on a service error, an unknown code
     * or an illegal upward move.
     */
    private int loadArea(String str) {
        AppLog.logMethodStart();
        AppLog.logDebug("area : " + str);
        int result = 0;

        // The depth counter is updated before the service call, whatever the call returns.
        updateTideRegionTitleVisibility(str);
        mServiceTideList = new ArrayList<>();
        AppLog.logDebug("mServiceTideList before : " + mServiceTideList);
        try {
            // If the call throws RemoteException, result stays 0 and the default branch returns
            // -1.
            result = mService.getRegionList(str, mServiceTideList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        AppLog.logDebug("mServiceTideList after : " + mServiceTideList);
        AppLog.logDebug("getRegionList result : " + result);
        switch (result) {
            case 1:
                AppLog.logDebug("RESULT_SUCCESS_ISNOT_PORT");
                AppLog.logDebug("area : " + str);

                // Top-level load resets both stacks to just the new list and no areas.
                if(str == null){
                    // Top selection
                    AppLog.logDebug("Get top layer case");
                    mDisplayTideList.clear();
                    mDisplayTideList.add(mServiceTideList);
                    mSelectedAreas.clear();
                }else if("\\".equals(str)){ // Return to the upper layer.
                    AppLog.logDebug("Get upper layer case");
                    int layerListNum = mDisplayTideList.size();
                    AppLog.logDebug("layerListNum : " + layerListNum);
                    // If child node only.(Parent node not found)
                    if(layerListNum <= 1) {
                        AppLog.logWarning("Illegal case");
                        result = -1;
                    } else {
                        AppLog.logDebug("List >> Go upper layer");
                        // Pops the current layer and replaces the new top with the list the
                        // service just returned. Example: stack [A,B,C] of size 3 loses C, and
                        // index 1 gets the fresh list.
                        mDisplayTideList.remove(layerListNum - 1);
                        mDisplayTideList.set(layerListNum - 2, mServiceTideList);
                    }
                    // Error if not found.
                    int layerAreaNum = mSelectedAreas.size();
                    AppLog.logDebug("layerAreaNum : " + layerAreaNum);
                    AppLog.logDebug("mSelectedAreas : " + mSelectedAreas);
                    if(layerAreaNum <= 0){
                        AppLog.logWarning("Illegal case");
                        result = -1;
                        // Parent node exists.
                    } else if(layerAreaNum == 1) {
                        AppLog.logDebug("Select area >> Go most upper layer");
                        mSelectedAreas.clear();
                    } else {
                        AppLog.logDebug("Select area >> Go upper layer");
                        mSelectedAreas.remove(layerAreaNum - 1);
                    }
                }else{
                    // Descending pushes onto both stacks together, keeping them in step.
                    AppLog.logDebug("Get under layer case");
                    mDisplayTideList.add(mServiceTideList);
                    mSelectedAreas.add(str);
                }
                AppLog.logDebug("mSelectedAreas : " + mSelectedAreas);

                break;
            case 2:
                AppLog.logDebug("RESULT_SUCCESS_IS_PORT");
                // A final point leaves both stacks untouched, so the list keeps showing the
                // current layer while the save runs.
                submitTide(str, mSelectedAreas);
                if(null != toolTideListener) {
                    // busy is raised first so taps arriving during the request are ignored.
                    busy = true;
                    AppLog.logDebug("Request ToolTide setting");
                    // Mark as busy before sending the ToolTide request.
                    int submitResult = toolTideListener.applyToolTide(str);
                    AppLog.logDebug("ToolTide setting result : " + submitResult);
                } else {
                    AppLog.logError("Error : Listener not set");
                }
                AppLog.logDebug("mServiceTideList : " + mServiceTideList);
                break;
            default:
                AppLog.logWarning("RESULT_ERR");
                // Covers 0 from a failed remote call as well as any code other than 1 or 2.
                return -1;
        }
        return result;
    }


    /**
     * Sets only the ToolTide listener; with no completion listener, refreshAfterSave does not
     * navigate back.
     */
    public static TideSettingFragment newInstance(ToolTideListener context) {
        AppLog.logMethodStart();
        TideSettingFragment tideFragment = new TideSettingFragment();
        tideFragment.setToolTideListener(context);
        return tideFragment;
    }

    /**
     * Sets both listeners, so that after a save refreshAfterSave calls onSettingComplete and then
     * presses back.
     */
    public static TideSettingFragment newInstanceWithCallback(
            ToolTideListener toolTideListener, SettingCompleteListener settingCompleteListener) {
        AppLog.logMethodStart();
        TideSettingFragment tideFragment = new TideSettingFragment();
        tideFragment.setToolTideListener(toolTideListener);
        tideFragment.setCompletionListener(settingCompleteListener);
        return tideFragment;
    }

    /**
     * null resets depth to 1, "\\" decrements a positive depth, and any other value increments it.
     * The title is visible only at depth 2. Example: top is 1 (hidden), one area down is 2
     * (shown), another is 3 (hidden), and going back gives 2 (shown).
     */
    private void updateTideRegionTitleVisibility(String str) {
        if(str == null) {
            mLayerListNum = 1;
        } else if(mLayerListNum > 0 && "\\".equals(str)) {
            mLayerListNum--;
        } else {
            mLayerListNum++;
        }
        if(2 == mLayerListNum) {
            // Posted to the UI thread; the null check covers a call made before the title view was
            // bound.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != mTideRegionTitle)
                        mTideRegionTitle.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != mTideRegionTitle)
                        mTideRegionTitle.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The list sits inside a ScrollView, so its height is set by hand to fit every row: padding +
     * rowHeight × count + divider × (count − 1). This assumes every row matches the first one.
     * Example: no padding, row 50, divider 2, 4 rows gives 200 + 6 = 206.
     */
    private void adjustListHeight() {
        // Size the list view so that all of its items are shown.
        AppLog.logMethodStart();

        AppLog.logDebug("mListView.getPaddingTop() : " + mListView.getPaddingTop());
        AppLog.logDebug("mListView.getPaddingBottom() : " + mListView.getPaddingBottom());
        int totalHeight = 0 + mListView.getPaddingTop() + mListView.getPaddingBottom();
        AppLog.logDebug("totalHeight : " + totalHeight);
        int listNum = mListAdapter.getCount();

        AppLog.logDebug("listNum : " + listNum);
        AppLog.logDebug("mDisplayTideList : " + mDisplayTideList);
        AppLog.logDebug("mSelectedAreas : " + mSelectedAreas);
        AppLog.logDebug("mAreaLayoutList : " + mAreaLayoutList);


        View listItem = mListAdapter.getView(0, null, mListView);
        AppLog.logDebug("listItem : " + listItem);
        // measure(0, 0) passes UNSPECIFIED specs, giving the row's natural height.
        listItem.measure(0, 0);
        mListItemHeight = listItem.getMeasuredHeight();
        AppLog.logDebug("listItemHeight : " + mListItemHeight);

        totalHeight += mListItemHeight*listNum;
        AppLog.logDebug("totalHeight : " + totalHeight);
        mListItemHeight += mListView.getDividerHeight();
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
        mListView.setLayoutParams(params);

    }

    /**
     * Disables the list until refreshAfterSave re-enables it. It copies the opened area path into
     * an array sized one larger than the path, putting str in any slot whose area is null, and
     * saves it with the point through the activity's settings.
     */
    private void submitTide(String str, ArrayList<String> area) {
        AppLog.logMethodStart();
        AppLog.logDebug("tidePoint" + area);

        AppLog.logWarning("mListView false : " + mListView.isEnabled());
        mListView.setEnabled(false);

        String[] tideLog = new String[area.size() + 1];

        for(int count = 0; count < area.size(); count++ ) {
            if(area.get(count) != null){
                tideLog[count] = area.get(count);
            } else {
                tideLog[count] = str;
            }
        }
        ((SmartPlusTopActivity)getActivity()).getSettingsInfo()
                .saveSetting(str, 2222, tideLog);
    }

    /**
     * Removes every '?' from the name before the activity resolves the display name; "Bay?"
     * becomes "Bay".
     */
    private String getAreaName(String name) {
        // Remove "?" marks from the area name.
        String subst = name.replaceAll("\\?", "");

        AppLog.logDebug("point　" + name + " + " + subst);

        return ((SmartPlusTopActivity)getActivity()).resolveWearName(subst);
    }

    /**
     * Replaces the breadcrumb rows: it removes the old views, then either shows mAreaNone when no
     * area is open or inflates one row per opened area. Only the last row gets the entry count, so
     * areas [X, Y] with pointCount 5 read "X" and "Y (5)". Every row uses this fragment as its
     * click listener, so onClick can find its index.
     */
    private void rebuildLayerLayouts(int pointCount) {
        AppLog.logMethodStart();

        for (LinearLayout areaLayout : mAreaLayoutList) {
            mLayerLayout.removeView(areaLayout);
        }
        mAreaLayoutList.clear();

        int areaCount = mSelectedAreas.size();
        AppLog.logDebug("layerAreaNum : " + areaCount);

        if(areaCount == 0) {
            mAreaNone.setVisibility(View.VISIBLE);
        } else {
            mAreaNone.setVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int index = 0;
            for(String area : mSelectedAreas){
                LinearLayout layer = (LinearLayout) inflater.inflate(R.layout.layout_tide_layer_parts,
                        null);
                TextView layerPoint = (TextView)layer.findViewById(R.id.point);

                AppLog.logDebug("index : " + index);

                String setName = getAreaName(area);

                AppLog.logDebug("area : " + area);
                AppLog.logDebug("setName : " + setName);

                if(index != areaCount - 1) {
                    layerPoint.setText(setName);
                } else {
                    layerPoint.setText(setName + suffixOpen + Integer.toString(pointCount)+ suffixClose);
                }
                layer.setOnClickListener(this);
                mLayerLayout.addView(layer);
                AppLog.logDebug("setName : " + setName);
                mAreaLayoutList.add(layer);
                index++;
            }
        }
    }

    /**
     * Shows the top of mDisplayTideList, highlights the saved layer at the same depth, then fixes
     * scroll, list height and breadcrumbs. Example: depth 2 with saved layers [A, B, C] selects B.
     */
    private void refreshList() {
        AppLog.logMethodStart();

        AppLog.logDebug("mDisplayTideList : " + mDisplayTideList);
        int layerListNum = mDisplayTideList.size();
        AppLog.logDebug("layerListNum : " + layerListNum);
        AppLog.logDebug("mDisplayTideList.get(layerListNum - 1) : " + mDisplayTideList.get(layerListNum - 1));
        mCurrentDisplayList = mDisplayTideList.get(layerListNum - 1);
        AppLog.logDebug("mCurrentDisplayList : " + mCurrentDisplayList);

        List<String> selectedLayerList = getLayers();
        AppLog.logDebug("selectedLayerList : " + selectedLayerList);
        String selectedLayer = null;

        if (selectedLayerList != null) {
            int selectedLayerListNum = selectedLayerList.size();
            AppLog.logDebug("selectedLayerListNum : " + selectedLayerListNum);
            if (selectedLayerListNum >= layerListNum) {
                selectedLayer = selectedLayerList.get(layerListNum - 1);
            }
        }

        AppLog.logDebug("selectedLayer : " + selectedLayer);

        AppLog.logDebug("mCurrentDisplayList : " + mCurrentDisplayList);
        AppLog.logDebug("mServiceTideList : " + mServiceTideList);
        mListAdapter.resetScroll();
        // The adapter only takes new data when the stacked list is the very list the service just
        // filled and neither is empty; otherwise it keeps what it showed before.
        if(mCurrentDisplayList != null && mServiceTideList != null && !mServiceTideList.isEmpty() && !mCurrentDisplayList.isEmpty() && mCurrentDisplayList.equals(mServiceTideList)) {
            mListAdapter.setData(mCurrentDisplayList, selectedLayer);
            mListAdapter.notifyDataSetChanged();
            mListView.invalidateViews();
            lastClickedAreaName = null;
        }

        // Lower layer and below
        AppLog.logDebug("layerListNum : " + layerListNum);
        // Below the top layer the disclaimer is hidden and the scroll is posted so it runs after
        // layout. By then adjustListHeight, called synchronously below, has already updated
        // mListItemHeight.
        if(layerListNum > 1) {
            mDisclaimerLayout.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(!mServiceTideList.isEmpty()) {
                        AppLog.logDebug("layerListNum : " + mListAdapter.getScrollPosition());
                        AppLog.logDebug("layerListNum : " + mListItemHeight);
                        AppLog.logDebug("layerListNum : " + mListAdapter.getScrollPosition()*mListItemHeight);
                        mScrollLayout.scrollTo(0, mListAdapter.getScrollPosition() * mListItemHeight);
                        mListAdapter.clearSelectedPoint();
                    }
                }
            });
        } else {
            // At the top layer the disclaimer is shown and the view scrolls back to the top after
            // layout.
            mDisclaimerLayout.setVisibility(View.VISIBLE);
            mScrollLayout.post(new Runnable() {
                @Override
                public void run() {
                    mScrollLayout.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }

        adjustListHeight();

        // The last breadcrumb's count is the number of entries in the layer now on screen.
        rebuildLayerLayouts(mCurrentDisplayList.size());
    }

    /**
     * Copies the saved tideLayers array into a new list, in saved order, for depth-indexed lookup.
     */
    private ArrayList<String> getLayers() {
        AppLog.logMethodStart();
        ArrayList<String> ret = new ArrayList<String>();
        String[] layers = ((SmartPlusTopActivity)getActivity()).getSettingsInfo().tideLayers;
        AppLog.logDebug("layers" + Arrays.toString(layers));
        ret.clear();
        for(String str : layers){
            ret.add(str);
        }
        AppLog.logMethodEndResult(ret.toString());
        return ret;
    }

    public void notifyOpened() {
        AppLog.logMethodStart();
    }

    public void notifyClosed() {
        AppLog.logMethodStart();
    }



    /**
     * Called once the save finishes. It clears busy at once, then on the main thread updates the
     * adapter's current point and redraws both the old selected row and the tapped row in place.
     * It sends the service an upper-layer request whose list and result are not applied to the
     * stacks. It fires the completion listener with back navigation if one is set, and re-enables
     * the list.
     */
    public void refreshAfterSave(){
        AppLog.logMethodStart();

        busy = false;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String nowPoint = ((SmartPlusTopActivity)getActivity()).getSettingsText();
                mListAdapter.setCurrentPoint(nowPoint);

                int count = mListAdapter.getCount();

                // Because adjustListHeight sizes the list to hold every row, child indexes here
                // line up with adapter positions.
                if(mListView.getCount() > mListAdapter.getSelectedPosition()) {
                    View listItem2 = mListView.getChildAt(mListAdapter.getSelectedPosition());

                    mListView.getAdapter().getView(mListAdapter.getSelectedPosition(), listItem2, mListView);
                }
                View listItem = mListView.getChildAt(mSelectedPoint);
                mListView.getAdapter().getView(mSelectedPoint, listItem, mListView);


                ArrayList<String> tidePoint = new ArrayList<String>();
                try {
                    int ret = mService.getRegionList("\\", tidePoint);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                AppLog.logWarning("mListView true : " + mListView.isEnabled());
                if(mSettingCompleteListener != null) {
                    mSettingCompleteListener.onSettingComplete();
                    getActivity().onBackPressed();
                }
                mListView.setEnabled(true);
            }
        });
    }

    /**
     * Lets input through again without redrawing anything.
     */
    public void clearBusy() {
        AppLog.logMethodStart();
        busy = false;
    }


    /**
     * Blocks taps on the list and the breadcrumbs for 200 ms to stop repeated presses. The delayed
     * task walks mAreaLayoutList as it is when the task runs, so rows rebuilt in the meantime are
     * the ones re-enabled.
     */
    public void disableListTemporarily() {
        AppLog.logMethodStart();
        mListView.setEnabled(false);

        for (LinearLayout areaLayout : mAreaLayoutList) {
            areaLayout.setEnabled(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setEnabled(true);
                for (LinearLayout areaLayout : mAreaLayoutList) {
                    areaLayout.setEnabled(true);
                }
            }
        }, 200L);
    }

    public void setCompletionListener(SettingCompleteListener callback) {
        mSettingCompleteListener = callback;
    }

    public void setToolTideListener(ToolTideListener toolTideListener) {
        this.toolTideListener = toolTideListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restores the last path. It resets the service, loads the top layer, then opens each saved
     * layer except the last one, stopping at the first result other than 1. The last saved entry
     * is passed to the adapter as the highlighted item. Example: tideLayers [R, A, P] loads top, R
     * and A, then shows A's children with P highlighted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logMethodStart();

        if(null != mService) {
            try {
                mService.reset();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            String[] layers = ((SmartPlusTopActivity) getActivity()).getSettingsInfo().tideLayers;
            ArrayList<String> layerList = new ArrayList<String>();
            for (String str : layers) {
                layerList.add(str);
            }
            int layerSize = layerList.size();
            layerSize = layerSize - 1;

            AppLog.logWarning("tidePoint . " + layerList);

            int result = loadArea(null);

            if (1 == result) {

                for (int i = 0; i < layerSize; i++) {
                    String point = layerList.get(i);
                    AppLog.logWarning("point . " + point);
                    result = loadArea(point);
                    AppLog.logWarning("result . " + result);
                    if (1 != result) {
                        AppLog.logWarning("Error occurred : process break.");
                        break;
                    }
                }
            } else {
                // If level 1 fails to be retrieved, it is assumed that no data exists.
                AppLog.logDebug("Last tide point : None");
                mLayerLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mErrorText.setVisibility(View.VISIBLE);
                return;
            }

            String nowPoint = ((SmartPlusTopActivity) getActivity()).getSettingsText();
            AppLog.logDebug("nowPoint ; " + nowPoint);
            int layerListNum = mDisplayTideList.size();
            mCurrentDisplayList = mDisplayTideList.get(layerListNum - 1);
            AppLog.logDebug("layerListNum : " + layerListNum);
            AppLog.logDebug("mCurrentDisplayList : " + mCurrentDisplayList);
            String selectedLayer = layerList.get(layerList.size() - 1);
            AppLog.logDebug("selectedLayer : " + selectedLayer);

            // The adapter is first created here; refreshList and adjustListHeight need it, so they
            // work only after this point.
            mListAdapter = new TideListAdapter(getActivity(), nowPoint);
            mListAdapter.setData(mCurrentDisplayList, selectedLayer);
            mListView.setAdapter(mListAdapter);

            // Lower layer and below
            AppLog.logDebug("layerListNum : " + layerListNum);
            LinearLayout disclaimer = mDisclaimerLayout;

            if (layerListNum > 1) {
                disclaimer.setVisibility(View.GONE);
            } else {
                disclaimer.setVisibility(View.VISIBLE);
                mScrollLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollLayout.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }

            adjustListHeight();
            rebuildLayerLayouts(mCurrentDisplayList.size());

            AppLog.logDebug("mServiceTideList : " + mServiceTideList);

            // Posted so the scroll runs after the list has been laid out at its new height.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebug("layerListNum : " + mListAdapter.getScrollPosition());
                    AppLog.logDebug("layerListNum : " + mListItemHeight);
                    AppLog.logDebug("layerListNum : " + mListAdapter.getScrollPosition()*mListItemHeight);
                    mScrollLayout.scrollTo(0, mListAdapter.getScrollPosition() * mListItemHeight);
                    mListAdapter.clearSelectedPoint();
                }
            });
        } else {
            // Without a service connection, the layers and list are hidden and the error text is
            // shown.
            mLayerLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mErrorText.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Binds the views and fetches the service from the activity; onActivityCreated depends on both
     * being set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tool_setting_tide, container, false);
        mService = ((SmartPlusTopActivity) getActivity()).getSmartPlusService();

        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(R.string.setting_tide_title);
        mBackButton = (ImageView) view.findViewById(R.id.back_button);
        mListView = (ListView) view.findViewById(R.id.tide_list);
        mBackButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        mLayerLayout = (LinearLayout) view.findViewById(R.id.tide_layer);
        mAreaNone = (LinearLayout) view.findViewById(R.id.top_layer);
        mScrollLayout = (ScrollView) view.findViewById(R.id.tide_scroll);
        mDisclaimerLayout = (LinearLayout) view.findViewById(R.id.tide_disclaimer);
        mErrorText = (TextView) view.findViewById(R.id.error_text);
        mTideRegionTitle = (RelativeLayout) view.findViewById(R.id.tide_region_title);
        return view;
    }

    /**
     * Drops the view and listener references and then requests a garbage collection.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logMethodStart();
        if(mBackButton != null) {
            mBackButton.setImageDrawable(null);
            mBackButton = null;
        }
        if(mScrollLayout != null) {
            mScrollLayout = null;
        }
        if(mErrorText != null) {
            mErrorText = null;
        }
        if(toolTideListener != null) {
            toolTideListener = null;
        }
        System.gc();
        AppLog.logMethodEnd();
    }

    /**
     * Ignored while busy. Other than the back button, a breadcrumb click at index k out of n
     * opened areas goes up n − k layers and highlights area k. Example: [A, B, C] with B clicked
     * (k = 1) goes up twice, leaves [A] and shows A's children with B highlighted. A click at
     * index 0 reloads the top layer and highlights the first area.
     */
    @Override
    public void onClick(View view) {
        if(busy) {
            return;
        }

        if(view == mBackButton) {
            getActivity().onBackPressed();
        } else {
            disableListTemporarily();
            // Lower layer and below (clicking layer)
            int index = 0;
            for (LinearLayout areaLayout : mAreaLayoutList) {
                if (view == areaLayout) {
                    AppLog.logDebug("Click Layer Layout index : " + index);
                    break;
                }
                index++;
            }
            int layerAreaNum = mSelectedAreas.size();
            if(index != 0){
                int moveCount = layerAreaNum - index;
                AppLog.logDebug("Click moveCount : " + moveCount);
                AppLog.logDebug("mSelectedAreas : " + mSelectedAreas);

                if (mSelectedAreas.size() > 0) {
                    lastClickedAreaName = String.valueOf(mSelectedAreas.get(index));
                    mListAdapter.setSelectedPoint(lastClickedAreaName);
                }

                for(int i = 0; i < moveCount; i++){
                    // Each upward step must return 1; on the first other result the loop stops and
                    // the list shows whatever state was reached.
                    int result = loadArea("\\");
                    if(1 != result){
                        AppLog.logDebug("Click RESULT_SUCCESS_ISNOT_PORT");
                        break;
                    }
                }

            } else {
                if (layerAreaNum > 0) {
                    lastClickedAreaName = String.valueOf(mSelectedAreas.get(index));
                    mListAdapter.setSelectedPoint(lastClickedAreaName);
                }

                int result = loadArea(null);
            }
            // Redraws the reached layer, then blocks input again for a short time after the
            // change.
            refreshList();

            // Block input briefly again after the transition
            disableListTemporarily();
        }
    }

    /**
     * Always blocks input briefly first. If not busy, it loads the tapped entry: 1 shows the new
     * layer through refreshList, and 2 records the row for refreshAfterSave while the save
     * proceeds inside loadArea.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AppLog.logMethodStart();

        // Disabled to suppress continuous presses.
        disableListTemporarily();

        if(!busy) {
            String point = mListAdapter.getPoint(i);
            int result = loadArea(point);
            switch(result){
                case 1:
                    // Lower layers exist: show them.
                    refreshList();
                    break;
                case 2:
                    mSelectedPoint = i;
                    break;
                default:
                    AppLog.logWarning("ERR");
                    break;
            }
        }
    }

    /**
     * Clearing busy on resume keeps a request that was pending while paused from blocking input.
     */
    @Override
    public void onResume() {
        AppLog.logMethodStart();
        super.onResume();
        busy = false;
    }

}
