/*
 * Runs a Wear OS screen that shows one measurement kind in a ViewPager, using data from a bound
 * ActivityMeasurementService. The file's own comments name the kinds: 0 hiking (altitude and goal
 * height), 1 air pressure with history, and 2 cycling (speed and distance). onCreate and
 * onNewIntent read the kind and build the measurement pager. onResume binds the service; once a
 * service reference is present, initMeasurementState starts measuring, chooses the pairing-error
 * pager or the measurement pager, and registers a broadcast receiver. The static handle methods
 * apply service, SmartPlus and sensor broadcasts to the activity's fields and its adapter, and the
 * ambient callbacks switch the adapter's display mode.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityNavigator;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.MovementInfo;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;

import java.util.List;

public class MeasurementScreenActivity extends android.support.wearable.activity.WearableActivity implements AmbientListener
{
	/**
	 * Shown until refreshPages or a CHANGE_GOAL_HEIGHT broadcast replaces it with the service's
	 * goal height.
	 */
	double goalNum = 2000;
	/**
	 * Time passed to the pages through setTime. It is read from the service in refreshPages and
	 * from the AM_HOUR/AM_MIN extras, and reset to 0 in releaseResources.
	 */
	int hour = 0;
	int minute = 0;
	/**
	 * Selects which data refreshPages loads: 0, 1 or 2. It is -1 when the launch intent lacks
	 * AM_KIND, until initMeasurementState takes the service's value.
	 */
	int kind = 0;
	ViewPager pager = null;
	/**
	 * Advanced only by the top stem button in dispatchKeyEvent, wrapping within 0 to 2.
	 */
	int pageIndex = 0;
	MeasurementPagerAdapter pagerAdapter = null;
	/**
	 * Used in place of pagerAdapter when measurement did not start or the connection is reported
	 * lost.
	 */
	private PairingErrorPagerAdapter pairingErrorAdapter = null;
    /**
     * Non-null once a bind has been attempted; onResume checks it together with service to decide
     * whether to initialise or bind again.
     */
    private Intent serviceIntent = null;
	ActivityMeasurementService service = null;
	private ServiceConnection serviceConnection = null;
	private BroadcastReceiver receiver = null;
	/**
	 * Set by onEnterAmbient and onExitAmbient. handleMeasurementBroadcast reads this field, while
	 * handleSensorBroadcast calls isAmbient() instead.
	 */
	boolean isAmbient = false;
	Handler handler = new Handler();
	float altitude = 0.0F;
	float pressure = 0.0F;
	/**
	 * Parsed from the service's string value. The difference is recomputed only when this is
	 * non-zero; otherwise the old difference is kept. Example: pressure 1008.5 with 1010.0 ten
	 * minutes ago gives -1.5.
	 */
	float pressure10MinAgo = 0.0F;
	float pressureDifference = 0.0F;
	List pressureHistory;
	
	private ViewPager.OnPageChangeListener pageChangeListener; // Page Listener
	
	/**
	 * Gates the stem button: set to false in onCreate and true in onResume.
	 */
	private boolean isResumed = false;
	
	/**
	 * 測定サービスからの通知を処理する
	 */
	static void handleMeasurementBroadcast(MeasurementScreenActivity activity, Intent intent) {
		ActivityLogger.enter();
		// AM_IS_STOP takes priority over AM_IS_CLOSE. Only when neither is set is the intent
		// treated as a time and data update.
		boolean isStop = intent.getBooleanExtra("AM_IS_STOP", false);
		boolean isClose = intent.getBooleanExtra("AM_IS_CLOSE", false);
		ActivityLogger.debug("isStop:" + isStop + ", isClose:" + isClose);
		if (isStop) {
			activity.finish();
		} else if (isClose) {
			activity.openActivityMeasurement();
		} else {
			int oldMinute = activity.minute;
			activity.hour = intent.getIntExtra("AM_HOUR", 0);
			activity.minute = intent.getIntExtra("AM_MIN", 0);
			ActivityLogger.debug("mHour :" + activity.hour + ", mMin :" + activity.minute);
			// Compared against the minute held before the extras were read, so the adapter gets a
			// new time only when the minute changes.
			if (oldMinute != activity.minute) {
				activity.pagerAdapter.setTime(activity.hour, activity.minute);
			}
			// In ambient mode the latest values are pulled here, because handleSensorBroadcast
			// starts redraw threads only outside ambient.
			if (activity.isAmbient) {
				if (activity.kind == 0) {
					activity.altitude = activity.service.getLatestAltitude();
					ActivityLogger.debug("mCwdAlti: " + activity.altitude);
					activity.startAltitudeThread();
				} else if (1 == activity.kind) {
					activity.pressure = activity.service.getLatestPressure();
					activity.pressureHistory = activity.service.getPressureHistory();
					ActivityLogger.debug("pressure: " + activity.pressure);
					activity.startPressureThread();
				} else if (2 == activity.kind) {
					activity.pagerAdapter.refresh();
				}
			}
			// Called after every update broadcast, whether or not the activity is ambient. Stop
			// and close intents skip it.
			activity.service.acknowledgeUpdate();
		}
		ActivityLogger.exit();
	}
	
	/**
	 * inActivity通知を行う
     */
	private void notifyInActivity(boolean inActivity) {
		ActivityLogger.enterWith("inActivity:" + inActivity);
		if (service != null){
			ActivityLogger.enterWith("inActivity:" + inActivity + ", mIsMeasure:" + service.isMeasuring);
			// The flag goes to the wear service only for a running kind 2 measurement. If
			// getWearServiceOrBind returns null nothing is sent, and remote failures are only
			// logged.
			if ( service.isMeasuring && service.measurementKind == 2 ) {
				ISmartPlusWearService sW = service.getWearServiceOrBind();
				if (sW != null ){
					try {
						sW.setInActivity( inActivity );
					} catch (RemoteException e) {
						ActivityLogger.error(e.toString());
					}
				}
			}
			ActivityLogger.exit();
		}
		ActivityLogger.exit();
	}
	
	/**
	 * On an existing adapter, mode 0 resets it and mode 1 updates it for the current kind, and
	 * other modes do nothing. On first use the adapter is created and the mode is ignored.
	 */
	private void updatePairingErrorPage(int mode) {
		if (pairingErrorAdapter == null) {
			ActivityLogger.debug(">>>> --- mPairingErrorPagerAdapter is NULL!!!!! --- <<<<");
			pairingErrorAdapter = new PairingErrorPagerAdapter(this, kind);
			pairingErrorAdapter.listener = this;
		} else {
			ActivityLogger.debug(">>>> --- mPairingErrorPagerAdapter is NOT null!!!!! --- <<<<");
			if (mode == 0) {
				pairingErrorAdapter.reset(kind);
			} else if (mode == 1) {
				pairingErrorAdapter.update(kind);
			}
		}
	}
	
	/**
	 * SmartPlusサービスからの通知を処理する
	 */
	static void handleSmartPlusBroadcast(MeasurementScreenActivity activity, Intent intent) {
		ActivityLogger.enter();
		String smartPlusKey = intent.getStringExtra("ISmartPlusWearServiceKey");
		ActivityLogger.debug("smartPlusKey :" + smartPlusKey);
		switch (smartPlusKey) {
			case "CHANGE_PAIRING":
				{
					boolean isPaired = activity.service.isPaired();
					ActivityLogger.debug("MeasurementScreenActivity -> AM_CHANGE_PAIRING getPairingChanged():" + isPaired);
					// The pairing flag is pushed straight to the adapter only for kind 2. When
					// paired, showMeasurementPage rebuilds the pager and refreshPages reloads all
					// data.
					if (activity.kind == 2) {
						activity.pagerAdapter.setPaired(isPaired);
						activity.pagerAdapter.refresh();
					}
					if (isPaired) {
						activity.showMeasurementPage();
						activity.refreshPages();
					}
					break;
				}
			case "UNIT_STATUS":
				ActivityLogger.debug("AM_UNIT_STATUS");
				activity.pagerAdapter.unitSetting = activity.service.getUnitSetting();
				activity.pagerAdapter.refresh();
				break;
			case "MOVEMENT_INFO":
				ActivityLogger.debug("AM_MOVEMENT_INFO --- 2 ---");
				activity.pagerAdapter.movementInfo = activity.getMovementInfo();
				activity.pagerAdapter.refresh();
				activity.pagerAdapter.isGps = true;
				break;
			case "CHANGE_GOAL_HEIGHT":
				activity.goalNum = activity.service.getGoalHeight();
				activity.pagerAdapter.goalNum = activity.goalNum;
				// Passes the stored altitude with the new goal; no fresh reading is taken here.
				activity.pagerAdapter.altitude = activity.altitude;
				activity.pagerAdapter.setHeightDataValid(activity.service.isHeightDataValid());
				activity.pagerAdapter.refresh();
				break;
			case "CYCLING_GPS_OT":
				ActivityLogger.debug("AM_CYCLING_GPS_OFF_OUT_TIME ------");
				activity.pagerAdapter.isGps = false;
				activity.pagerAdapter.movementInfo = activity.getMovementInfo();
				activity.pagerAdapter.refresh();
				break;
			default:
				break;
		}
		ActivityLogger.exit();
	}
	
	private void sendSensorState(int sts) {
		ActivityLogger.enterWith("sts:" + sts);
			if (service != null){
				ActivityLogger.enterWith("sts:" + sts + ", mIsMeasure:" + service.isMeasuring);
				// Uses the same gating as notifyInActivity. refreshPages sends mode 1 and onStop
				// sends mode 0.
				if ( service.isMeasuring && service.measurementKind == 2 ) {
					ISmartPlusWearService sW = service.getWearServiceOrBind();
					if (sW != null ){
						try {
							sW.setMode( sts );
						} catch (RemoteException e) {
							ActivityLogger.error(e.toString());
						}
					}
				}
			ActivityLogger.exit();
			}
		ActivityLogger.exit();
	}
	
	/**
	 * CWDセンサーの値更新を処理する
	 */
	static void handleSensorBroadcast(MeasurementScreenActivity activity, Intent intent) {
		ActivityLogger.enter();
		String sensorTypeText = intent.getStringExtra("AM_CWD_SENSOR_TYPE_KEY");
		// A missing extra is parsed as 0 and matched against the CwdSensor type constants like any
		// other value.
		int cwdSensorType = Integer.parseInt(sensorTypeText == null ? "0" : sensorTypeText);
		ActivityLogger.debug("cwdSensorType :" + cwdSensorType);
		switch (cwdSensorType) {
			case CwdSensor.TYPE_PRESSURE:
				ActivityLogger.debug("TYPE_PRESSURE");
				// Outside ambient, getPressure supplies the value; the ambient path in
				// handleMeasurementBroadcast uses getLatestPressure instead.
				activity.pressure = activity.service.getPressure();
				activity.pressureHistory = activity.service.getPressureHistory();
				ActivityLogger.debug("mCwdPressure: " + activity.pressure);
				// The redraw thread is only started when isAmbient() returns false.
				if (!activity.isAmbient()) {
					activity.startPressureThread();
				}
				break;
			case CwdSensor.TYPE_HEIGHT:
				ActivityLogger.debug("TYPE_HEIGHT");
				activity.altitude = activity.service.getCwdAltitude();
				ActivityLogger.debug("mCwdAlti: " + activity.altitude);
				if (!activity.isAmbient()) {
					activity.startAltitudeThread();
				}
				break;
			default:
				break;
		}
		ActivityLogger.exit();
	}
	
	final void startAltitudeThread() {
		// Each call starts a new AltitudeTask thread on this activity; no earlier thread is
		// stopped or reused.
		Thread thread = new Thread(new AltitudeTask(this));
		thread.start();
	}
	
	final void startPressureThread() {
		// The difference is updated before the PressureTask thread starts. When the earlier
		// reading parses to 0, the previous difference stays.
		pressure10MinAgo = Float.parseFloat(service.getAirPressureAgo());
		ActivityLogger.debug("pressure 10 min Ago: " + pressure10MinAgo);
		if (pressure10MinAgo != 0) {
			pressureDifference = pressure - pressure10MinAgo;
		}
		ActivityLogger.debug("pressure difference: " + pressureDifference);
		Thread thread = new Thread(new PressureTask(this));
		thread.start();
	}
	
	private void setupPageListener() {
        ActivityLogger.enter();
	 	
	 	// Each call adds a new listener to the current pager. releaseResources removes only the
	 	// most recent one, held in this field.
	 	pageChangeListener = new MeasurementScreenPageListener(this);
	 	pager.addOnPageChangeListener(pageChangeListener);
	 	
        ActivityLogger.exit();
	}
	
	final void initMeasurementState() {
		ActivityLogger.enter();
		
		// Replaces the kind read from AM_KIND in onNewIntent with the service's value.
		kind = service.getMeasurementKind(); 
		// The result of startMeasurement, together with the lost-connection flag, decides which
		// pager is shown.
		boolean isMeasure = service.startMeasurement();
		boolean isPaired = service.isPaired();
		boolean isCyclingDisReconLimit = service.isConnectionLost;
		ActivityLogger.debug("mKind:" + kind + ", isMeasure:" + isMeasure +
				", isPaired:" + isPaired + ", isCyclingDisReconnectedLimit:" + isCyclingDisReconLimit);
		
		if (!isMeasure || isCyclingDisReconLimit) { // 過去に測定を開始していない、もしくは接続不可
			// 表示する画面を接続エラー画面へ
			ActivityLogger.enterWith("page :0");
			setContentView(R.layout.am_pairing_pager);
			final View pageView = findViewById(R.id.pairing_pager);
			if (pageView instanceof ViewPager) {
				pager = (ViewPager) pageView;

				updatePairingErrorPage(0);
				
				// ページの設定
				pager.setCurrentItem(0);
				
				// Adapter設定
				pager.setAdapter(pairingErrorAdapter);
			}
			setupPageListener(); // 画面のページ設定

			ActivityLogger.exit();
			ActivityLogger.debug(">>>>showing connection err page!!!!!<<<<");
		} else {
			// refreshPages needs pagerAdapter, which showMeasurementPage created when onNewIntent
			// ran.
			refreshPages(); // 画面設定
			ActivityLogger.debug(">>>>showing measurement page!!!!!<<<<");
		}
		
		//レシーバーセット
	    ActivityLogger.enter();
		// Covers the service's own and forwarded broadcasts, the close action, and clock events;
		// ACTION_TIME_TICK arrives once a minute.
		IntentFilter iF = new IntentFilter();
		iF.addAction( "com.dradania.cwd.swpartner.activitymeasurementservice" );
		iF.addAction( Intent.ACTION_TIME_TICK );
		iF.addAction( Intent.ACTION_TIME_CHANGED);
		iF.addAction( Intent.ACTION_TIMEZONE_CHANGED);
		iF.addAction( "com.dradania.cwd.swpartner.activitymeasurementservice.FORWARD");
		iF.addAction( "com.dradania.cwd.swpartner.activitymeasurement.AM_ACTION_CLOSE_MEASUREMENTSCREENACTIVITY" );
		
		// Registered only once. Later onResume calls reuse the receiver until releaseResources
		// unregisters it and clears the field.
		if (receiver == null) {
			receiver = new MeasurementScreenReceiver(this);
			registerReceiver( receiver , iF );
		}
 	    ActivityLogger.exit();
		ActivityLogger.exit();
	}
	
	final void showMeasurementPage() {
		ActivityLogger.enter();
		// setContentView replaces any earlier layout, so the pager reference must be read again
		// from the new view.
		setContentView(R.layout.am_pager);

		final View pageView = findViewById(R.id.pager);
		if (pageView instanceof ViewPager) {
			pager = (ViewPager) pageView;
			
	        // Created once and reattached to each new pager, so its data survives layout changes.
	        if ( pagerAdapter == null ){
	            ActivityLogger.debug( ">>>> --- mPagerAdapter is NULL!!!!! --- <<<<" +
	                    ", mKind:" + kind);
	            pagerAdapter = new MeasurementPagerAdapter ( this , kind );
	            pagerAdapter.listener = this;
	        }
	        pagerAdapter.setAmbient( isAmbient() );
			
			pager.setAdapter( pagerAdapter );
		    pager.setCurrentItem( 0 );
		}
		
		// ページリスナー設定する
		setupPageListener();

		ActivityLogger.exit();
		
	}
	
	/**
	 * ページ更新
	 */
	final void refreshPages(){
		ActivityLogger.enter();

		// Reports being inside the activity and sensor mode 1 before the data is reloaded; both
		// apply only to a running kind 2 measurement.
		notifyInActivity(false);
		sendSensorState(1);

		boolean isPaired = service.isPaired();
		pagerAdapter.setPaired( isPaired );
		pagerAdapter.unitSetting = service.getUnitSetting();

		// Hour and minute are read directly from the service's fields.
		ActivityMeasurementService hourSource = service;
		ActivityLogger.enter();
		ActivityLogger.exitWith("return :" + hourSource.hour);
		hour = hourSource.hour;
		ActivityMeasurementService minuteSource = service;
		ActivityLogger.enter();
		ActivityLogger.exitWith("return :" + minuteSource.minute);
		minute = minuteSource.minute;
		ActivityLogger.debug("mHour :" + hour + ", mMin :" + minute + ", mKind :" + kind);

		switch ( kind ){
            /************************Hykingの場合*****************************/
			case 0:
				goalNum = service.getGoalHeight();
				pagerAdapter.goalNum = goalNum;

                altitude = service.getCwdAltitude();
                ActivityLogger.debug("mGoalNum :" + goalNum + ", mCwdAlti :" + altitude);
                pagerAdapter.altitude = altitude;
                pagerAdapter.elevatingSpeed = service.getElevatingSpeed();

                boolean isValid = service.isHeightDataValid();
                pagerAdapter.setHeightDataValid( isValid );

                pagerAdapter.refresh();

				break;
            /************************気圧の場合*****************************/
			case 1:
				pressure = service.getPressure();
				pressure10MinAgo = Float.parseFloat(service.getAirPressureAgo());
				pressureHistory = service.getPressureHistory();
				if (pressure10MinAgo != 0) {
					pressureDifference = pressure - pressure10MinAgo;
				}
				ActivityLogger.debug("pressure 10 min Ago: " + pressure10MinAgo + ", pressure :" + pressure + ", difference :" + pressureDifference);
				pagerAdapter.pressure = pressure;
				pagerAdapter.pressure10MinAgo = pressure10MinAgo;
				pagerAdapter.pressureDifference = pressureDifference;
				pagerAdapter.pressureHistory = pressureHistory;
				pagerAdapter.refresh();

                break;
            /************************サイクリングの場合*****************************/
			case 2:
				MovementInfo mI = getMovementInfo();
				// Float.compare returns 1 for a value above zero and also for NaN, so heading
				// becomes NaN (no distance yet) only when neither field is positive or NaN.
				if (Float.compare(mI.heading, 0) != 1
						&& Float.compare(mI.speed, 0) != 1) {
					mI.heading = Float.NaN;
				}
				pagerAdapter.movementInfo = mI;
				boolean isgps = false;
				// GPS display is turned on only when the service's GPS setting equals 4.
				if (4 == service.getGpsSetting()) {
					isgps = true;
				}
				pagerAdapter.isGps = isgps;
				ActivityLogger.debug("Speed :" + mI.speed + ", Distance:" + mI.heading + ", isGps:" + isgps);
				break;

		}

		// The time is pushed after the kind-specific data, for every kind.
		pagerAdapter.setTime( hour , minute );
		ActivityLogger.exit();
	}

    /**
     * リソースの解放を行う
     */
    private void releaseResources() {
        ActivityLogger.enter();

        //レシーバー解除
        if (receiver != null) {
            // Each step checks and then clears its field, so running this from both onStop and
            // onDestroy does not unregister or unbind twice.
            this.unregisterReceiver( receiver );
            receiver = null;
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
            serviceIntent = null;
        }
		if (service != null) {
			service = null;
		}

        if ( pageChangeListener != null && pager != null ) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }

        // Zeroed so a later refresh starts from the service's time.
        hour = 0;
        minute = 0;

        ActivityLogger.exit();
    }
	
	/**
	 * Speed,　Distance情報の取得
	 */
	final MovementInfo getMovementInfo() {
		ActivityLogger.enter();

		MovementInfo mI = service.getMovementInfo();
		ActivityLogger.debug("SmartPlus mSpeedOfMove(M): " + mI.speed);
		ActivityLogger.debug("SmartPlus mDistanceOfMove(M): " + mI.heading);

		// Values that round to 0 or below, including NaN (Math.round gives 0), become 0. Speed is
		// multiplied by 3.6, so 5 becomes 18; distance is divided by 1000, so 2500 becomes 2.5.
		// The returned object's fields are overwritten in place.
		if (Math.round(mI.speed) > 0) {
			mI.speed = ((mI.speed * 60) * 60) / 1000;
		} else mI.speed = 0;
		if (Math.round(mI.heading) > 0) {
			mI.heading = mI.heading / 1000;
		} else mI.heading = 0;

		ActivityLogger.verbose("mSpeedOfMove(M): " + mI.speed);
		ActivityLogger.verbose("mDistanceOfMove(M): " + mI.heading);

		return mI;
	}
	
	/**
	 * ActiviytMeasurement の起動
	 * 
	 */
	final void openActivityMeasurement(){
		Intent intent = new Intent( this , ActivityMeasurement.class);
		// The start screen opens on the page that this preference keeps.
		getSharedPreferences( "am_prefs" , Context.MODE_PRIVATE ).edit()
				.putInt( "am_shared_start_key" , Math.max( kind , 0 ) ).apply();
		startActivity( intent );
		// Zero resources turn off the transition animation between the two screens.
		overridePendingTransition( 0 , 0 );

		ActivityLogger.exit();
	}

    /************下記、ライフサイクルメソッド*************************************/

    @Override
    protected void onStop() {
        ActivityLogger.enter();
		// Leaving and sensor mode 0 are reported first, because releaseResources clears service.
		notifyInActivity(true);
		sendSensorState(0);

        super.onStop();

        releaseResources();
        // The activity finishes whenever it stops, so the next launch goes through onCreate and
        // onNewIntent again.
        finish();
        ActivityLogger.exit();
    }
	
    @Override
    public void onDestroy() {
        ActivityLogger.enter();
        super.onDestroy();
        // Repeats the release; its null checks make a second run do nothing.
        releaseResources();
        ActivityLogger.exit();
    }
	
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ActivityLogger.enter();

        super.onConfigurationChanged(configuration);
        final String locale_ = configuration.locale.toString();
        ActivityLogger.debug("Locale :" + locale_);

        // pagerAdapter is used without a null check, so this relies on showMeasurementPage having
        // run.
        pagerAdapter.setTime( hour , minute );
        // Mode 1 updates the error page's texts; a missing adapter is created.
        updatePairingErrorPage(1);

		// The ambient state is applied again so the updated texts match the current display mode.
		if (isAmbient) {
			pagerAdapter.onEnterAmbient(kind);
		} else {
			pagerAdapter.onExitAmbient(kind);
		}
        pagerAdapter.setAmbient(isAmbient);

        ActivityLogger.exit();
    }
	
	@Override
	public boolean dispatchKeyEvent( KeyEvent event ){
		boolean result = false;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		
		if( action == KeyEvent.ACTION_DOWN ) {
			switch( keyCode ){
				case KeyEvent.KEYCODE_STEM_1://上ボタン
					// Auto-repeats are ignored, so holding the button advances only one page.
					if( event.getRepeatCount() != 0 ) break;
					if (isResumed) { // Resume状態の時のみ、動作を行う
						ActivityLogger.debug("top button pushed first!!!!!");
						ActivityLogger.enter();
					    ActivityLogger.debug("page :" + pageIndex);

						// 可視化されているのがアダプタがMeasurementPagerAdapterの時を判別
						if ( pager.getAdapter() instanceof MeasurementPagerAdapter){
							// Wraps past the last page: index 2 becomes 0.
							pageIndex = ( pageIndex+1 ) % 3; // 0 to 2
							pager.setCurrentItem( pageIndex );
						}
				    	ActivityLogger.exitWith("return :" + true);
						result = true;
					}
					break;
				default :
					// Other keys, and every non-down action, go to the default handling.
					result = super.dispatchKeyEvent( event );
					break;
			}
		}else{
			result = super.dispatchKeyEvent( event );
		}

		return result;
	}

    /**
     * AmbientModeに移行された場合
     */
    @Override
    public final void onEnterAmbient(final Bundle ambientDetails) {
		// Reported before super, so the wear service learns the state as ambient begins.
		notifyInActivity(true);
        super.onEnterAmbient(ambientDetails);
        ActivityLogger.enter();
        ActivityLogger.info("Enter Ambient");
        isAmbient = true;
        if (pagerAdapter != null) {
            pagerAdapter.setAmbient( isAmbient );
            // Entering ambient always jumps to page 0; exiting does not restore the earlier page.
            pager.setCurrentItem(0);
            pagerAdapter.setTime(hour, minute);

			pagerAdapter.onEnterAmbient(kind);
        }
        ActivityLogger.exit();
    }

    /**
     * AmbientModeから解除された場合
     */
    @Override
    public final void onExitAmbient(){
		notifyInActivity(false);
        super.onExitAmbient();
        ActivityLogger.enter();
        ActivityLogger.info("Exit Ambient");
        isAmbient = false;
        if (pagerAdapter != null) {
            pagerAdapter.setAmbient( isAmbient );
            pagerAdapter.setTime(hour, minute);

			pagerAdapter.onExitAmbient(kind);
        }
        ActivityLogger.exit();
    }
	
    @Override
    public final void onUpdateAmbient(){
        ActivityLogger.enter();
        super.onUpdateAmbient();
        ActivityLogger.exit();
    }

	/**
     * 測定を終了する
     */
	@Override
	public final void onMeasurementFinished(){
		ActivityLogger.enter();

		// Measurement is finished in the service when one is bound, and the start screen opens
		// either way.
		if( service != null ){
			service.finishMeasurement();
		}

		openActivityMeasurement();
	}
	
	@Override
	public final void onAdapterEvent( int event ){
		ActivityLogger.enter();

		// Only logs; the event value is not used.
		ActivityLogger.exit();
	}
	
	@Override
	public final void onAdapterNotify(){
		ActivityLogger.enter();

		ActivityLogger.exit();
	}
	
	@Override
	public final void onOpenRequested(){
		ActivityNavigator.open( this );
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		ActivityLogger.enter();

		isResumed = false; // Resume未実行状態に設定

		// Enables the ambient callbacks that this class overrides.
		setAmbientEnabled();

		// The launch intent goes through onNewIntent, so first starts and later intents share the
		// same kind parsing and pager setup.
		onNewIntent( getIntent() );

		ActivityLogger.exit();
	}

	@Override
	public void onNewIntent( Intent intent ){
		ActivityLogger.enter();
		super.onNewIntent(intent);
		
		// -1 when the extra is absent.
		kind = intent.getIntExtra("AM_KIND", -1);

		showMeasurementPage();

		ActivityLogger.exit();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		ActivityLogger.enter();

		//起動時チェック
		if ( serviceIntent != null ){
			if ( service != null ){
				initMeasurementState();
				isResumed = true;
				ActivityLogger.exit();
				return;
			}else{
				serviceIntent = null;
			}
		}

		//サービス接続
		if ( serviceIntent == null ){
			serviceIntent = new Intent( this, ActivityMeasurementService.class );
			serviceIntent.setPackage( getPackageName() );

			if ( serviceConnection == null ) {
                ActivityLogger.debug("mServiceConnection is null");
                serviceConnection = new MeasurementScreenConnection(this);
			    this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}

		isResumed = true;

		// Tells the start screen to close now that this screen is in front.
		ActivityNavigator.sendAction( this , "com.dradania.cwd.swpartner.activitymeasurement.AM_ACTION_CLOSE_ACTIVITYMEASUREMENT" );
		ActivityLogger.exit();
	}

}
