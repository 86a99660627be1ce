/*
 * Shows the host activity's tools in a list view where the user picks which tools stay enabled.
 * onActivityCreated calls reloadSetting, which copies the host's tools into items, applies the
 * rules for ids 99, 5 and 0, and sorts the list. It then binds a fresh ToolListAdapter whose click
 * listener and callbacks point back at this fragment. The static myMeterEnabled flag is shared by
 * every instance and is changed by both reloadSetting and updateMeter. onDetach drops the list,
 * adapter, tools and listener.
 */
package com.dradania.cwd.swpartner.button;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;
import com.dradania.cwd.swpartner.common.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolSettingFragment extends Fragment {
  ToolListAdapter adapter;
  
  ToolItem[] tools;
  List items = new ArrayList();
  private View rootView;
  ToolSettingListener listener;
  
  boolean meterReady = false;
  /**
   * Static, so one value spans every instance; in this class reloadSetting only ever sets it true
   * and updateMeter only ever sets it false.
   */
  public static boolean myMeterEnabled = false;
  boolean syncing = false;
  
  /**
   * Builds the fragment with the default constructor and attaches the listener through
   * setListener.
   */
  public static ToolSettingFragment newInstance(ToolSettingListener listener) {
    ToolSettingFragment fragmentSetting  = new ToolSettingFragment();
    fragmentSetting.setListener(listener);
    return fragmentSetting;
  }
  
  public void resetSyncing() {
    AppLogger.logMethodStart();
    this.syncing = false;
  }
  
  public void setListener(ToolSettingListener listener) {
    this.listener = listener;
  }
  
  public void refresh() {
    
  }
   
  public void updateMeter(boolean enabled) {
    AppLogger.logMethodStart();

    // Works on the adapter's own list, so reloadSetting must have run first and adapter must be
    // non-null; each item with id 5 is marked enabled and the static flag is cleared before the
    // list goes back to the adapter.
    items = this.adapter.getItems();
    for(int i=0; i<(items.size()); i++) {
      ToolItem item = (ToolItem)items.get(i);
      // tool id 5: my meter
      if(item.getToolId()==5) {
        AppLogger.logDebug("my meter enabled: "+ enabled);
        myMeterEnabled = false;
        item.setEnabled(true);
      }
    }
    adapter.setItems(items);
  }
    
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    reloadSetting();
  }

  /**
   * Builds the list again from the host's tools, as they came with the watch's button data.
   */
  public void reloadSetting() {
    // Casts the host to SmartPlusTopActivity, so the fragment needs that activity and must already
    // be attached.
    tools = ((SmartPlusTopActivity)getActivity()).getHomeState().getTools();

    // Drop items left from an earlier creation
    if(items.size()>0) {
      items.clear();
    }

    // When the profile has recording enabled, tool id 5 is listed like any other tool and leaves
    // myMeterEnabled alone.
    boolean isHiddenMeter = ((SmartPlusTopActivity)getActivity()).getProfileState().isRecordEnabled();
    // Index in items of the id-0 tool, read just before it is added; stays -1 when no id-0 tool is
    // listed, and with several the last one wins.
    int max_index = -1;
    // Enabled flags of the listed tools in list order; indexOf(true) returning -1 below means none
    // is enabled, which also holds for an empty list.
    List<Boolean> enabledState = new ArrayList<Boolean>();
    for(int i=0; i<tools.length; i++) {
      ToolItem item = tools[i];
      // tool id 99 is not listed
      if(item.getToolId()==99){
        continue;
      }
      
      if(isHiddenMeter == false && item.getToolId()==5) {
        AppLogger.logDebug("my meter enabled : " + item.enabled);
        myMeterEnabled = true;
      } else {
        if(item.getToolId() == 0) {
          max_index = items.size();
        }
      }
      
      // Adds a new ToolItem built from the host's item rather than the host's own object.
      items.add(new ToolItem(item));
      enabledState.add(item.enabled);
    }
    
    // With nothing enabled, enable the tool with id 0
    if(enabledState.indexOf(true)==-1) {
      if(max_index != -1) {
        ToolItem item = (ToolItem) items.get(max_index);
        if(item.getToolId()== 0) {
          item.setEnabled(true);
          
          // The now-enabled id-0 item is removed and appended as a new ToolItem; at index 1 of 4
          // it moves to index 3, and the sort then sets the final order.
          items.remove(max_index);
          items.add(new ToolItem(item));
        }
      }
    }
    
    Collections.sort(items, new ButtonOrderComparator());
    // An empty list hides the ListView and shows error_text; the view lookups are skipped while
    // rootView is null, before onCreateView has run.
    if(items.size()==0) {
      if(rootView != null) {
        ListView listView = (ListView)rootView.findViewById(R.id.tool_list);
        listView.setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.error_text)).setVisibility(View.VISIBLE);
      }
    } else if(rootView != null) {
      ListView listView = (ListView)rootView.findViewById(R.id.tool_list);
      listView.setVisibility(View.VISIBLE);
      ((TextView)rootView.findViewById(R.id.error_text)).setVisibility(View.GONE);
    }
    // A new adapter is built on every reload over the same items list; it is bound to the ListView
    // only when the view exists, but its callbacks are set either way.
    adapter = new ToolListAdapter(getActivity(), R.layout.layout_tool_list_row, items);
    if(rootView != null) {
      ListView listView = (ListView)rootView.findViewById(R.id.tool_list);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new ToolItemClickListener(this));
    }
    adapter.setCallbacks(new ToolListController(this));
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppLogger.logMethodStart();
    rootView = inflater.inflate(
      R.layout.fragment_tool_setting, container, false);
    return rootView;
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    AppLogger.logMethodStart();
    // Clears and nulls items, so reloadSetting and updateMeter must not run again on this instance
    // after detach.
    if(items!=null) {
      items.clear();
      items = null;
    }
    if(adapter != null) {
      adapter.clear();
      adapter = null;
    }
    if(tools != null) {
      tools = null;
    }
    if(listener != null) {
      listener = null;
    }
    
    System.gc();

    AppLogger.logMethodEnd();
  }

}
