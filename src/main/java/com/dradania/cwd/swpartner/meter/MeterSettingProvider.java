package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;

/**
 *  MeterSettingProvider呼び出しリスナー
 **/
public interface MeterSettingProvider {

    /**
     *  Description :メーター設定を要求し、その結果を返す。
     *
     * @param meterInfo
     */
    int resolveMeterSetting(MeterInfo meterInfo);
}
