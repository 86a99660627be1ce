/*
 * Schedules and cancels a delayed wake-up start of a service per widget through AlarmManager. Both
 * methods derive the same PendingIntent request code, widgetId*100000+requestCode, so cancelAlarm
 * only removes an alarm that scheduleAlarm set with the same widgetId, requestCode and a matching
 * Intent.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 今なにそれサービスのステート制御に使用するAlarmManager ヘルパークラス
 */
public class AlarmHelper {

    /**
     * AlarmManager　キャンセル処理
     * @param context Context
     * @param service Serviceクラスのクラスを指定したIntent
     * @param widgetId ウィジェットID
     * @param requestCode 同じアプリ内のAlarmManagerIDが被らないように設定
     */
    public static void cancelAlarm(Context context, Intent service, int widgetId, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Must stay identical to the key in scheduleAlarm; widgetId 3 and requestCode 7 give
        // 300007. A requestCode of 100000 or more overlaps the next widget's range: widget 1 with
        // code 100000 and widget 2 with code 0 both give 200000.
        PendingIntent pendingIntent = PendingIntent.getService(context, widgetId*100000+requestCode, service, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * AlarmManager　スケジュール処理
     * @param context Context
     * @param service Serviceクラスのクラスを指定したIntent
     * @param widgetId ウィジェットID
     * @param requestCode 同じアプリ内のAlarmManagerIDが被らないように設定
     * @param delay 実行タイミングの遅延時間(mSec)
     */
    public static void scheduleAlarm(Context context, Intent service, int widgetId, int requestCode, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, widgetId*100000+requestCode, service, 0);
        // The trigger time is wall-clock now plus delay under RTC_WAKEUP, so the device is woken,
        // and a system clock change moves the firing point.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 省電力モード時にも実行
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ウィンドウ幅0で時間ぴったり
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, 0, pendingIntent);
        }
        else{
            // 19未満は時間ぴったり
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
        }
    }
}
