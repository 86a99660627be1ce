/*
 * Runs one recipe: an ordered list of RecipeBase monitors tied to one NowCard. startRecipe or
 * forceStartRecipe starts only the first monitor. Sensor values, received messages, timer intents,
 * appointment lists and battery intents are routed to monitors by AID. onRecipeEvent, the
 * RecipeListener callback, handles a positive event that finds every monitor active: each monitor
 * sends its message, setNotifyData writes the card, and the recipe enters a provisional state.
 * That state ignores further positive events until an alarm set from interval reaches onTimer, or
 * a cancel with AID 101 or more arrives.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class RecipeController implements RecipeListener {
    /**
     * Card that setNotifyData writes; startRecipe and forceStartRecipe refuse to start while it is
     * null. setNotifyData casts it to the subtype picked by getCardType, so the card type number
     * and the object's class must agree.
     */
    private NowCard mDevice = null;

    /**
     * 監視センサの一覧
     */
    private List mMonitors = new ArrayList();
    /**
     * レシピId
     */
    private int recipeId = -1;

    /**
     * 開始時間
     */
    private long startTime = 0;

    /**
     * 仮状態の継続間隔(秒)
     * -1の場合は翌日0時まで、0の場合は直後に解除する
     */
    private long interval = 0;

    /**
     * 付加情報
     */
    private int option = 0;

    /**
     * レシピの監視状態
     */
    private boolean running = false;;

    /**
     * 現在仮状態かどうか
     */
    private boolean provisional = false;;

    /*
     * 仮状態を終了させるアラームを設定する
     */
    private void scheduleTimer(Context context, long millis) {
        // The intent carries no EXTRA_MONITOR_ID, so onTimer reads -1 and treats the alarm as the
        // end of the provisional state. The recipe ID is also the alarm request code, so each
        // recipe keeps its own alarm.
        Intent alarmIntent = new Intent(context, SmartPlusNowService.class);
        alarmIntent.putExtra("EXTRA_RECIPE_ID", recipeId);
        alarmIntent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");

        // The request code is recipeId and millis is the delay given by the caller; cancelTimer
        // rebuilds this same intent to remove the alarm.
        AlarmHelper.scheduleAlarm(context, alarmIntent, recipeId, 0, millis);
    }

    /**
     * カード種別ごとに通知データを設定し、カードへ書き込む
     *
     * @param context
     */
    private void setNotifyData(Context context) {
        // Called from onRecipeEvent only after every monitor was active and had sent its message.
        // Each branch looks for the monitor whose AID carries the data for that card type and
        // passes it to writeCard; the slots after startTime mean different things per card type.
        // Most branches that find no matching monitor write nothing.
        NowServiceLog.logDebug("setNotifyData() RecipeID:" + recipeId + " Now.");
        switch (mDevice.getCardType()) {
            case 1: {
                // Sets the condition type from the monitors in list order. An AID 22 monitor maps
                // arg1 1..3 to the same type and keeps scanning, because its break only leaves the
                // inner switch; AIDs 101, 102 and 103 set types 1, 2 and 3 and end the scan.
                for (Iterator it = mMonitors.iterator(); it.hasNext();) { // モニタの条件からカードの条件種別を設定する
                    RecipeBase command = (RecipeBase) it.next();
                    if (command.getAid() == 22) {
                        switch (((NowMessageMonitor) command).getArg1()) {
                        case 1:
                            ((NowCardRecipe) mDevice).setConditionType(1);
                            break;
                        case 2:
                            ((NowCardRecipe) mDevice).setConditionType(2);
                            break;
                        case 3:
                            ((NowCardRecipe) mDevice).setConditionType(3);
                            break;
                        default:
                            // An arg1 outside 1..3 ends the whole update here, so no card is
                            // written for this event.
                            NowServiceLog.logError("setNotifyData() Illegal param");
                            return;
                        }
                    } else if (command.getAid() == 101) {
                        ((NowCardRecipe) mDevice).setConditionType(1);
                        break;
                    } else if (command.getAid() == 102) {
                        ((NowCardRecipe) mDevice).setConditionType(2);
                        break;
                    } else if (command.getAid() == 103) {
                        ((NowCardRecipe) mDevice).setConditionType(3);
                        break;
                    }
                }
                // The display type decides which monitor value fills the card; every case sets
                // radius 15, and a display type not listed here leaves the card unwritten.
                switch (((NowCardRecipe) mDevice).getDisplayType()) {
                case 1:
                    // Writes once, with the mode of the first monitor whose AID is 101, 102 or
                    // 103.
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        if (command.getAid() == 101 ||
                        		command.getAid() == 102 ||
                                command.getAid() == 103) {
                            ((NowCardRecipe) mDevice).setRadius(15);
                            mDevice.writeCard(context, option, startTime, 0, command.getMode(),
                                    0.0, 0.0);
                            break;
                        }
                    }
                    break;
                case 2:
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        // An AID 103 monitor writes and ends the scan; an AID 22 monitor with arg1
                        // 3 writes without ending it, so a later matching monitor writes the card
                        // again. Distance is multiplied by 3600 and divided by 1000, so 5.0
                        // becomes 18.0.
                        if (command.getAid() == 103) {
                            ((NowCardRecipe) mDevice).setRadius(15);
                            mDevice.writeCard(context, option, startTime, 0, 0,
                                    command.getDistance() * 3600.0 / 1000.0, 0.0);
                            break;
                        } else if (command.getAid() == 22) {
                            if (3 == ((NowMessageMonitor) command)
                                    .getArg1()) {
                                ((NowCardRecipe) mDevice).setRadius(15);
                                mDevice.writeCard(context, option, startTime, 0, 0,
                                        command.getDistance() * 3600.0 / 1000.0, 0.0);
                            }
                        }
                    }
                    break;
                case 3:
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        // Speed and heading are both scaled by 3600/1000 into the two double
                        // slots; speed 10.0 and heading 2.5 give 36.0 and 9.0. The break and AID
                        // 22 rules are the same as for display type 2.
                        if (command.getAid() == 103) {
                            double maxv = command.getSpeed();
                            double avev = command.getHeading();
                            NowServiceLog.logDebug("max:" + maxv + " ave:" + avev);

                            ((NowCardRecipe) mDevice).setRadius(15);
                            mDevice.writeCard(context, option, startTime, 0, 0,
                                    maxv * 3600.0 / 1000.0, avev * 3600.0 / 1000.0);
                            break;
                        } else if (command.getAid() == 22) {
                            if (3 == ((NowMessageMonitor) command)
                                    .getArg1()) {
                                double maxv = command.getSpeed();
                                double avev = command.getHeading();

                                ((NowCardRecipe) mDevice).setRadius(15);
                                mDevice.writeCard(context, option, startTime, 0, 0,
                                        maxv * 3600.0 / 1000.0, avev * 3600.0 / 1000.0);
                            }
                        }
                    }
                    break;
                case 5:
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        // Latitude divided by 1000 fills the first double slot, so 2500.0 becomes
                        // 2.5; the break and AID 22 rules are the same as for display type 2.
                        if (command.getAid() == 103) {
                            ((NowCardRecipe) mDevice).setRadius(15);
                            mDevice.writeCard(context, option, startTime, 0, 0,
                                    command.getLatitude() / 1000d, 0.0);
                            break;
                        } else if (command.getAid() == 22) {
                            if (3 == ((NowMessageMonitor) command)
                                    .getArg1()) {
                                ((NowCardRecipe) mDevice).setRadius(15);
                                mDevice.writeCard(context, option, startTime, 0, 0,
                                        command.getLatitude() / 1000d, 0.0);
                            }
                        }
                    }
                    break;
                case 7:
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        // Matches AID 23 instead of 103: longitude goes in unscaled, and latitude
                        // divided by 1000 goes in the second double slot.
                        if (command.getAid() == 23) {
                            ((NowCardRecipe) mDevice).setRadius(15);
                            mDevice.writeCard(context, option, startTime, 0, 0,
                                    command.getLongitude(), command.getLatitude() / 1000d);
                            break;
                        } else if (command.getAid() == 22) {
                            if (3 == ((NowMessageMonitor) command)
                                    .getArg1()) {
                                ((NowCardRecipe) mDevice).setRadius(15);
                                mDevice.writeCard(context, option, startTime, 0, 0,
                                        command.getLongitude(), command.getLatitude() / 1000d);
                            }
                        }
                    }
                    break;
                case 8:
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();
                        // Only the first AID 12 monitor counts; its start time fills the first
                        // long slot after startTime, and the cast requires that monitor to be an
                        // Aid12Recipe.
                        if (command.getAid() == 12) {
                            ((NowCardRecipe) mDevice).setRadius(15);
                            NowServiceLog.logDebug("A12" + ((Aid12Recipe) command).getStartTime());
                            mDevice.writeCard(context, option, startTime, ((Aid12Recipe) command).getStartTime(),
                                    0, 0, 0);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 4: {
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();
                    // The first AID 14 monitor's event time fills the first long slot; return here
                    // ends the method just as break would, since nothing follows the switch.
                    if (command.getAid() == 14) {
                        long settime = ((DualOffsetRecipe) command).getEventTime();

                        mDevice.writeCard(context, option, startTime, settime, 0, 0, 0);
                        return;
                    }
                }
                break;
            }
            case 6: {
                // Pressure mode 1 writes the card without reading any monitor. Otherwise the first
                // AID 9 monitor sets the trend, 1 for condition 1 and 2 for any other condition,
                // and supplies the up/down value; with no AID 9 monitor nothing is written.
                int pressureMode = ((PressureNowCard) mDevice).getPressureMode();
                if (pressureMode == 1) {
                    mDevice.writeCard(context, option, startTime, 0, 0, 0, 0);
                } else {
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();
                        if (command.getAid() == 9) {
                            if (((RecipeNowMessage) command).getCondition() == 1) {
                                ((PressureNowCard) mDevice).setTrend(1);
                            } else {
                                ((PressureNowCard) mDevice).setTrend(2);
                            }
                            double updown = ((RecipeNowMessage) command).getUpdown();
                            mDevice.writeCard(context, option, startTime, 0, 0, updown, 0);
                            break;
                        }
                    }
                }
                break;
            }
            case 5: {
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();
                    // The first AID 13 monitor supplies the sun event from its condition, then its
                    // event time and activity time as the two long slots.
                    if (command.getAid() == 13) {
                        ((SunNowCard) mDevice).setSunEvent(((OffsetConditionRecipe) command)
                                .getCondition());

                        long message_distance = ((OffsetConditionRecipe) command).getEventTime();

                        long targettime = ((OffsetConditionRecipe) command).getActivityTime();

                        mDevice.writeCard(context, option, startTime, message_distance, targettime,
                                0, 0);
                        break;
                    }
                }
                break;
            }
            case 15: {
                mDevice.writeCard(context, option, startTime, 0, 0, 0, 0);
                break;
            }
            case 19: {
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();
                    // The first AID 15 monitor supplies the tide state and its current and next
                    // target times.
                    if (command.getAid() == 15) {
                        // タイドの状態をセット
                        ((TideNowCard) mDevice).setTideState(((TideRecipe) command).getCondition());

                        long targettime = ((TideRecipe) command).getTargetTime();
                        long nexttime = ((TideRecipe) command).getNextTargetTime();

                        mDevice.writeCard(context, option, startTime, targettime, nexttime, 0, 0);
                        break;
                    }
                }
                break;
            }
            case 22: {
                // This loop can read several monitors. AIDs 4, 10, 20 and 27 set value and elapsed
                // and keep scanning, so the last of them before a break wins; AIDs 101 and 102 set
                // activity index 0 or 1. AID 103 sets kind 1, its start time and index 2, then
                // stops; AID 22 with arg1 3 sets kind 1 and stops. The card is written afterwards
                // even when nothing matched.
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();
                    if (command.getAid() == 103) {
                        ((ActivityNowCard) mDevice).setKind(1);
                        ((ActivityNowCard) mDevice)
                                .setValue(((RecipeSpeedTracker) command).getStartTime());
                        ((ActivityNowCard) mDevice).setActivityIndex(2);
                        break;
                    } else if (command.getAid() == 22) {
                        if (3 == ((NowMessageMonitor) command)
                                .getArg1()) {
                            ((ActivityNowCard) mDevice).setKind(1);
                            break;
                        }
                    } else if (command.getAid() == 4) {
                    	((ActivityNowCard) mDevice)
                    		.setValue(((SpeedRecipe) command).getStartTime());
                    	((ActivityNowCard) mDevice)
                    		.setElapsed(((SpeedRecipe) command).getStepCount());
                    } else if (command.getAid() == 10) {
                    	((ActivityNowCard) mDevice)
                    		.setValue(((Aid10Recipe) command).getStartTime());
                    	((ActivityNowCard) mDevice)
                    		.setElapsed(((Aid10Recipe) command).getStepCount());
                    } else if (command.getAid() == 20) {
                    	((ActivityNowCard) mDevice)
                    		.setValue(((ActivityRecipe) command).getActivityStartTime());
                    	((ActivityNowCard) mDevice)
                    		.setElapsed(((ActivityRecipe) command).getStepCount());
                    } else if (command.getAid() == 27) {
                        ((ActivityNowCard) mDevice)
                        	.setValue(((ActivityMonitor) command).getStartTime());
                        ((ActivityNowCard) mDevice)
                        	.setElapsed(((ActivityMonitor) command).getStepCount());
                    } else if (command.getAid() == 101) {
                        ((ActivityNowCard) mDevice).setActivityIndex(0);
                    } else if (command.getAid() == 102) {
                        ((ActivityNowCard) mDevice).setActivityIndex(1);
                    }
                }
                mDevice.writeCard(context, option, startTime, 0, 0, 0, 0);
                break;
            }
            // Only the radius is set; no monitor data reaches this card.
            case 23: {
                ((AltitudeNowCard) mDevice).setRadius(15);
                // ポップアップの範囲を指定
                mDevice.writeCard(context, option, startTime, 0, 0, 0, 0);
                break;
            }
            case 25: {
                // State stays 0 when neither an AID 5 nor an AID 21 monitor exists. AID 5 gives
                // the geofence kind and AID 21 gives 3, whichever comes first in the list, and the
                // card is written in every case.
                long state = 0;
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();
                    if (command.getAid() == 5) {
                        state = ((GeofenceRecipe) command).getKind();
                        break;
                    } else if (command.getAid() == 21) {
                        state = 3l;
                        break;
                    }
                }
                mDevice.writeCard(context, option, startTime, state, 0, 0, 0);
                break;
            }
            case 26: {
                // Writes the first AID 29 monitor's threshold as the first long slot; with no such
                // monitor the card is not written.
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();
                    if (command.getAid() == 29) {
                        long state = ((BatteryLevelMonitor) command).getThreshold();
                        mDevice.writeCard(context, option, startTime, state, 0, 0, 0);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * 仮状態を終了する
     * @param context
     */
    private void cancelTimer(Context context) {
        // Rebuilds the intent scheduleTimer uses, with the same component, action, recipe ID extra
        // and request code, so AlarmHelper can address the pending alarm.
        Intent alarmIntent = new Intent(context, SmartPlusNowService.class);
        alarmIntent.putExtra("EXTRA_RECIPE_ID", recipeId);
        alarmIntent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");

        // Clearing provisional here lets stopRecipe, stopRecipeForced and the AID 101+ cancel path
        // leave the provisional state without waiting for the alarm.
        provisional = false;

        AlarmHelper.cancelAlarm(context, alarmIntent, recipeId, 0);
    }

    public int startRecipe(Context context) {
        NowServiceLog.logExit("startRecipe");
        // Returns 0 when started and -1 when there is no device or no monitor. Only the first
        // monitor is started; onRecipeEvent and onTimer later restart whichever monitor they find
        // inactive.
        int result = -1;

        // provisional is cleared before the lock is taken, so a restart drops any provisional
        // state left from an earlier run.
        provisional = false;
        synchronized (this) {
            if (mDevice == null || mMonitors.size() == 0) {
                // Do Nothing
            } else {
                RecipeBase command = (RecipeBase)mMonitors.get(0);
                // This is the same call onTimer makes on the first monitor when the provisional
                // state ends.
                command.sendConditionUpdateValue(context);
                setRunning(true);
                result = 0;
            }
        }
        NowServiceLog.logEnter("startRecipe()");
        return result;
    }
    
    /**
     * 最後のMONITORを取得します。
     */
    synchronized public RecipeBase getLastMonitor() {
        // Needs at least one monitor; on an empty list get(-1) throws IndexOutOfBoundsException.
        return (RecipeBase)mMonitors.get(mMonitors.size() - 1);
    }
    
    /**
     * レシピIDを設定する
     * 
     * @param recipeId
     */
    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }
    
    /**
     * このレシピの開始時刻をセットする 
     * 
     * @param startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * 位置情報などの更新を監視センサに配信する
     * 
     * @param context
     * @param latitude 緯度
     * @param longitude 経度
     * @param altitude 高度
     * @param speed スピード
     * @param heading ヘッディング
     * @param unixtime
     */
    public void updateValues(Context context,
            double latitude, double longitude,
            double altitude, float speed, float heading, long unixtime) {
        synchronized (this) {
        	// Only monitors with AIDs 4, 6, 7, 23 and 103 take location and motion values, and
        	// every such monitor receives them in list order.
        	for (Iterator it = mMonitors.iterator(); it.hasNext();) {
        		RecipeBase command = (RecipeBase) it.next();
            	switch (command.getAid()) {
            	case 4:
            	case 6:
            	case 7:
            	case 23:
            	case 103:
            		command.onData(context, latitude,
                            longitude, altitude, speed, heading, unixtime);
            	}
        	}
        }
    }
    
    @Override
    public void onRecipeEvent(Context context, int message_kind, int aid, boolean sts,
            long message_time, long message_distance, double uv, double time) {
        // sts true means a monitor reports that its condition is met; sts false means a cancel
        // from the monitor with the given AID.
        NowServiceLog.logExit("onNotify() sts=" + sts + " A" + aid + " recipeID:" + recipeId);

        if (sts == true) {
            // 受信モード
            if (provisional) {
                // 仮状態なので何もしない
                NowServiceLog.logDebug("onNotify() is Prov. id:" + recipeId);
                return;
            }

            synchronized (this) {
                boolean doNext = true;

                // Every monitor must report an active value before the recipe fires. The first
                // inactive monitor found is restarted and the event is dropped, so each positive
                // event brings back at most one inactive monitor.
                for (Iterator it = mMonitors.iterator(); it.hasNext();) { // 条件が有効かどうかの確認
                    RecipeBase command = (RecipeBase) it.next();

                    if (!command.isActiveValue()) {
                        doNext = false;
                        command.sendConditionUpdateValue(context);
                        // 再度監視を開始させる
                        NowServiceLog.logEnter("onNotify() have disable monitor. id:"
                                + command.getAid() + " retry monitoring.");
                        break;
                    }
                }
                
                if (doNext) {
                    // Every monitor sends its message first, then the card is written once for the
                    // whole recipe.
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        command.sendMessage(context);
                    }

                    setNotifyData(context);
                } else {
                    return;
                }
            }

            // Set after the lock is released; until onTimer or cancelTimer clears it, later
            // positive events return at the top of this method.
            provisional = true;

            // Interval -1 waits until the next midnight. Interval 0 arms the alarm for 1 ms, so
            // the provisional state still ends through onTimer. Any other value is in seconds; 90
            // gives a delay of 90000 ms.
            if (-1 == interval) { // 翌日0時まで
                long nowTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nowTime);
                // Midnight comes from zeroing hour, minute and second of today and adding one day.
                // The millisecond field is left as it is, so at 22:30:00.250 the target is
                // 00:00:00.250 of the next day and the delay is 5400000 ms.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                scheduleTimer(context, calendar.getTimeInMillis() - nowTime);
                NowServiceLog.logDebug("onNotify() RecipeID:" + recipeId
                        + " next monitor starttime: NextDay 0:00 "
                        + (calendar.getTimeInMillis() - nowTime) + " msec after");
            } else if (0 == interval) { // 毎回
                                        // interval0の場合は1msec後にセット
                scheduleTimer(context, 1);
                NowServiceLog.logDebug("onNotify() RecipeID:" + recipeId
                        + " next monitor starttime: 0 sec after");
            } else { // interval秒後に解除
                scheduleTimer(context, interval * 1000);
                NowServiceLog.logDebug("onNotify() RecipeID:" + recipeId
                        + " next monitor starttime: " + interval + " sec after");
            }
        } else {// キャンセルなので、レシピのセンサを切る
            boolean receiveTiming = false;

            NowServiceLog.logDebug("onNotify() RecipeId:" + this.recipeId
                    + " cancel msg receive.");
            synchronized (this) {
                // Monitors after the first one whose AID matches the cancel are stopped. The
                // matching monitor and the ones before it keep running, and an AID found in no
                // monitor stops nothing.
                for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                    RecipeBase command = (RecipeBase) it.next();

                    // 受け取ったセンサ以降のセンサを停止する
                    if (receiveTiming) {
                        command.sendStopValue(context);
                    }

                    if (command.getAid() == aid) {
                        receiveTiming = true;
                    }
                }

                // Outside the provisional state, the first inactive monitor is restarted so
                // monitoring resumes from there; only one is restarted per cancel.
                if (!provisional) {
                    for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                        RecipeBase command = (RecipeBase) it.next();

                        // 条件が無効な場合は監視し直す
                        if (!command.isActiveValue()) {
                            command.sendConditionUpdateValue(context);
                            // 再度監視を開始させる
                            NowServiceLog.logDebug("onNotify() id:" + command.getAid()
                                    + " retry monitoring.");
                            break;
                        }
                    }
                } else if (aid >= 101) { // AIDが101以上の通知の場合は仮状態を解除する
                    // In the provisional state, a cancel below AID 101 does nothing beyond the
                    // stops above. AID 101 or more ends the state early and removes its alarm;
                    // cancelTimer clears provisional as well.
                    provisional = false;
                    // 仮の状態のタイマを削除させる。
                    cancelTimer(context);
                    NowServiceLog.logDebug("onNotify() recipeId : " + recipeId + " reset.");
                }
            }
        }
        NowServiceLog.logEnter("onNotify()");
    }
    
    /**
     * CW-xxxから取得したセンサの値を監視センサに配信する
     * 
     * @param context
     * @param aid AID
     * @param sts 受信状態
     * @param message_time Message Time付加情報
     * @param message_distance Message Distance付加情報
     * @param uv
     * @param time
     */
    public void receiveMessage(Context context, int aid, boolean sts,
            long message_time, long message_distance, double uv, double time) {
        NowServiceLog.logExit("receiveMessage()");
        
        synchronized (this) {
            for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                RecipeBase command = (RecipeBase) it.next();
                
                // Only the first monitor whose AID equals aid gets the message, tagged with this
                // recipe's ID; with no match the message is dropped.
                if (command.getAid() == aid) {
                    // どのレシピがどのAIDを送った通知か。は、レシピコントローラで返す。
                    command.onNowEvent(context, recipeId, aid, sts, message_time, message_distance, uv, time);
                    break;
                }
            }
        }
        
        NowServiceLog.logEnter("receiveMessage()");
    }
    
    public synchronized void onTimer(Context context, Intent intent) {
        // Monitor alarms carry EXTRA_MONITOR_ID; the alarm from scheduleTimer carries none, so -1
        // selects the end-of-provisional branch.
        int monitorId = intent.getIntExtra("EXTRA_MONITOR_ID", -1);

        NowServiceLog.logDebug("onTimer() recipeID:" + recipeId + " monitor id:" + monitorId
                + " recipeSts:" + running);

        if (-1 != monitorId) {
            for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                RecipeBase command = (RecipeBase) it.next();
                // Only the first monitor with that AID gets the intent; with no match it is
                // ignored.
                if (command.getAid() != monitorId) {
                    continue;
                } else {
                    command.onIntent(context, intent);
                    break;
                }
            }
        } else {
            provisional = false;

            NowServiceLog.logDebug("onTimer() provation finish. ID:" + recipeId);

            // Ending the provisional state restarts monitoring from the first monitor, as
            // startRecipe does. This branch needs a non-empty list, since get(0) throws on an
            // empty one.
            RecipeBase command = (RecipeBase) mMonitors.get(0);
            command.sendConditionUpdateValue(context);
        }
    }
    
    public void onNewData(Context context, List pastAppointmentArray, List appointmentArray, long unixtime, String countryCode) {
        NowServiceLog.logDebug();
        synchronized (this) {
        	for (Iterator it = mMonitors.iterator(); it.hasNext();) {
        		RecipeBase command = (RecipeBase) it.next();
            	// Only AID 15 monitors take the appointment lists; each of them receives both
            	// lists, the time and the country code.
            	switch (command.getAid()) {
            		case 15:
                        command.onList(context, pastAppointmentArray, appointmentArray, unixtime, countryCode);
                        break;
            	}
        	}
        }
    }
    
    public void setDevice(NowCard device) {
        // Must be set before startRecipe or forceStartRecipe, which do nothing while the device is
        // null.
        mDevice = device;
    }
    
    public void addMonitor(RecipeBase monitor) {
        synchronized (this) {
            // List order matters: index 0 is started first, a cancel stops the monitors added
            // after the cancelled one, and getLastMonitor returns the last one added.
            mMonitors.add(monitor);
        }
    }
    
    public void setRunning(boolean status) {
        running = status;
    }
    
    public NowCard getDevice() {
        return mDevice;
    }
    
    public void setOption(int option) {
        this.option = option;
    }
    
    public void setInterval(long interval) {
        // Read when onRecipeEvent next enters the provisional state; an alarm that is already set
        // keeps the delay it was given.
        this.interval = interval;
    }

    public void stopRecipe(Context context) {
        NowServiceLog.logExit("stopRecipe()");
        synchronized (this) {
            for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                RecipeBase command = (RecipeBase) it.next();
                command.sendStopValue(context);
                // running is cleared inside the loop, so with no monitors it keeps its previous
                // value.
                setRunning(false);
            }
        }
        // Runs after the lock is released; it removes the provisional alarm and also clears
        // provisional.
        cancelTimer(context);

        NowServiceLog.logEnter("stopRecipe()");
    }

    /**
     * 受信したIntentをバッテリー監視センサに配信する
     * 
     * @param intent
     */
    synchronized public void dispatchIntent(Context context, Intent intent) {
        if (mMonitors == null) {
            return;
        }
        for (Iterator it = mMonitors.iterator(); it.hasNext();) {
            RecipeBase command = (RecipeBase) it.next();
            // Every AID 29 monitor receives the intent; the loop does not stop at the first one.
            if (command.getAid() == 29) {
                ((BatteryLevelMonitor) command).onBatteryChanged(context, intent);
            }
        }
    }
    
    public int getRecipeId() {
        return recipeId;
    }
    
    /**
     * レシピのモニタを強制的に停止する。
     */
    public void stopRecipeForced(Context context) {
        NowServiceLog.logExit("stopRecipe()");
        synchronized (this) {
            // Unlike stopRecipe, monitors are deactivated here rather than sent a stop value.
            for (Iterator it = mMonitors.iterator(); it.hasNext();) {
                RecipeBase command = (RecipeBase) it.next();
                command.deactivateValue(context);
                setRunning(false);
            }
        }
        // Cancels the provisional alarm and clears provisional, as stopRecipe does.
        cancelTimer(context);

        NowServiceLog.logEnter("stopRecipe()");
    }
    
    /**
     * 強制停止の対象となるAIDかどうか
     * 
     * @param type
     */
    public boolean isMonitorType(int type) {
        boolean result = false;
        // These are the AIDs that forceStartWearRecipe acts on; any other AID returns false.
        switch (type) {
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 20:
            case 22:
            case 27:
            case 101:
            case 102:
            case 103:
                result = true;
                break;
        }

        return result;
    }
    
    /**
     * @return -1:未起動状態 0:起動状態
     */
    public int forceStartRecipe(Context context) {
        NowServiceLog.logExit("forceStartRecipe()");
        int result = -1;

        // Cleared before the lock is taken, as in startRecipe, so a forced start ignores any
        // earlier provisional state.
        provisional = false;
        synchronized (this) {
            // Same as startRecipe, except the first monitor is started with sendConditionValue
            // instead of sendConditionUpdateValue.
            if (mDevice == null || mMonitors.size() == 0) {
                // Do Nothing
            } else {
                RecipeBase command = (RecipeBase)mMonitors.get(0);
                command.sendConditionValue(context);
                setRunning(true);
                result = 0;
            }
        }
        NowServiceLog.logEnter("forceStartRecipe()");
        return result;
    }
    
    public boolean isRunning() {
        // Changes only through setRunning, which the start and stop methods call; onRecipeEvent
        // and onTimer leave it alone.
        return running;
    }

    synchronized public void forceStartWearRecipe(Context context) {
        // Gathers the monitors whose AID isMonitorType accepts, before any stop is sent.
        List wearClearList = new ArrayList();

        // 対象のモニタを別の配列に入れて保管する。
        for (Iterator it = mMonitors.iterator(); it.hasNext();) {
            RecipeBase command = (RecipeBase) it.next();

            if (isMonitorType(command.getAid())) {
                wearClearList.add(command);
                NowServiceLog.logDebug(" == forceStartWearRecipe() ==  wearRecipeId : "
                        + command.getRecipeIdValue());
            }
        }

        // Each gathered monitor triggers stopRecipeForced, which deactivates every monitor of the
        // recipe, not only that one. With three matching monitors the forced stop runs three
        // times; with none, nothing stops.
        for (Iterator it = wearClearList.iterator(); it.hasNext();) {
            RecipeBase command = (RecipeBase) it.next();
            if (isMonitorType(command.getAid())) {
                stopRecipeForced(context);
            }
        }
    }
    
}
