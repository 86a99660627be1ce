/*
 * Shows the tool list and sends check-state and order changes back to the host. loadTools copies
 * the activity's current tool items, except id 99, into toolItemList. If none is checked it checks
 * tool 0, then sorts by sortOrder and attaches a new ToolListAdapter. Row taps toggle checks under
 * the same keep-one-checked rule, with a 300 ms lock. Adapter change reports copy checks and
 * sortOrder back into the toolItems array and pass it to applyToolSettings. settingPending then
 * blocks row taps until resetPending or a nonzero result. Button taps store pendingButtonIndex,
 * which applyPendingButtonIndex later passes to openButtonSettings. The static meterEnabled flag
 * is shared with the adapter's display of tool 5.
 */
package com.dradania.cwd.wsdapps.button;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.Service.WearModels.ToolItem;
import com.dradania.cwd.wsdapps.common.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ツールボタンのリストを表示するFragment。
 */
public class ToolSettingFragment extends Fragment {

    /**
     * Flag2未設定時にメーターツールのチェックを外して表示するかどうか
     */
    public static boolean meterEnabled;

    /**
     * ツールのリスト
     */
    private List<ToolItem> toolItemList = new ArrayList<ToolItem>();

    /**
     * ツールボタンリストAdapter
     */
    private ToolListAdapter toolAdapter;

    /**
     * ToolItems
     */
    private ToolItem[] toolItems;

    /**
     * ViewのRoot
     */
    private View rootView;

    /**
     * リスナー
     */
    private ToolSettingListener listener;

    /**
     * ツールリスト項目を選択不可にするロック。
     */
    private boolean clickLocked = false;

    /**
     * ツールリスト設定中フラグ
     */
    private boolean settingPending = false;

    /**
     * 後で開くボタン設定のインデックス
     */
    private int pendingButtonIndex = -1;

    /**
     * インスタンス生成：リスナーを指定
     * @param listener リスナー
     * @return インスタンス
     */
    public static ToolSettingFragment newInstance(ToolSettingListener listener) {
        ToolSettingFragment fragment = new ToolSettingFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * ツールボタンの設定を反映
     */
    public void loadTools() {
        AppLog.logMethodStart();

        SmartPlusTopActivity activity = (SmartPlusTopActivity) getActivity();
        // The array comes from the activity's current info; onDataChanged later writes into these
        // same objects.
        toolItems = activity.getNowInfo().getToolItems();

        // toolItemList is null after onDetach, so it is recreated here.
        if (toolItemList == null) {
            toolItemList = new ArrayList<ToolItem>();
        } else if (toolItemList.size() > 0) {
            toolItemList.clear();
        }

        // Flag2の設定状態を取得
        Boolean flag2Set = activity.isFlag2Set();

        List<Boolean> boolCheckedList = new ArrayList<>();
        int tideIndex = -1;
        AppLog.logDebug("mToolItems.length : " + toolItems.length);
        // ツールボタン
        for (int i = 0; i < toolItems.length; i++) {
            ToolItem item = toolItems[i];
            AppLog.logDebug("item.getToolId() : " + item.getToolId());
            // Tool id 99 never enters the displayed list.
            if (item.getToolId() != 99) {
                AppLog.logDebug("item.getToolId() : " + item.getToolId());
                // meterEnabled is set whenever tool 5 is present and flag2 is unset, whatever its
                // checked state. loadTools never clears it; updateMeterState does.
                if (!flag2Set && item.getToolId() == 5) {
                    AppLog.logDebug("my meter enabled : " + item.checked);
                    meterEnabled = true;
                } else if (item.getToolId() == 0) {
                    tideIndex = toolItemList.size();
                }
                // The list holds new ToolItem objects, so row edits reach the array only through
                // onDataChanged.
                toolItemList.add(new ToolItem(item));
                boolCheckedList.add(item.checked);
            }
        }

        // 1つもチェックされていない時はツールID 0 のみ有効にする
        if (boolCheckedList.indexOf(true) == -1 && tideIndex != -1) {
            ToolItem item = toolItems[tideIndex];
            if (item.getToolId() == 0) {
                item.setChecked(true);
                toolItemList.remove(tideIndex);
                toolItemList.add(new ToolItem(item));
            }
        }

        // Collections.sort is stable, so items with equal sortOrder keep their copy order.
        Collections.sort(toolItemList, new ToolItemComparator());

        //----------------------------------
        // ソートされたリストを表示
        //----------------------------------
        AppLog.logDebug("mToolItemList.size() : " + toolItemList.size());
        AppLog.logDebug("view : " + (rootView != null));
        // With no tools, the list view is hidden and the error text is shown instead; with tools,
        // the other way round. This only happens once the view exists.
        if (this.toolItemList.size() == 0) {
            if (rootView != null) {
                ((ListView) rootView.findViewById(R.id.tool_list)).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.error_text)).setVisibility(View.VISIBLE);
            }
        } else if (rootView != null) {
            ((ListView) rootView.findViewById(R.id.tool_list)).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.error_text)).setVisibility(View.GONE);
        }
        // A new adapter is built on every call. It is attached to the ListView only when the view
        // already exists, so loadTools should follow onCreateView.
        this.toolAdapter = new ToolListAdapter(getActivity(), R.layout.layout_tool_list_row, this.toolItemList);
        if (rootView != null) {
            ListView listView = (ListView)rootView.findViewById(R.id.tool_list);
            listView.setAdapter(toolAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored during the 300 ms lock and while a settings request is
                    // pending.
                    if (clickLocked || settingPending) {
                        return;
                    }
                    AppLog.logMethodStart();
                    // Follows the same rule as the adapter's checkbox: unchecking is undone if no
                    // other item, with tool 5 counted as off while flag2 is unset, stays checked.
                    if (toolAdapter.getItem(position).isChecked()) {
                        Boolean flag2me = ((SmartPlusTopActivity) getContext()).isFlag2Set();

                        toolAdapter.getItem(position).setChecked(false);

                        List<Boolean> boolChecked = new ArrayList<>();
                        for (int i = 0; i < toolAdapter.getCount(); i++) {
                            if (i == position) {
                                continue;
                            }

                            if (!flag2me && toolAdapter.getItem(i).getToolId() == 5) {
                                boolChecked.add(false);
                            } else {
                                boolChecked.add(toolAdapter.getItem(i).isChecked());
                            }
                        }

                        if (boolChecked.indexOf(true) == -1) {
                            toolAdapter.getItem(position).setChecked(true);
                        }
                    } else {
                        toolAdapter.getItem(position).setChecked(true);
                    }
                    // notifyChanged reaches onDataChanged below, which sends the settings and sets
                    // settingPending.
                    toolAdapter.notifyChanged();
                    toolAdapter.notifyDataSetChanged();

                    // The lock is released 300 ms later on this thread's Handler.
                    clickLocked = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 300);

                }
            });
        }

        this.toolAdapter.setChangeListener(new ToolListAdapter.ToolItemListener() {
            @Override
            public void onButtonTapped(int index) {
                AppLog.logMethodStart();

                // onToolSelected runs first. The index is kept for applyPendingButtonIndex and is
                // recorded only when a listener exists.
                if (listener != null) {
                    listener.onToolSelected();
                    pendingButtonIndex = index;
                }
            }

            @Override
            public void onDataChanged() {
                AppLog.logMethodStart();

                // After onDetach, listener and toolItems are null, so change reports stop here.
                if (listener == null || toolItems == null) {
                    AppLog.logError("Error : Listener not set");
                    return;
                }

                // チェックの状態と並び順をmToolItemsに反映
                for (ToolItem item : toolItemList) {
                    for (ToolItem listItem : toolItems) {
                        if (listItem.getToolId() == item.getToolId()) {
                            listItem.setChecked(item.checked);
                            listItem.setSortOrder(item.getSortOrder());
                        }
                    }
                }

                AppLog.logDebug("Request ToolButton setting");
                // Set before the call so row taps stay blocked while it runs. A zero result leaves
                // it set until resetPending.
                settingPending = true;
                int result = listener.applyToolSettings(toolItems);
                AppLog.logDebug("ToolButton setting result : " + result);
                if (result != 0) {
                    // ツール設定失敗時は再設定を許可する。
                    settingPending = false;
                }
            }
        });
    }

    /**
     * 設定状態をリセットする。
     */
    public void resetPending() {
        AppLog.logMethodStart();
        // Lets row taps through again once a settings request has finished.
        settingPending = false;
    }

    /**
     * ボタン設定を開く
     */
    public void applyPendingButtonIndex() {
        // Runs once per stored index: it returns without action at -1 and resets to -1 after
        // opening.
        if (listener == null || pendingButtonIndex == -1) {
            return;
        }
        AppLog.logDebug("Request ButtonSettings info:" + pendingButtonIndex);
        listener.openButtonSettings(pendingButtonIndex);
        pendingButtonIndex = -1;
    }

    /**
     * メーターツールを有効にしてリストを更新する
     *
     * @param flag2Set Flag2の設定状態（ログ出力のみ）
     */
    public void updateMeterState(boolean flag2Set) {
        AppLog.logMethodStart();
        ToolItem toolItem;
        // Takes the adapter's current list, checks every tool 5 and clears meterEnabled, so the
        // adapter shows tool 5's real checked state. replaceItems then reports the change, which
        // sends the settings through onDataChanged.
        toolItemList = toolAdapter.getToolItems();
        for (int i = 0; i < toolItemList.size(); i++) {
            toolItem = toolItemList.get(i);
            if (toolItem.getToolId() == 5) {
                AppLog.logDebug("my meter enabled: " + flag2Set);
                meterEnabled = false;
                toolItem.setChecked(true);
            }
        }
        toolAdapter.replaceItems(toolItemList);
    }

    public void setListener(ToolSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();
        // Kept so loadTools can reach the ListView and error text.
        this.rootView = inflater.inflate(R.layout.fragment_tool_setting, container, false);
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logMethodStart();
        // Clearing and nulling these fields turns later onDataChanged and applyPendingButtonIndex
        // calls into no-ops.
        if (this.toolItemList != null) {
            this.toolItemList.clear();
            this.toolItemList = null;
        }
        if (this.toolAdapter != null) {
            this.toolAdapter.clear();
            this.toolAdapter = null;
        }
        if (this.toolItems != null) {
            this.toolItems = null;
        }
        if (this.listener != null) {
            this.listener = null;
        }
        AppLog.logMethodEnd();
    }

    /**
     * Flag2未設定ならエラーを通知し、設定済みならメーターツールを有効にする
     */
    public void checkMeterAndUpdate() {
        // With flag2 unset, error code 4118 is passed to the listener and the list is left as it
        // is.
        Boolean flag2Set = ((SmartPlusTopActivity) getContext()).isFlag2Set();
        if (!flag2Set) {
            listener.showError(4118);
            return;
        }

        updateMeterState(flag2Set);
    }

    /**
     * Implemented by the host to react to tool taps, apply settings, open button settings and show
     * errors.
     */
    public interface ToolSettingListener {

        /**
         * ツールが選択された時のコールバック
         */
        void onToolSelected();

        /**
         * ツール設定を発行する。
         * @param items ツールリスト表示アイテム
         * @return 0以外はエラー
         */
        int applyToolSettings(ToolItem[] items);

        /**
         * ボタン設定画面を開く
         * @param index ボタンインデックス
         */
        void openButtonSettings(int index);

        /**
         * エラーを通知する
         * @param error エラーコード
         */
        void showError(int error);
    }

    /**
     * ToolItemをsortOrderの昇順に並べるためのクラス
     */
    private static class ToolItemComparator implements Comparator<ToolItem>, Serializable {
        /**
         * Orders by ascending sortOrder, and equal values compare as 0.
         */
        @Override
        public int compare(ToolItem item1, ToolItem item2) {
            if (item1.getSortOrder() == item2.getSortOrder()) {
                return 0;
            } else {
                return item1.getSortOrder() < item2.getSortOrder() ? -1 : 1;
            }
        }
    }

}
