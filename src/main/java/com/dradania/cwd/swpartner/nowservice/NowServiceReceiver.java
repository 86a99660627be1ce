/*
 * Receives broadcasts with an empty onReceive, so every delivered Intent is accepted and nothing
 * is done with it.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 今なにそれサービスコントロール用のレシーバークラス
 */
class NowServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
