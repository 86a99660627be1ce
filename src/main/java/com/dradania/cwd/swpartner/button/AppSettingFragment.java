/*
 * Shows the app entries held by the hosting activity in a list and passes each row selection to
 * the AppRanker given at creation. onCreateView inflates the layout and keeps rootView.
 * onActivityCreated, which runs after it, copies the activity's AppButtonList and either builds
 * the adapter or, when there are no entries, hides the list and shows the error text. List
 * refreshes are posted to a Handler, and pendingTask keeps only the most recently posted runnable,
 * so removeCallbacks in onStop and onDetach cancels that one alone. onDetach drops every
 * reference, including the handler, so the scheduling methods cannot be used after detach.
 */
package com.dradania.cwd.swpartner.button;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;

/**
 * アプリボタンの設定画面を表すFragment
 *
 */
public class AppSettingFragment extends Fragment implements AppSelectionListener {

    /**
     * The provider is kept in a field rather than in the arguments bundle, so a fragment created
     * any other way ignores selections until setSettingsProvider is called.
     */
    public static AppSettingFragment newInstance(AppRanker provider) {
        AppSettingFragment fragment = new AppSettingFragment();

        fragment.setSettingsProvider(provider);

        return fragment;
    }

    /**
     * When null, onAppSelected logs nothing and ranks nothing.
     */
    private AppRanker settingsProvider;
    /**
     * Refers to the same app_list view as appListView, but is looked up through the activity's
     * view hierarchy.
     */
    private ListView secondaryListView;

    ListView appListView;
    AppButtonList appButtonList;
    AppListAdapter appAdapter;
    private View rootView;
    private TextView errorText = null;

    /**
     * Bound to the looper of the thread that constructs the fragment, so every posted task runs on
     * that thread in posting order.
     */
    private Handler handler = new Handler();
    /**
     * Overwritten by each post, so only the latest runnable can be cancelled.
     */
    private Runnable pendingTask = null;

    /**
     * Looks up the list through the activity, so the fragment's view must already be attached, as
     * it is by onActivityCreated. The adapter calls back onAppSelected for row choices.
     */
    private void setupAdapter(AppButtonList buttonSettings) {
        appAdapter = new AppListAdapter(getActivity(), R.layout.layout_app_list, buttonSettings);

        appListView = (ListView) getActivity().findViewById(R.id.app_list);

        appListView.setAdapter(appAdapter);

        // アプリケーションアダプターにリスナーをセットする
        appAdapter.setListener(this);
    }

    public void scheduleRefresh() {
        AppLogger.logMethodStart();
        // The assignment and the post happen in one expression, so pendingTask always names the
        // task just queued.
        handler.post((pendingTask = new AppListRefresher(this)));
    }

    /**
     * アプリボタン設定を読み込み
     */
    public void updateAppList(AppButtonList list) {
        AppLogger.logMethodStart();
        handler.post((pendingTask = new AppAddIfAbsent(this, list)));
        AppLogger.logMethodEnd();
    }


    @Override
    public void onAppSelected(AppEntry appButtonSetting) {
        if (settingsProvider != null) {
            AppLogger.logDebug("Request APPButton setting info:" + appButtonSetting);
            // The rank result is only logged and does not change the list.
            int result = settingsProvider.rank(appButtonSetting);
            AppLogger.logDebug("AppButton setting result : "+result);
        }
    }

    public void setSettingsProvider(AppRanker provider) {
        settingsProvider = provider;
    }

    /**
     * Unboxing a null needWait throws, and both tasks need an attached activity because they are
     * run through runOnUiThread.
     */
    public void setLoading(Boolean needWait) {
        if (needWait) {
            getActivity().runOnUiThread(new ShowListTask(this));
        } else {
            getActivity().runOnUiThread(new HideListTask(this));
        }
    }

    /**
     * The watch has begun to send its app list, item by item.
     */
    public void onAppListStart() {
    }

    /**
     * The watch has sent its last app: the list shows the apps, or the error text when there are
     * none. Called off the UI thread, so it runs after the updates posted before it.
     */
    public void onAppListComplete() {
        AppLogger.logMethodStart();
        handler.post((pendingTask = new AppListCompleteTask(this)));
    }

    public void scheduleReload() {
        AppLogger.logMethodStart();
        // Queued behind any refresh or update posted earlier on the same handler.
        handler.post((pendingTask  = new AppListInitializer(this)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLogger.logMethodStart();

        //　アプリボタンリストを取得
        appButtonList = ((SmartPlusTopActivity) getActivity()).getAppButtonList();

        // アプリ設定リストをセットする。
        AppButtonList buttonSettings = new AppButtonList(appButtonList.getAppEntries(), appButtonList.getSelectedPackage());

        // Found through the activity, so it is the same view that onCreateView stored in
        // appListView.
        secondaryListView = (ListView) getActivity().findViewById(R.id.app_list);

        // The check reads the copy, so an empty copy leaves no adapter set and appListView keeps
        // the view from onCreateView.
        if (buttonSettings.getAppEntries().length == 0) {
            secondaryListView.setVisibility(View.GONE);

            // rootView is set in onCreateView, which the fragment lifecycle runs before this
            // method.
            if (rootView != null) {
                // エラーテキストに変更
                errorText = (TextView) rootView.findViewById(R.id.error_text);
                errorText.setVisibility(View.VISIBLE);
            } else {
                AppLogger.logError("Error : inflateView not set");
            }
        } else {
            setupAdapter(buttonSettings);
        }

        // 自分をアクティビティに登録する。
        ((SmartPlusTopActivity) getActivity()).setAppSettingFragment(this);

        AppLogger.logMethodEnd();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_app_setting, container, false);

        // Kept so that onStop can hide the list even when setupAdapter was skipped for an empty
        // list.
        appListView = (ListView) rootView.findViewById(R.id.app_list);

        AppLogger.logDebug("onCreateView mAppListView" + appListView);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.logMethodStart();
        if (appButtonList != null) {
            appButtonList = null;
        }

        if (appListView != null) {
            // Detaching the adapter first stops the list from holding the adapter and its rows
            // after the fields are cleared.
            appListView.setAdapter(null);
            appListView = null;
        }

        if (appAdapter != null) {
            appAdapter = null;
        }

        if (secondaryListView != null) {
            secondaryListView = null;
        }

        if (rootView != null) {
            rootView = null;
        }

        if (rootView != null) {
            rootView = null;
        }

        if(settingsProvider != null) {
            settingsProvider = null;
        }

        if(handler != null) {
            // The pending task is removed while the handler is still referenced, and only then is
            // the field cleared.
            handler.removeCallbacks(pendingTask);

            handler = null;

        }

        if (pendingTask != null) {

            pendingTask = null;
        }

        System.gc();
        AppLogger.logMethodEnd();
    }


    @Override
    public void onStop() {
        AppLogger.logMethodStart();
        super.onStop();

        // Leaves the list invisible and redrawn, so stale rows are not shown when the fragment
        // starts again.
        handler.removeCallbacks(pendingTask);
        ((SmartPlusTopActivity) getActivity()).onAppSettingStopped();

        appListView.setVisibility(View.INVISIBLE);
        appListView.invalidateViews();
        AppLogger.logMethodEnd();
    }

}
