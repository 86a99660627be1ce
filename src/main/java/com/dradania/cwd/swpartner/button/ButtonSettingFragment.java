/*
 * Hosts the tool and app setting screens as child fragments and switches between them with two
 * tabs. settingType comes from the arguments: 1 shows ToolSettingFragment and any other value
 * shows AppSettingFragment. showChild replaces the child and briefly locks the tabs. rank and
 * saveSettings go to the SettingCallback, applyButtonSetting and tab requests go to the
 * SettingListener, and refresh calls are routed to the child that matches settingType.
 */
package com.dradania.cwd.swpartner.button;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.Service.appdata.ToolItem;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

public class ButtonSettingFragment extends Fragment implements View.OnClickListener, ToolSettingListener, AppRanker {
    private ImageView backButton;
    ImageView leftTab, rightTab;
    SettingListener listener;
    /**
     * 1 means the tool tab and 2 the app tab. onClick flips between these two values.
     */
    private int settingType;
    private SettingCallback callback;
    /**
     * Each child is set when showChild creates it. Methods choose between the two by settingType.
     */
    private ToolSettingFragment toolFragment;
    private AppSettingFragment appFragment;

    public static ButtonSettingFragment newInstance(int settingType) {
        Bundle args = new Bundle();
        args.putInt("ARG_SETTING_TYPE", settingType);
        ButtonSettingFragment fragment = new ButtonSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int rank(AppEntry app) {
        // -1 is returned when no callback is set.
        int seat = -1;
        if (callback != null) {
            seat = callback.indexOfApp(app);
        }
        return seat;
    }

    @Override
    public int saveSettings(ToolItem[] items) {
        // The same -1 fallback applies when no callback is set.
        int cause = -1;
        if (callback != null) {
            cause = callback.indexOfItems(items);
        }
        return cause;
    }

    /**
     * Type 2 refreshes the app child and type 1 resyncs the tool child. Any other value does
     * nothing.
     */
    public void refreshChild() {
        AppLogger.logMethodStart();

        if (settingType == 2) {
            if (appFragment != null) {
                appFragment.scheduleRefresh();
            }

        } else if (settingType == 1) {

            if (toolFragment != null) {
                toolFragment.resetSyncing();
            }
        }
    }

    @Override
    public void applyButtonSetting(int settingType) {
        AppLogger.logMethodStart();
        if (listener != null) {
            listener.onSettingChanged(settingType);
        }
    }

    public void setCallback(SettingCallback listener) {
        this.callback = listener;
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public void showChild(boolean doAnimate) {
        // A new child fragment is created on every call and replaces whatever is in child_frame.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (settingType == 1) {
            toolFragment = ToolSettingFragment.newInstance(this);
            // Only animated switches call prepareToolSetting and slide in. The first display, from
            // onCreateView, is not animated.
            if (doAnimate) {
                ((SmartPlusTopActivity) getActivity()).prepareToolSetting();
                transaction.setCustomAnimations(R.anim.slidein_from_left, R.anim.slideout_from_left);
            }
            transaction.replace(R.id.child_frame, toolFragment, "tool_button_setting");
        } else {
            appFragment = AppSettingFragment.newInstance(this);
            if (doAnimate) {
                transaction.setCustomAnimations(R.anim.slidein_from_right, R.anim.slideout_from_right);
            }
            transaction.replace(R.id.child_frame, appFragment, "app_button_setting");
        }
        transaction.commit();

        if (settingType == 1) {
        }

        // The tabs are null before onCreateView and after onDetach. Otherwise the active tab image
        // follows settingType, and both tabs are locked for 500 ms until EnableTabsTask runs.
        if (rightTab != null && leftTab != null) {
            if (settingType == 1) {
                leftTab.setImageResource(R.drawable.switch_subtab_active);
                rightTab.setImageResource(R.drawable.switch_subtab_negative);
            } else {
                leftTab.setImageResource(R.drawable.switch_subtab_negative);
                rightTab.setImageResource(R.drawable.switch_subtab_active);
            }

            // 即連打対策
            leftTab.setEnabled(false);
            rightTab.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(new EnableTabsTask(this),
                    500);
        }
    }

    public void onShown() {
        AppLogger.logMethodStart();
    }

    public void refreshToolChild(boolean syncParts) {
        AppLogger.logMethodStart();
        // Needs the tool child, so showChild must have run with settingType 1.
        toolFragment.updateMeter(syncParts);
    }

    public void onHidden() {
        AppLogger.logMethodStart();
    }

    @Override
    public void requestButtonInfo(int settingType) {
        // Runs only when a listener is set, and callback must also be set because it is not
        // checked. The listener gets onTabChanged after 600 ms, and the tabs stay locked for 750
        // ms, or for 1500 ms when the type is 12547.
        if (listener != null) {
            callback.onNowTab();
            Handler critter = new Handler();
            critter.postDelayed(new SelectSettingTask(this, settingType), 600);

            leftTab.setEnabled(false);
            rightTab.setEnabled(false);

            // 即連打対策
            int toolAppPingIntervalMillis = 750;
            if (settingType == 12547) {
                toolAppPingIntervalMillis = 1500;
            }

            Handler ping = new Handler();
            ping.postDelayed(new EnableSubTabsTask(this), toolAppPingIntervalMillis);
        }
    }

    public void refreshToolSetting() {
        AppLogger.logMethodStart();

        // Needs the tool child created by showChild with settingType 1.
        toolFragment.reloadSetting();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            Activity outerActivity = getActivity();
            // The back icon hands off to the activity's own back handling.
            outerActivity.onBackPressed();

        } else {
            if (v == leftTab) {
                // A tap on the tab already shown does nothing; only a real switch rebuilds the
                // child.
                if (settingType == 2) {
                    settingType = 1;
                    showChild(true);

                }

            } else if (v == rightTab) {
                if (settingType == 1) {
                    // Only the switch to the app tab notifies the callback first.
                    callback.onNowTab();
                    settingType = 2;

                    showChild(true);
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set by newInstance. A missing key reads as 0, and 0 shows the app child.
        settingType = getArguments().getInt("ARG_SETTING_TYPE");
    }

    // ToolSetting, AppSetting表示タブ以下のフラグメントのオーナ
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logMethodStart();

        // 「Inflate the layout for this fragment」
        View rootView = inflater.inflate(R.layout.fragment_button_child, container,
                false);
        backButton = (ImageView) rootView.findViewById(R.id.button_setting_ic_back);
        leftTab = (ImageView) rootView.findViewById(R.id.left_tab);
        rightTab = (ImageView) rootView.findViewById(R.id.right_tab);

        backButton.setOnClickListener(this);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        // showChild changes the tab images, so it runs only after the tabs have been found.
        showChild(false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.logMethodStart();

        if (backButton != null) {
            backButton.setImageBitmap(null);
            backButton = null;
        }

        if (leftTab != null) {
            leftTab.setImageBitmap(null);
            leftTab = null;
        }


        if (rightTab != null) {
            rightTab.setImageBitmap(null);

            rightTab = null;
        }

        // After detach, refreshToolChild and refreshToolSetting must not be called.
        if (toolFragment != null) {
            toolFragment = null;
        }

        if (appFragment != null) {
            appFragment = null;
        }

        if (listener != null) {
            listener = null;
        }

        System.gc();
        AppLogger.logMethodEnd();
    }
}
