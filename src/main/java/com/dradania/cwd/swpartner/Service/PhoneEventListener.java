package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.Service.appdata.NodeInfoList;

/**
 * Wear側から Phoneへ送られたDataApi系の処理、AppDataのコールバック
 *
 */
public interface PhoneEventListener {
    /**
     * Wear側から送られたAppDataを適切な処理に振り分ける為のメソッド。（タスクキュー等）
     *
     * @param item 受信したデータ
     */
    void onDataReceived(NodeInfoList item);

    /**
     * 接続したWear側IDを確認するか、還すメソッド
     *
     * @param listenerId Wear側ID
     * @param context コンテキスト
     */
    void onNodeEvent(String listenerId, Context context);
}
