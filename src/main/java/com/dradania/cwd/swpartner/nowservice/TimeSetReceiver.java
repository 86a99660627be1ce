/*
 * Receives broadcasts and ignores them; the timer monitor registers it for time-change intents
 * while armed.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 日時変更を受け取るレシーバ（受信時の処理なし）
 *  
 */
class TimeSetReceiver extends BroadcastReceiver
{
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
    
}
