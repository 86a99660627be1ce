package com.dradania.cwd.swpartner.meter;

/**
 *  MeterListAdapter変更リスナー
 */
public interface MeterChangeListener {
    //設定変更
    void onSettingChanged();
}
