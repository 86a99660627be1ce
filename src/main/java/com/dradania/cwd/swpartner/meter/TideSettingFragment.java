/*
 * Lets the user browse tide locations level by level and pick a port, fetching each level from
 * ISmartPlusService through navigateToArea. displayTideList and selectedAreas form a shared stack
 * of fetched lists and chosen area names. Taps on list rows go down a level, taps on breadcrumb
 * views go up, and refreshTideList redraws from the stack. The path is saved in the host
 * activity's NowSettingData when a finish listener is set, otherwise in PreferenceStore, and
 * onActivityCreated replays it from the top level. requestPending and lockUi keep taps out while a
 * port request or redraw is under way.
 */
package com.dradania.cwd.swpartner.meter;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ISmartPlusService;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.ResourceIds;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.TextValue;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.recipe.NowSettingData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 潮汐設定画面
 */
public class TideSettingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // サービスのリスト取得結果
    private static final int RESULT_SUCCESS_ISNOT_PORT = 1;
    /**
     * Return codes of exchangeStringList as read by navigateToArea: 1 is handled as an area list
     * and 2 as a port. Any other value, including the 0 substituted on RemoteException, is turned
     * into RESULT_ERR.
     */
    private static final int RESULT_SUCCESS_IS_PORT = 2;
    private static final int RESULT_ERR = -1;

    // サービス
    private ISmartPlusService service;

    // データ管理
    private PreferenceStore prefs;
    /**
     * Joins and splits the saved area paths; String.split drops trailing empty strings when a path
     * is read back.
     */
    private final String listSeparator = ",";

    // 設定保存用インターフェース
    private ItemPicker settingListener;
    private Updatable finishListener;

    // 末端エリアの項目数表示用括弧
    private final String openBracket = " (";
    private final String closeBracket = ")";

    // レスポンス待ちフラグ
    private Boolean requestPending = false;

    /*
     * 表示関連
     */
    // 上部レイヤー
    private LinearLayout tideLayerContainer; // 上部レイヤーリスト外枠
    private LinearLayout topLayerView; // トップレイヤー表示View

    // リスト
    ListView tideList;
    TideListAdapter tideAdapter = null;
    /**
     * Set by resizeListView to the measured first-row height plus the divider height, so
     * RestoreScrollRunnable can turn a row index into a scroll offset.
     */
    int itemHeight = 0;

    // スクロールView
    ScrollView tideScroll;

    // 免責事項View
    private LinearLayout disclaimerView;

    // 選択した港の位置
    int selectedIndex = 0;

    // エラー表示
    private TextView errorText;
    private ImageView backButton; // 戻るボタン

    // データプロバイダー由来データ
    List serviceTideList = new ArrayList(); // サービスから取り出したリスト

    // 保持
    private ArrayList displayTideList = new ArrayList(); // 階層ごとのリスト
    /**
     * Set to the top entry of displayTideList when the list is drawn. displayTideList is the stack
     * of fetched lists whose index 0 is the top level, and once the top level is fetched it stays
     * one entry longer than selectedAreas.
     */
    private List currentDisplayList = new ArrayList(); // 表示中のリスト

    // 上部レイヤー表示用
    private ArrayList selectedAreas = new ArrayList(); // 階層構造
    /**
     * Breadcrumb views built by refreshAreaLayers, one per selectedAreas entry in the same order,
     * so a view's index here is also its area's index in selectedAreas.
     */
    ArrayList areaLayoutList = new ArrayList(); // レイヤーView保持

    // Top layer表示用
    private static String topLayerMarker = "tide_loot"; // Top layer ID

    /**
     * 設定リスナーと完了リスナーを指定してインスタンスを生成
     *
     * @param picker       設定リスナー
     * @param finishPicker 完了リスナー
     * @return インスタンス
     */
    public static TideSettingFragment newInstance(ItemPicker picker, Updatable finishPicker) {
        // With a finish listener, the saved path and the picked port live in NowSettingData, and
        // picking a port notifies the listener and closes the screen.
        AppLogger.logMethodStart();
        TideSettingFragment instance = new TideSettingFragment();
        instance.setSettingListener(picker);
        instance.setFinishListener(finishPicker);
        return instance;
    }

    /**
     * 設定リスナーのみ指定してインスタンスを生成
     *
     * @param picker リスナー
     * @return インスタンス
     */
    public static TideSettingFragment newInstanceWithSettings(ItemPicker picker) {
        // Without a finish listener, the path is saved to PreferenceStore and a picked port goes
        // to the setting listener's pick, which sets requestPending until a callback clears it.
        AppLogger.logMethodStart();
        TideSettingFragment instance = new TideSettingFragment();
        instance.setSettingListener(picker);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onActivityCreated and the save and load helpers read it before any
        // tap can happen.
        prefs = PreferenceStore.getInstance(getActivity());
    }

    /**
     * Only finds and wires the views and takes the service from the host, which must be a
     * SmartPlusTopActivity; the lists are loaded later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // メソッドを記録
        AppLogger.logMethodStart();

        // タイドのインフレート
        View root = inflater.inflate(R.layout.tool_setting_tide, container, false);

        // サービス取得
        service = ((SmartPlusTopActivity) getActivity()).getSmartPlusService();

        // タイトル
        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        // 文言指定
        titleText.setText(R.string.setting_tide_title);

        // 戻るボタン
        backButton = (ImageView) root.findViewById(R.id.back_button);
        // 情報リスト
        tideList = (ListView) root.findViewById(R.id.tide_list);

        // 情報のタップをリスナにセット
        backButton.setOnClickListener(this);
        // Breadcrumb views made by refreshAreaLayers get this same listener, so onClick tells them
        // apart from backButton by identity.
        tideList.setOnItemClickListener(this);

        // 上部レイヤーコンテナ
        tideLayerContainer = (LinearLayout) root.findViewById(R.id.tide_layer);

        // トップレイヤー対応
        topLayerView = (LinearLayout) root.findViewById(R.id.top_layer);

        // スクロールView
        tideScroll = (ScrollView) root.findViewById(R.id.tide_scroll);

        // 説明文表示
        disclaimerView = (LinearLayout) root.findViewById(R.id.tide_disclaimer);

        // エラー表示
        errorText = (TextView) root.findViewById(R.id.error_text);

        return root;
    }

    /**
     * Rebuilds the screen from saved state: fetches the top level, replays the saved path one area
     * at a time, then draws the deepest level reached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // メソッドを記録
        AppLogger.logMethodStart();

        // With no service nothing is fetched and the views stay as inflated.
        if (service != null) {
            try {

                // データプロバイダーを切断
                service.disconnect();

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // 最終の場所セット
            ArrayList layers = loadLastLayers();

            // 最上位にナビゲート
            if (navigateToArea(null) == RESULT_SUCCESS_ISNOT_PORT) {

                // 保持レイヤから順に再設定
                if (layers != null) {
                    // Each saved name goes through resolvePortName, so a display name stored in
                    // the path becomes its resource name again, keeping a leading ?, before it is
                    // sent to the service.
                    for (Iterator iter = layers.iterator(); iter.hasNext(); ) {

                        String point = (String) iter.next();
                        AppLogger.logWarning("point . " + point);

                        int result = navigateToArea(resolvePortName(point, true));
                        AppLogger.logWarning("result . " + result);

                        // エラー対応
                        if (result != RESULT_SUCCESS_ISNOT_PORT) {
                            // Replay stops at the first name that does not open an area, so the
                            // screen shows the deepest level that did load.
                            AppLogger.logWarning("Error occurred : process break.");
                            break;
                        }
                    }
                } else {
                    AppLogger.logDebug("Last tide point : None");
                }

                // 保存地点
                String nowPoint = PreferenceStore.getInstance(getActivity()).getString("sps_keyPortName", "sps_keyPortName", "tide_place3_264");

                // 完了リスナーがある場合
                if (finishListener != null) {

                    // 保存値取得
                    String title = ((SmartPlusTopActivity) getActivity()).getNowSettingData().getTitle();

                    // 空チェック
                    if (!title.isEmpty()) {
                        // In this mode navigateToArea stores the picked port as the NowSettingData
                        // title, and a non-empty title takes precedence over the preference value.
                        nowPoint = title;
                    }
                }

                // Nowポイント確認
                AppLogger.logDebug("nowPoint ; " + nowPoint);


                // Now point取得し、設定
                int layerListNum = displayTideList.size();
                // After the replay the deepest fetched level is the last entry of the stack.
                currentDisplayList = (List) displayTideList.get((layerListNum - 1));

                // 選択Layerの取得
                List selectedLayerList = loadSelectedLayers();

                // 選択Layerの表示
                AppLogger.logDebug("selectedLayerList : " + selectedLayerList);
                String selectedLayer;

                // 選択Layerが無い場合対応
                if (selectedLayerList == null) {
                    selectedLayer = null;
                } else {

                    // 選択Layerのリスト数
                    int selectedLayerListNum = selectedLayerList.size();
                    AppLogger.logDebug("selectedLayerListNum : " + selectedLayerListNum);

                    // そもそもサイズが小さい場合（抜けがある場合）
                    if (selectedLayerListNum < layerListNum) {
                        selectedLayer = null;
                    } else {
                        // Picks the saved area at the current depth. Example: saved selection [A,
                        // B] at layerListNum 2 (inside A) highlights B; at layerListNum 3 the
                        // saved list is too short and nothing is highlighted.
                        selectedLayer = (String) selectedLayerList.get((layerListNum - 1));
                    }
                }

                // 選択Layerの表示
                AppLogger.logDebug("selectedLayer : " + selectedLayer);

                // リストアイテム生成
                tideAdapter = new TideListAdapter(getActivity(), resolvePortName(nowPoint, true));
                // loadSelectedLayers returned display names, so resolvePortName(…, false) maps the
                // highlight back to a resource name without restoring a ? prefix.
                tideAdapter.setData(currentDisplayList, resolvePortName(selectedLayer, false));

                // アダプタをリストにセット
                tideList.setAdapter(tideAdapter);

                // 説明文の表示切替
                AppLogger.logDebug("layerListNum : " + layerListNum);

                // The disclaimer shows only at the top level, where layerListNum is 1.
                if (layerListNum > 1) {
                    disclaimerView.setVisibility(View.GONE);
                } else {
                    disclaimerView.setVisibility(View.VISIBLE);

                    // スクロールを戻す
                    tideScroll.post(new ScrollToTopRunnable(this));
                }

                // サイズ変更
                resizeListView();

                // レイヤーリストの再表示
                refreshAreaLayers(currentDisplayList.size());

            } else {
                // 取得エラー対応
                tideLayerContainer.setVisibility(View.GONE);
                // Fetching the top level failed, so the list and breadcrumbs are replaced by the
                // error text.
                tideList.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing the flag here keeps a request that never reported back from blocking taps after the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        // メソッドを記録
        AppLogger.logMethodStart();
        // スーパークラスの呼び出し
        super.onResume();
        // フラグ解除
        requestPending = false;
    }

    /**
     * 各Viewのタップイベント定義
     *
     * @param v 各Viewのインスタンス
     */
    @Override
    public void onClick(View v) {

        // Taps are ignored while a port request sent to the setting listener is still pending.
        if (requestPending) {
            return;
        }

        // 戻る
        if (v == backButton) {
            getActivity().onBackPressed();
        }
        // レイヤータップ
        else {

            // 遷移抑制
            lockUi();

            // レイヤーIndex取得
            int index = 0;
            // Finds the tapped breadcrumb's index. If no view matches, index ends at
            // areaLayoutList.size(), which equals selectedAreas.size(), so enableNum is 0 and
            // nothing moves; with an empty list that index is 0, which refetches the top level.
            for (Iterator iter = areaLayoutList.iterator(); iter.hasNext(); index++) {

                if (v == (LinearLayout) iter.next()) {
                    AppLogger.logDebug("Click Layer Layout index : " + index);
                    break;
                }
            }

            // 最上位の場合
            if (index == 0) {
                // 最上位階層へ遷移
                navigateToArea(null);
            } else {

                // 選択階層とタップレイヤの差分だけ、上部遷移
                int enableNum = selectedAreas.size() - index;

                // 表示名変更
                if (selectedAreas.size() > 0) {
                    // Tapping a breadcrumb returns to the list that contains that area. Example:
                    // selectedAreas [A, B, C] and a tap on B (index 1) give enableNum 2; two
                    // upward steps leave [A], and B becomes the adapter's display name.
                    tideAdapter.setDisplayName((String.valueOf(selectedAreas.get(index))));
                }

                // Each step asks the service for the parent level with a single backslash; a
                // failed step stops the climb.
                for (int ii = 0; ii < enableNum; ii++) {
                    int result = navigateToArea("\\");
                    if (result != RESULT_SUCCESS_ISNOT_PORT) {
                        break;
                    }
                }
            }

            // 表示を元に保存値・管理リスト更新
            saveLastLayers(selectedAreas);

            // リスト再描画
            refreshTideList();

            // 遷移抑制
            lockUi();
        }
    }

    /**
     * Drops the references to views, preferences and the setting listener once detached; tideList,
     * tideAdapter and finishListener are kept.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // メソッドを記録
        AppLogger.logMethodStart();

        // メモリ解放
        if (backButton != null) {
            backButton.setImageDrawable(null);
            backButton = null;
        }
        if (tideScroll != null) {
            tideScroll = null;
        }
        if (errorText != null) {
            errorText = null;
        }
        if (prefs != null) {
            prefs = null;
        }
        if (settingListener != null) {
            settingListener = null;
        }

        System.gc();

        // メソッドの終了を記録
        AppLogger.logMethodEnd();
    }

    /**
     * リストアイテムタップ時の処理
     *
     * @param parent   親となるAdapterView
     * @param view     選択されたView
     * @param position 選択Positionインデックス
     * @param id       セットid
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // メソッドを記録
        AppLogger.logMethodStart();

        // 遷移抑制
        lockUi();

        // lockUi runs before this check, so even an ignored tap disables the list for 200 ms.
        if (requestPending) {
            return;
        }

        // 項目名取得
        String point = tideAdapter.getPoint(position);

        // 結果ごとの処理
        switch (navigateToArea(point)) {

            // エリア移動の場合
            case RESULT_SUCCESS_ISNOT_PORT:

                // 保存値更新
                saveLastLayers(selectedAreas);

                // リスト再描画
                refreshTideList();
                break;

            // 港選択の場合
            case RESULT_SUCCESS_IS_PORT:

                // 完了リスナーがある場合
                if (finishListener != null) {

                    // 設定データ更新
                    ((SmartPlusTopActivity) getActivity()).getNowSettingData().setItems(selectedAreas);
                }

                // Stores the area path that leads to the picked port, which later drives the
                // highlighted row at each depth. The port itself is never added to selectedAreas.
                saveSelectedLayers(selectedAreas);
                selectedIndex = position;

                // リスト再描画
                refreshTideList();

                // 完了リスナーがある場合
                if (finishListener != null) {

                    // 完了通知
                    finishListener.update();

                    // 戻る
                    getActivity().onBackPressed();
                }
                break;

            default:
                AppLogger.logWarning("ERR");
                break;
        }
    }

    /***
     * 地理指定に基づき、指定地域内のAreaリストを取得
     *
     * @param area 地域名
     * @return result_code 結果
     */
    private int navigateToArea(String area) {

        // メソッドを記録
        AppLogger.logMethodStart();

        // リザルトコードの宣言
        int result;

        // 地域名確認
        AppLogger.logDebug("area : " + area);

        // 取得先リスト生成
        serviceTideList = new ArrayList();
        AppLogger.logDebug("mServiceTideList before : " + serviceTideList);

        // リスト取得
        try {
            // The service fills serviceTideList for area: null is handled as the top level, a
            // single backslash as the parent level and any other string as the children of that
            // name. A RemoteException yields 0, which the switch turns into RESULT_ERR.
            result = service.exchangeStringList(area, serviceTideList);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = 0;
        }

        AppLogger.logDebug("mServiceTideList after : " + serviceTideList);

        AppLogger.logDebug("getRegionList result : " + result);

        // エラーチェック
        switch (result) {

            case RESULT_SUCCESS_ISNOT_PORT:

                AppLogger.logDebug("RESULT_SUCCESS_ISNOT_PORT");
                AppLogger.logDebug("area : " + area);

                // Top level: the stack is reset to just this list and the path is emptied.
                if (area == null) {

                    AppLogger.logDebug("Get top layer case");

                    // 全てのレイヤーをクリア
                    displayTideList.clear();
                    displayTideList.add(serviceTideList);
                    selectedAreas.clear();

                } else if ("\\".equals(area)) {

                    AppLogger.logDebug("Get upper layer case");

                    // リスト数を取得
                    int layerListNum = displayTideList.size();
                    AppLogger.logDebug("layerListNum : " + layerListNum);

                    // リスト数が少ない場合は、想定ケース外
                    if (layerListNum <= 1) {
                        AppLogger.logWarning("Illegal case");
                        // At the top level there is no parent to go back to.
                        result = RESULT_ERR;
                    } else {
                        AppLogger.logDebug("List >> Go upper layer");
                        // 最終レイヤデータを削除し、上位レイヤにセット
                        displayTideList.remove(layerListNum - 1);
                        // The popped level's parent is replaced by the freshly fetched list rather
                        // than reused.
                        displayTideList.set((layerListNum - 2), serviceTideList);
                    }

                    // 選択されているエリア数でチェック
                    int layerAreaNum = selectedAreas.size();
                    AppLogger.logDebug("layerAreaNum : " + layerAreaNum);

                    // エリア数が不正な場合は、想定ケース外
                    if (layerAreaNum <= 0) {
                        AppLogger.logWarning("Illegal case");
                        result = RESULT_ERR;
                        // This break leaves the switch, so the method returns RESULT_ERR.
                        break;
                    } else if (layerAreaNum == 1) {
                        AppLogger.logDebug("Select area >> Go most upper layer");
                        // エリア選択状態をクリア（Topに戻る）
                        selectedAreas.clear();
                    } else {
                        AppLogger.logDebug("Select area >> Go upper layer");
                        // 選択エリアデータを削除
                        selectedAreas.remove(layerAreaNum - 1);
                    }

                } else {

                    // Going down pushes the fetched list and the area name together, keeping the
                    // stack one entry longer than the path.
                    AppLogger.logDebug("Get under layer case");

                    // リストのレイヤを更新して、下層をセット
                    displayTideList.add(serviceTideList);

                    // 選択状態を保持
                    selectedAreas.add(area);
                }

                break;

            case RESULT_SUCCESS_IS_PORT:

                AppLogger.logDebug("RESULT_SUCCESS_IS_PORT");

                // 完了リスナーがある場合
                if (finishListener != null) {

                    AppLogger.logDebug("Return port name");

                    // 設定保持
                    NowSettingData mNowSetting = ((SmartPlusTopActivity) getActivity()).getNowSettingData();
                    // The port name is stored as the NowSettingData title, which onActivityCreated
                    // reads back as the current point.
                    mNowSetting.setTitle(area);
                    ((SmartPlusTopActivity) getActivity()).setNowSettingData(mNowSetting);
                    // This break exits the whole switch, so the log below runs only when there is
                    // no finish listener.
                    break;
                }

                // 設定リスナーがある場合
                else if (settingListener != null) {

                    // リクエスト保持
                    requestPending = true;

                    // 項目選択時の処理
                    TextValue value = new TextValue(area);

                    // ポートを設定
                    AppLogger.logDebug("Request ToolTide setting");

                    // Until onServiceUpdated, onRequestFinished or onResume clears requestPending,
                    // onClick and onItemClick ignore taps.
                    int ret = settingListener.pick(value);
                    AppLogger.logDebug("ToolTide setting result : " + ret);

                } else {
                    AppLogger.logError("Error : Listener not set");
                }

                AppLogger.logDebug("mServiceTideList : " + serviceTideList);
                break;

            default:
                AppLogger.logWarning("RESULT_ERR");
                // Unknown codes are normalised, so the method only ever returns one of the three
                // constants.
                result = RESULT_ERR;
                break;
        }

        return result;
    }

    /**
     * 選択エリアのレイヤー表示を再生成
     *
     * @param layerListNum 末端エリアの項目数
     */
    private void refreshAreaLayers(int layerListNum) {

        // メソッドを記録
        AppLogger.logMethodStart();

        // 全てクリア
        for (Iterator iter = areaLayoutList.iterator(); iter.hasNext(); ) {
            // Old breadcrumb views are removed first so repeated redraws do not pile duplicates
            // into tideLayerContainer.
            tideLayerContainer.removeView((LinearLayout) iter.next());
        }
        areaLayoutList.clear();

        // 選択エリア数の取得
        int layerAreaNum = selectedAreas.size();
        AppLogger.logDebug("layerAreaNum : " + layerAreaNum);

        // エリア数に応じて、トップレイヤ対応
        if (layerAreaNum == 0) {
            // 最高位表示
            topLayerView.setVisibility(View.VISIBLE);
        } else {
            // それ以外は非表示
            topLayerView.setVisibility(View.GONE);

            // 共通部準備
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // レイヤ形成
            LinearLayout areaLayout;
            TextView pointText;

            // レイヤ生成、エリア挿入・タップイベント付けて、画面反映
            int ii = 0;
            // One breadcrumb per selected area, top-most first; topLayerView stands in when the
            // path is empty.
            for (Iterator iter = selectedAreas.iterator(); iter.hasNext(); ii++) {

                // レイヤ作成
                areaLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_tide_layer_parts, null);

                // テキスト取得、設定
                pointText = (TextView) areaLayout.findViewById(R.id.point);

                // エリア名の取得と置き換え
                String areaName = getLocalizedName((String) iter.next());

                // Only the deepest breadcrumb shows the row count. Example: path [A, B] with 12
                // rows shown gives A and B (12), each name first turned into its display text by
                // getLocalizedName.
                if (ii != layerAreaNum - 1) {
                    pointText.setText(areaName);
                } else {
                    // 末端のエリア表示には、項目数が付く
                    pointText.setText(areaName + openBracket + Integer.toString(layerListNum) + closeBracket);
                }

                // タップのリスナーに自身を指定
                areaLayout.setOnClickListener(this);

                // 対象のレイヤに追加
                tideLayerContainer.addView(areaLayout);

                // 管理リストに追加
                areaLayoutList.add(areaLayout);
            }
        }
    }

    /***
     * 最終遷移のレイヤを保持
     *
     * @param tidePoint レイヤーArray
     */
    private void saveLastLayers(ArrayList tidePoint) {

        // メソッドを記録
        AppLogger.logMethodStart();

        // ポイント表示（デバッグ用）
        AppLogger.logDebug("tidePoint" + tidePoint);

        // ArrayListをStringにパース
        StringBuffer buffer = new StringBuffer();
        // Joins the path with commas, and the trailing comma is cut off below. Example: [A, B]
        // builds A,B, and saves A,B.
        Iterator it = tidePoint.iterator();
        while (it.hasNext()) {

            // カンマ区切りに変換
            buffer.append((String) it.next() + listSeparator);
        }

        // An empty path means the top level. With a finish listener the image name gets
        // topLayerMarker rather than an empty value, because loadLastLayers treats an empty image
        // name as unset and falls back to the preference; without a finish listener the preference
        // key is removed.
        AppLogger.logDebug("buffer : " + buffer);

        // カンマ区切りデータ取得、最終のカンマ除去
        if (buffer == null || buffer.length() == 0) {

            // 完了リスナーがある場合
            if (finishListener != null) {
                ((SmartPlusTopActivity) getActivity()).getNowSettingData().setImageName(topLayerMarker);
            } else {
                // プリファレンスから削除
                prefs.remove("SmartPlusAppSharedPref", "lastTideLayerKey");
            }
        } else {
            String stringItem = buffer.toString();
            stringItem = stringItem.substring(0, stringItem.length() - 1);
            AppLogger.logDebug("stringItem" + stringItem);
            // 完了リスナーがある場合
            if (finishListener != null) {
                // With a finish listener the path goes into the NowSettingData image name instead
                // of the preferences.
                NowSettingData mNowSetting = ((SmartPlusTopActivity) getActivity()).getNowSettingData();
                mNowSetting.setImageName(stringItem);
                ((SmartPlusTopActivity) getActivity()).setNowSettingData(mNowSetting);
            } else {
                // 文字列に変換して保存
                prefs.putString("SmartPlusAppSharedPref", "lastTideLayerKey", stringItem);
            }
        }
    }

    /***
     * 選択した潮汐地点を保持
     *
     * @param selectedPoint レイヤーArray
     */
    private void saveSelectedLayers(ArrayList selectedPoint) {

        // メソッドを記録
        AppLogger.logMethodStart();

        // ポイント表示（デバッグ用）
        AppLogger.logDebug("tidePoint" + selectedPoint);

        // ArrayListをStringにパース
        StringBuffer buffer = new StringBuffer();
        // Joined the same way as in saveLastLayers, but written to the selected-path slot: the
        // description field or the selectedTideLayerKey preference.
        Iterator it = selectedPoint.iterator();

        while (it.hasNext()) {
            // カンマ区切りに変換
            buffer.append((String) it.next() + listSeparator);
        }

        AppLogger.logDebug("buffer : " + buffer);

        // プリファレンスからの取得
        String strLayer = prefs.getString("SmartPlusAppSharedPref", "selectedTideLayerKey", "");
        AppLogger.logDebug("strLayer" + strLayer);

        // カンマ区切りデータ取得、最終のカンマ除去
        if (buffer == null || buffer.length() == 0) {

            // 完了リスナーがある場合
            if (finishListener != null) {
                NowSettingData mNowSetting = ((SmartPlusTopActivity) getActivity()).getNowSettingData();
                mNowSetting.setDescription("");
            } else {
                // プリファレンスから削除
                prefs.remove("SmartPlusAppSharedPref", "selectedTideLayerKey");
            }
        } else {
            String stringItem = buffer.toString();
            stringItem = stringItem.substring(0, stringItem.length() - 1);
            AppLogger.logDebug("stringItem" + stringItem);
            AppLogger.logDebug("strLayer" + stringItem);
            // 完了リスナーがある場合
            if (finishListener != null) {
                NowSettingData mNowSetting = ((SmartPlusTopActivity) getActivity()).getNowSettingData();
                mNowSetting.setDescription(stringItem);
                // The image name is set as well, so the next loadLastLayers replays the path to
                // the picked port's area.
                mNowSetting.setImageName(stringItem);
                ((SmartPlusTopActivity) getActivity()).setNowSettingData(mNowSetting);
            } else {
                // 文字列に変換して保存
                prefs.putString("SmartPlusAppSharedPref", "selectedTideLayerKey", stringItem);
            }
        }
    }

    /***
     * 最終遷移のレイヤを取得
     *
     * @return 最終遷移レイヤArray
     */
    private ArrayList loadLastLayers() {

        // メソッドを記録
        AppLogger.logMethodStart();

        String strLayer;

        // プリファレンスからの取得
        String savedLayer = prefs.getString("SmartPlusAppSharedPref", "lastTideLayerKey", "");
        // The preference is the default; with a finish listener a non-empty NowSettingData image
        // name takes its place.
        strLayer = savedLayer;

        // 完了リスナーがある場合
        if (finishListener != null) {

            // 設定データから取得
            strLayer = ((SmartPlusTopActivity) getActivity()).getNowSettingData().getImageName();

            // 値判定
            if (strLayer.isEmpty()) {
                strLayer = savedLayer;
            }

            // Top Layerマーカー対応
            if (strLayer.equals(topLayerMarker)) {
                // The marker saveLastLayers writes for an empty path means the top level, so it
                // becomes empty without falling back to the preference.
                strLayer = "";
            }
        }

        AppLogger.logDebug("strLayer" + strLayer);

        // カンマ区切りデータ取得、文字分解
        String[] layers;

        // レイヤ保持があるかチェック
        ArrayList tempLayerList = null;
        // An empty value returns null, which onActivityCreated treats as no saved path.
        if (strLayer == null || strLayer.length() == 0) {
            AppLogger.logDebug("Not set Last Tide Point.");
        } else {
            // Example: A,B splits into [A, B]; entries are kept as stored, unlike in
            // loadSelectedLayers.
            layers = strLayer.split(listSeparator);
            AppLogger.logDebug("layers" + Arrays.toString(layers));

            // 分解した文字列をArrayListにパース
            tempLayerList = new ArrayList();
            tempLayerList.clear();
            // String→ArrayList
            for (String layer : layers) {
                tempLayerList.add(layer);
            }
            AppLogger.logInfo(tempLayerList.toString());
        }

        // ArrayList返却
        return tempLayerList;
    }

    /***
     * 選択レイヤを取得
     *
     * @return 選択レイヤArray
     */
    private ArrayList loadSelectedLayers() {

        // メソッドを記録
        AppLogger.logMethodStart();

        String strLayer;

        // プリファレンスからの取得
        String savedLayer = prefs.getString("SmartPlusAppSharedPref", "selectedTideLayerKey", "");
        // Same lookup as loadLastLayers but from the description field, and with no top-level
        // marker.
        strLayer = savedLayer;

        // 完了リスナーがある場合
        if (finishListener != null) {

            // 設定データから取得
            strLayer = ((SmartPlusTopActivity) getActivity()).getNowSettingData().getDescription();

            // 値判定
            if (strLayer.isEmpty()) {
                strLayer = savedLayer;
            }
        }

        AppLogger.logDebug("strLayer" + strLayer);

        // カンマ区切りデータ取得、文字分解
        String[] layers;

        // レイヤ保持があるかチェック
        ArrayList tempLayerList = null;
        if (strLayer == null || strLayer.length() == 0) {
            AppLogger.logDebug("Not set Selected Tide Point.");
        } else {
            // Each entry is turned into display text by getLocalizedName; callers map the chosen
            // entry back with resolvePortName(…, false).
            layers = strLayer.split(listSeparator);
            AppLogger.logDebug("layers" + Arrays.toString(layers));

            // 分解した文字列をArrayListにパース
            tempLayerList = new ArrayList();
            tempLayerList.clear();
            // String→ArrayList
            for (String layer : layers) {

                // ID→名前変換し格納
                tempLayerList.add(getLocalizedName(layer));
            }
            AppLogger.logInfo(tempLayerList.toString());
        }

        // ArrayList返却
        return tempLayerList;
    }

    /**
     * ListViewの数に従い、サイズ調整
     */
    private void resizeListView() {

        // メソッドを記録
        AppLogger.logMethodStart();

        // 上下パディングの高さを取得
        AppLogger.logDebug("mListView.getPaddingTop() : " + tideList.getPaddingTop());
        AppLogger.logDebug("mListView.getPaddingBottom() : " + tideList.getPaddingBottom());
        // Gives the ListView a fixed height tall enough for every row, starting from its top and
        // bottom padding.
        int totalHeight = tideList.getPaddingTop() + tideList.getPaddingBottom();
        AppLogger.logDebug("totalHeight : " + totalHeight);

        // リスト数に応じた、高さを合計
        int listNum = tideAdapter.getCount();
        AppLogger.logDebug("listNum : " + listNum);

        // リストアイテムの高さを取得
        AppLogger.logDebug("mDisplayTideList : " + displayTideList);
        AppLogger.logDebug("mSelectedAreas : " + selectedAreas);
        AppLogger.logDebug("mAreaLayoutList : " + areaLayoutList);
        AppLogger.logDebug("strLayer : " + prefs.getString("SmartPlusAppSharedPref", "selectedTideLayerKey", ""));
        AppLogger.logDebug("strLayer : " + prefs.getString("SmartPlusAppSharedPref", "lastTideLayerKey", ""));
        AppLogger.logDebug("strLayer : " + PreferenceStore.getInstance(getActivity()).getString("sps_keyPortName", "sps_keyPortName", "tide_place3_264"));
        // Only row 0 is measured and every row is assumed to share its height; measure(0, 0)
        // passes UNSPECIFIED specs, so the row takes its natural size.
        View listItem = tideAdapter.getView(0, null, tideList);
        AppLogger.logDebug("listItem : " + listItem);
        listItem.measure(0, 0);
        itemHeight = listItem.getMeasuredHeight();
        AppLogger.logDebug("listItemHeight : " + itemHeight);

        // アイテムの高さを足し合わせる
        totalHeight += (listNum * itemHeight);
        AppLogger.logDebug("totalHeight : " + totalHeight);

        // 分割の高さを加算する
        itemHeight += tideList.getDividerHeight();

        // リストビューにセット
        ViewGroup.LayoutParams params = tideList.getLayoutParams();

        // リスト項目間の高さを付加し、高さセット
        params.height = (totalHeight + (tideList.getDividerHeight() * (tideAdapter.getCount() - 1)));
        // Example: padding 8 + 8, 5 rows of 48 and divider 2 give 16 + 240 + 2 × 4 = 264;
        // itemHeight becomes 50 for RestoreScrollRunnable.
        tideList.setLayoutParams(params);
    }

    /**
     * リストの再表示処理
     */
    private void refreshTideList() {

        // メソッドを記録
        AppLogger.logMethodStart();

        // Now point取得し、設定
        AppLogger.logDebug("mDisplayTideList : " + displayTideList);
        int layerListNum = displayTideList.size();
        AppLogger.logDebug("layerListNum : " + layerListNum);
        AppLogger.logDebug("mDisplayTideList.get(layerListNum - 1) : " + displayTideList.get((layerListNum - 1)));
        // Redraws from the deepest stacked level after navigateToArea has changed the stack.
        currentDisplayList = (List) displayTideList.get((layerListNum - 1));
        AppLogger.logDebug("mCurrentDisplayList : " + currentDisplayList);

        // 選択Layerの取得
        List selectedLayerList = loadSelectedLayers();

        // 選択Layerの表示
        AppLogger.logDebug("selectedLayerList : " + selectedLayerList);
        String selectedLayer;

        // 選択Layerが無い場合対応
        if (selectedLayerList == null) {
            selectedLayer = null;
        } else {

            // 選択Layerのリスト数
            int selectedLayerListNum = selectedLayerList.size();
            AppLogger.logDebug("selectedLayerListNum : " + selectedLayerListNum);

            // そもそもサイズが小さい場合（抜けがある場合）
            if (selectedLayerListNum < layerListNum) {
                selectedLayer = null;
            } else {
                // Same depth-based highlight choice as in onActivityCreated.
                selectedLayer = (String) selectedLayerList.get((layerListNum - 1));
            }
        }

        // 選択Layerの表示
        AppLogger.logDebug("selectedLayer : " + selectedLayer);

        // スクロール位置のリセット
        tideAdapter.resetScroll();

        // アダプター保持のデータ変更
        if (currentDisplayList != null && serviceTideList != null && !serviceTideList.isEmpty() && !currentDisplayList.isEmpty() && currentDisplayList.equals(serviceTideList)) {
            // Adapter rows are swapped only when the top of the stack equals the non-empty list
            // the service just returned, which holds after a successful area step with a non-empty
            // result; otherwise the adapter keeps its rows.
            tideAdapter.setData(currentDisplayList, resolvePortName(selectedLayer, false));
            tideAdapter.notifyDataSetChanged();
            tideList.invalidateViews();
        }

        AppLogger.logDebug("layerListNum : " + layerListNum);
        if (layerListNum > 1) {
            // Deeper levels restore the adapter's saved row through RestoreScrollRunnable, posted
            // so that it runs after this redraw; the top level scrolls back to the start instead.
            disclaimerView.setVisibility(View.GONE);

            // スクロール位置を復元
            new Handler().post(new RestoreScrollRunnable(this));

        } else {
            // 利用説明を表示
            disclaimerView.setVisibility(View.VISIBLE);

            // スクロールを戻す
            tideScroll.post(new ScrollToTopDelayedRunnable(this));
        }

        // サイズセット
        resizeListView();

        // レイヤーリストの再表示
        refreshAreaLayers(currentDisplayList.size());
    }

    /**
     * UI操作のロック
     */
    public void lockUi() {

        // メソッドを記録
        AppLogger.logMethodStart();

        // 無効化
        tideList.setEnabled(false);

        // レイヤータップ無効
        for (Iterator iter = areaLayoutList.iterator(); iter.hasNext(); ) {
            ((LinearLayout) iter.next()).setEnabled(false);
        }

        // 200ミリ秒後に解除
        new Handler().postDelayed(new UnlockUiRunnable(this), 200);
    }

    /***
     * 地名をリソース名に変換
     *
     * @param point   地名（先頭に「?」が付く場合あり）
     * @param reverse 先頭の「?」を付け直すか
     * @return 変換後の地名
     */

    private String resolvePortName(String point, boolean reverse) {

        // 先頭が「?」の場合を判定
        boolean queHead = false;
        // Returns point unchanged, ? included, when its ?-stripped text is already a string
        // resource name, and null for null. Otherwise the text is treated as display text and
        // replaced by the matching ResourceIds field name.
        String name = point;

        // Null判定
        if (point != null) {

            // ?判定
            if (point.startsWith("?")) {
                // replaceAll below strips every ?, not only the leading one; only a leading one is
                // remembered for reverse.
                queHead = true;
            }

            // 「?」を除去したタイトルをセット
            String title = point.replaceAll("\\?", "");

            // Portネーム確認
            AppLogger.logDebug("point　" + point + " + " + title);

            // PortIDの取得
            int resId = getResources().getIdentifier(title, "string", getActivity().getPackageName());

            // 判定
            if (resId == 0) {

                // Port名を取得
                AppLogger.logDebug("point : " + point);
                // Reached when the title is not itself a string resource name. The ResourceIds
                // fields are then searched for a string whose text equals it. A title that no
                // string matches is kept as it is, rather than taking the name of the last field
                // searched.
                String setName = title;

                // リソースを走査して地名と一致するものを探す
                Field[] fields = ResourceIds.class.getFields();

                // Each public ResourceIds field is read as a static int id; ids of 0 are skipped
                // and inaccessible fields are only logged.
                for (Field field : fields) {

                    try {

                        // public なfieldのIDを取得
                        int resourceId = field.getInt(ResourceIds.class);

                        // 取得地点
                        if (resourceId != 0) {
                            // 地名判定
                            String portName = this.getResources().getString(resourceId);

                            // 一致した場合
                            if (portName.equals(title)) {
                                // On a match, setName takes this field's name.
                                setName = field.getName();
                                break;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        AppLogger.logDebug("e" + e);
                    }
                }

                // 保持していた先頭「?」を付与
                if (queHead && reverse) {
                    // Example: ?Foo whose display text matches field tide_x gives ?tide_x with
                    // reverse true and tide_x with reverse false.
                    name = "?" + setName;
                } else {
                    name = setName;
                }

            } else {
                // 有効地点が取得できた場合
                AppLogger.logDebug("setName" + resId);
            }
        }

        // 戻り値セット
        return name;
    }

    /***
     * リソース名を表示用の地名に変換
     *
     * @param point リソース名（先頭に「?」が付く場合あり）
     * @return 表示用の地名
     */

    private String getLocalizedName(String point) {

        // ?を除去
        String name = point.replaceAll("\\?", "");

        // Portネーム確認
        AppLogger.logDebug("point　" + point + " + " + name);

        // PortIDの取得
        int resId = getResources().getIdentifier(name, "string", getActivity().getPackageName());

        // 判定
        if (resId != 0) {

            // 有効地点が取得できた場合
            AppLogger.logDebug("setName" + resId);
            // Works in the opposite direction to resolvePortName: every ? is dropped and a known
            // resource name becomes its text. Example: ?tide_x yields tide_x's string, and an
            // unknown name comes back without its ?.
            name = getString(resId);
        }

        // 戻り値セット
        return name;
    }

    /**
     * A non-null finish listener switches saving to NowSettingData, with loads falling back to the
     * preferences when it is empty, and makes a port pick close the screen.
     */
    public void setFinishListener(Updatable mFinishListener) {
        this.finishListener = mFinishListener;
    }

    /**
     * 設定リスナーのセット
     */
    public void setSettingListener(ItemPicker mSettingListener) {
        this.settingListener = mSettingListener;
    }

    public void onServiceUpdated() {
        // メソッドを記録
        AppLogger.logMethodStart();
        // Clears the pending request and schedules ListRefreshTask on the main looper, so this may
        // be called from any thread.
        requestPending = false;

        // UIスレッドで実行
        new Handler(Looper.getMainLooper()).post(new ListRefreshTask(this));
    }

    /**
     * Only releases the tap block set when a port was sent to the setting listener.
     */
    public void onRequestFinished() {
        // メソッドを記録
        AppLogger.logMethodStart();
        requestPending = false;
    }

    /**
     * Only logs; no state is reset.
     */
    public void onReset() {
        // メソッドを記録
        AppLogger.logMethodStart();
    }
}
