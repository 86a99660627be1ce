/*
 * Runs a background Android service that samples the device's pressure and step-counter sensors
 * and keeps minute-resolution logs of pressure, altitude and steps. It serves those logs, plus
 * sun, moon and fish-index calculations, to bound clients through an AIDL binder. Exact one-minute
 * and one-hour alarms and system broadcasts arrive at onReceiveIntent and drive the cycle: each
 * minute tick starts a pressure sampling session, launches the log and refresh tasks, and checks
 * whether the day has changed so the step count can be reset. Calibration and step offsets live in
 * static objects that the binder methods also read and write. They are saved to two file sets: the
 * s_-prefixed set on shutdown or destroy, and the plain set on calibration changes. onCreate reads
 * the s_ set first and falls back to the plain set.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.Service.GPSValue;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.ICwdSensorLogService;
import com.dradania.cwd.swpartner.cwdSensor.IHeight;
import com.dradania.cwd.swpartner.cwdSensor.IHeightLog;
import com.dradania.cwd.swpartner.cwdSensor.IPressure;
import com.dradania.cwd.swpartner.cwdSensor.IPressureLog;
import com.dradania.cwd.swpartner.cwdSensor.ISensorTime;
import com.dradania.cwd.swpartner.cwdSensor.IStepCounter;
import com.dradania.cwd.swpartner.cwdSensor.IStepLog;
import com.dradania.cwd.swpartner.cwdSensor.ISunlight;
import com.dradania.cwd.swpartner.cwdSensor.Sunlight;
import com.dradania.cwd.swpartner.cwdSensorLogService.astro.FishIndexCalc;
import com.dradania.cwd.swpartner.cwdSensorLogService.astro.MoonPhaseCalc;
import com.dradania.cwd.swpartner.cwdSensorLogService.astro.SunMoonCalc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

/**
 * onCreate must run before any binder call or broadcast, because fileStore, sensorManager,
 * alarmManager and powerManager are assigned only there and the binder methods and onReceiveIntent
 * use them without null checks.
 */
public class CwdSensorLogService extends Service
{
	final String tag = "CwdSensorLogService";

	final int defaultSensorCount = 5;
	private final float defaultHeight = 260.0f;
	/**
	 * Standard sea-level pressure in hPa, used as the altitude reference until a height
	 * calibration replaces it, and as the fallback in setHeightCorr when the formula cannot be
	 * applied.
	 */
	private final float defaultPressure = 1013.25f;
	/**
	 * Reference temperature in degrees Celsius; the altitude code converts it to kelvin by adding
	 * 273.15.
	 */
	private final float defaultTemperature = 15.0f;
	/**
	 * Latitude and longitude used by the sun and moon methods whenever getGpsTime returns 0 or
	 * less, meaning no usable location fix.
	 */
	private final double defaultLatitude = 35.65;
	private final double defaultLongitude = 139.7666667;
	private final float defaultCorrection = 0.0f;
	/**
	 * Zone used by getSunlight instead of the caller's zone when there is no location fix, so the
	 * default coordinates and the zone are used together.
	 */
	private final String defaultTimeZone = "Asia/Tokyo";
	private final int stepMaxLatency = 30000000; // 30s
	private final int stepSampleRate = 1000000; // 1s
	/**
	 * Base date for epochBaseMinutes; the month is 1-based here, and onCreate subtracts 1 for
	 * Calendar's 0-based months.
	 */
	private final int baseYear = 2015;
	private final int baseMonth = 9;
	private final int baseDay = 1;

	/**
	 * Computed in GMT in onCreate as minutes since the Unix epoch. When the current minute count
	 * is below it, onCreate logs a cold boot and keeps the stored step values, and
	 * resetStepIfNewDay does nothing.
	 */
	public static long epochBaseMinutes; // 2015/09/01を基点とする分

	/**
	 * Packed year/month/day key from the last minute tick; a different key on the next tick means
	 * the day has changed.
	 */
	private int lastDayKey; // 前回の日付キー
	/**
	 * Set by the shutdown broadcast; while it is true, calibration saves, the hour task and the
	 * max-height task are skipped.
	 */
	boolean stopped = false; // 停止フラグ
	boolean paused = false; // 一時停止フラグ
	boolean shutdown = false; // シャットダウンフラグ

    private SensorManager sensorManager;
    private AlarmManager alarmManager;
    private PowerManager powerManager;

    /**
     * pressureCorr is added to raw readings, pressureAt0m and temperatureAt0m are the reference
     * for altitude, maxHeight is the highest altitude seen, and location holds the last GPS fix.
     * Being static, it is shared by every instance and by the binder stub.
     */
    static CalibrationData calibration = new CalibrationData(); // センサ調整値
	/**
	 * Daily steps are derived as offsetRecord.value + raw counter − lastRecord.value: lastRecord
	 * holds the counter baseline for the current day, and offsetRecord carries steps across a
	 * reboot.
	 */
	static StepStorage stepStorage = new StepStorage(); // 歩数記録

	/**
	 * Maps a client name to its callback. Binder methods change it, and copyListeners takes a copy
	 * before anything iterates over it.
	 */
	static HashMap listeners = new HashMap<>(); // 登録リスナ
	/**
	 * Maps a client name to a HashMap whose keys are the sensor IDs the client registered, each
	 * with the value true.
	 */
	static HashMap sensorRegistrations = new HashMap<>(); // リスナ毎の登録センサID

	/**
	 * Holds the daily count computed by updateStepCount; resetStepIfNewDay sets its step to 0 in
	 * place at a day change.
	 */
	IStepCounter latestStep; // 最後に取得した歩数データ
	/**
	 * Holds the raw reading without pressureCorr, or -1 when invalid; currentPressure returns the
	 * corrected copy that clients see.
	 */
	IPressure latestPressure; // 最後に取得した気圧データ
	/**
	 * property 0 marks a valid altitude and -1 an invalid one, in which case altitude is also -1.
	 */
	IHeight latestHeight; // 最後に取得した高度データ

	/**
	 * While both snapshots are null, addPressureLog and fillStepLogGap skip gap filling, so
	 * minutes are interpolated only after the first snapshot has been taken.
	 */
	IPressure pressureSnapshot; // 気圧スナップショット
	IStepCounter stepSnapshot; // 歩数スナップショット
	/**
	 * Sent by notifyListener as the event data for TYPE_SUNLIGHT and TYPE_MOONAGE respectively.
	 */
	ISunlight sunlight; // 日照情報
	float lightLevel;

	/**
	 * Offset plus the raw counter value; at a day reset, resetStepIfNewDay subtracts the offset
	 * again.
	 */
	int stepCount; // 歩数
	boolean stepInfoLoaded; // 歩数系の調整情報が復元できた場合にtrue
	int stepResetDiff; // 歩数リセットした時の差分
	/**
	 * Allows only one sampling session at a time: startPressureSampling ignores requests while it
	 * is true, and resetSensors clears it.
	 */
	boolean pressureSampling; // 気圧取得中にtrue
	private PressureSampleTask pressureTask;
	private Timer pressureTimer; // 気圧取得タイマ
	boolean pressureTaskDone; // 気圧取得タスクの終了フラグ
	float lastPressureSample; // 前回取得した気圧
	int pressureSampleCount; // 気圧取得回数
	int pressureSampleIndex;
	/**
	 * The registration methods pass 1 for pressure and 2 for height, while onCreate and the minute
	 * tick pass 3.
	 */
	int pressureSampleLimit; // 気圧取得要求種別
	boolean pressureSampleDone; // 気圧取得完了フラグ
	boolean pressureWithHeight; // 気圧＋高度取得フラグ
	boolean pressureWithStep; // 気圧＋歩数取得フラグ
	/**
	 * Null when the session was started by onCreate or the minute tick instead of by a client
	 * registration.
	 */
	String pressureListenerName; // 気圧取得を要求したリスナー名
	Calendar pressureStartTime; // 気圧取得指示時間
	double lastAltitude;

    /**
     * Acquired with a timeout, so it releases itself even if no code releases it.
     */
    private PowerManager.WakeLock wakeLock; // スリープ中の処理用WakeLock
    /**
     * Kept so that cancelAlarms can cancel the same PendingIntents that were scheduled.
     */
    private PendingIntent minuteAlarmIntent; // 1分割込み起動用
    private PendingIntent hourAlarmIntent; // 1時間割込み起動用

    LogFileStore fileStore;
	ISmartPlusWearService wearService;

    /**
     * onCreate registers this registrar's receiver for the actions handled by onReceiveIntent; the
     * shutdown and destroy paths unregister it.
     */
    ReceiverRegistrar receiverRegistrar = new ReceiverRegistrarImpl(this, this);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * The index order (calibration, pressure, height, step) must match the order used by saveAll
	 * and onCreate, which address the files by position.
	 */
	String[] secureFileNames = {
			"s_sls_sensorInfo.dat",
			"s_sls_pressure.log",
			"s_sls_height.log",
			"s_sls_step.log"};
	String[] fileNames = {
			"sls_sensorInfo.dat",
			"sls_pressure.log",
			"sls_height.log",
			"sls_step.log"};
	/**
	 * Set to true by fetchGpsLocation when it has to start a bind, and reset to false in onCreate.
	 */
	boolean wearBinding = false; // wearServiceのバインド処理中にtrue

    // ========================================================================
    // 双方向通信サービス接続状態の変更イベントリスナ
	// ========================================================================
    ServiceConnection wearConnection = new WearServiceConnection(this);

	// ========================================================================
	// 気圧取得要求種別
	// ========================================================================
	private final int modeA = 1;
	/**
	 * The literal kinds 1 and 2 passed by the registration methods to startPressureSampling equal
	 * modeA and modeB.
	 */
	private final int modeB = 2;

    // ========================================================================
    // コンストラクタ
	// ========================================================================
	public CwdSensorLogService()
	{
		// The stub is built once per service instance, so onBind hands the same binder to every
		// client.
		binder = new ICwdSensorLogService.Stub() {
			@Override
			public boolean setPressureCorr(float value) {
				boolean ok = false;
				if(latestPressure != null && latestPressure.pressure > 0)
				{
					calibration.pressureCorr = value - latestPressure.pressure;
					if (shutdown == false && paused == false && stopped == false)
					{
						// The s_ file is deleted before the plain one is saved because onCreate
						// prefers the s_ file; a stale s_ copy would otherwise override this new
						// calibration on the next start.
						fileStore.delete(secureFileNames[0]);
						fileStore.saveCalibration(fileNames[0], calibration);
					}
					ok = true;
				}
				new LogRefreshTask(CwdSensorLogService.this, CwdSensor.TYPE_PRESSURE).start();
				return ok;
			}

			@Override
			public boolean setHeightCorr(float value1, float altitude) {
				Calendar now = Calendar.getInstance();
				latestHeight = new IHeight();

				if(latestPressure != null && latestPressure.pressure > 0)
				{
					float p0 = defaultPressure;
					Calendar nowTime = Calendar.getInstance();
					calibration.temperatureAt0m = defaultTemperature;
					double t = calibration.temperatureAt0m + 273.15;
					if(t != 0)
					{
						// Inverts the barometric formula p = p0·(1 − 0.0065·h/T)^5.25588 for p0.
						// For example, h = 100 m and T = 288.15 K give a factor of about 0.9882,
						// so a raw reading of 1000 hPa yields p0 ≈ 1011.9 hPa.
						double d = 1.0 - (double)altitude * 0.0065 / t;
						d = Math.pow(d, 5.25588);
						if(d != 0)
						{
							p0 = (float)((double)(latestPressure.pressure) / d);
						}
					}
					calibration.pressureAt0m = p0;
					latestHeight.property = 0;
					latestHeight.altitude = altitude;
					// The calibrated altitude can raise the stored maximum but never lower it;
					// resetMaxHeight is the only method here that lowers it.
					if(latestHeight.altitude > calibration.maxHeight)
					{
						calibration.maxHeight = latestHeight.altitude;
					}
					if (shutdown == false && paused == false && stopped == false)
					{
						fileStore.delete(secureFileNames[0]);
						fileStore.saveCalibration(fileNames[0], calibration);
					}
				}
				else
				{
					// With no valid raw reading, no calibration is saved and the result is marked
					// invalid, so getHeightValue returns null until a new reading arrives.
					latestHeight.property = -1;
					latestHeight.altitude = -1.0f;
				}
				// The timestamp is stamped even for an invalid result, so clients can see when the
				// calibration attempt was made.
				setTimeToMinute(latestHeight.time, now.getTimeInMillis(), now.getTimeZone().getID());
				new LogRefreshTask(CwdSensorLogService.this, CwdSensor.TYPE_HEIGHT).start();
				return latestHeight.property == 0;
			}

			@Override
			public float resetPressureCorrValue()
			{
				calibration.pressureCorr = 0;
				if (shutdown == false && paused == false && stopped == false)
				{
					fileStore.delete(secureFileNames[0]);
					fileStore.saveCalibration(fileNames[0], calibration);
				}
				new LogRefreshTask(CwdSensorLogService.this, CwdSensor.TYPE_PRESSURE).start();
				IPressure p = currentPressure();
				if(p != null)
				{
					return p.pressure;
				}
				return -1;
			}

			@Override
			public IHeight resetHeightCorrValue()
			{
				float p0 = defaultPressure;
				calibration.temperatureAt0m = defaultTemperature;
				calibration.pressureAt0m = p0;

				Calendar now = Calendar.getInstance();
				float pressure = -1;
				if(latestPressure != null) pressure = latestPressure.pressure;
				latestHeight = new IHeight();
				if(pressure > 0)
				{
					latestHeight.property = 0;
					AppLog.log(
							tag
							, "pressureAt0m=" + calibration.pressureAt0m
									+ "temperatureAt0m=" + calibration.temperatureAt0m);
					latestHeight.altitude = GraphBaseView.altitudeFromPressure(
							pressure
							, calibration.pressureAt0m
							, calibration.temperatureAt0m);
				}
				else
				{
					latestHeight.property = -1;
					latestHeight.altitude = -1.0f;
				}
				setTimeToMinute(latestHeight.time, now.getTimeInMillis(), now.getTimeZone().getID());
				if(latestHeight.altitude > calibration.maxHeight)
				{
					calibration.maxHeight = latestHeight.altitude;
				}

				if(latestPressure != null)
				{
					if (shutdown == false && paused == false && stopped == false)
					{
						fileStore.delete(secureFileNames[0]);
						fileStore.saveCalibration(fileNames[0], calibration);
					}
				}

				new LogRefreshTask(CwdSensorLogService.this, CwdSensor.TYPE_HEIGHT).start();
				return latestHeight;
			}

			@Override
			public float resetMaxHeight()
			{
				float mHeight = HeightLog.maxHeight();
				calibration.maxHeight = mHeight;

				AppLog.log(tag, "reset max=" + mHeight);

				// 停止中はスキップ
				if (stopped == false  && paused == false)
				{
					new MaxHeightTask(CwdSensorLogService.this).start();
				}
				return mHeight;
			}

			@Override
			public int getStepCounterValue() {
				int st = 0;
				if(latestStep != null)
				{
					st = latestStep.step;
				}
				AppLog.log(tag, "getStepCounterValue()=" + st);
				return st;
			}

			@Override
			public int[] getFishIndex(ISensorTime time) {
				double longitude = calibration.location.longitude;

				if (getGpsTime() <= 0)
				{
					longitude = defaultLongitude;
				}
				// 43,200,000 ms is 12 hours; both ends of the window are included, so the loop
				// runs 24 one-hour steps plus the start, which exactly fills the 25-element array.
				long t = time.timeMillis - 43200000;
				long to = time.timeMillis + 43200000;
				int index = 0;
				int oldDay = -1;
				float moonPhase = 0.0f;
				float[] mphase = new float[25];
				Calendar at = calendarAt(t, time.timeZone);
				while (t <= to)
				{
					at.setTimeInMillis(t);
					int day = at.get(Calendar.DAY_OF_MONTH);
					// The phase is recomputed only when the day of month changes in the requested
					// zone, so every hour of the same day carries the same phase.
					if(oldDay != day)
					{
						moonPhase = MoonPhaseCalc.phase(at);
					}
					mphase[index++] = moonPhase;
					t += 3600000;
					oldDay = day;
				}
				Calendar now = calendarAt(time.timeMillis, time.timeZone);
				float[] moonAngle = SunMoonCalc.compute(now, longitude);
				return FishIndexCalc.compute(mphase, moonAngle);
			}

			@Override
			public IHeightLog getHeightLog(int no)
			{
				return HeightLog.logAt(no, latestHeight);
			}

			@Override
			public IPressureLog getPressureLog(int no)
			{
				return GraphDataHolder.logAt(no, currentPressure());
			}

			@Override
			public float getPressureValue()
			{
				float pressureValue = -1;
				IPressure pressure = null;

				pressure = currentPressure();
				if (pressure != null)
				{
					pressureValue = pressure.pressure;
				}
				AppLog.log(tag, "getPressureValue()=" + pressureValue);
				return pressureValue;
			}

			@Override
			public float[] getMoonAngle(ISensorTime time)
			{
				double longitude = calibration.location.longitude;
				long gpsTime = getGpsTime();
				if (gpsTime <= 0)
				{
					longitude = defaultLongitude;
				}
				Calendar calTime = calendarAt(time.timeMillis, time.timeZone);
				return SunMoonCalc.compute(calTime, longitude);
			}

			@Override
			public ISensorTime getGPSdataTime()
			{
				long gpsTime = getGpsTime();
				ISensorTime iSensorTime = null;
				if (gpsTime > 0)
				{
					iSensorTime = new ISensorTime();
					setTimeToMinute(iSensorTime, gpsTime, Calendar.getInstance().getTimeZone().getID());
				}
				return iSensorTime;
			}

			@Override
			public IHeight getHeightValue()
			{
				IHeight iHeight = null;
				if (latestHeight != null && latestHeight.property >= 0)
				{
					AppLog.log(tag, "getHeightValue()=" + latestHeight.altitude);
					iHeight = latestHeight;
				}
				return iHeight;
			}

			@Override
			public float getMaxHeight()
			{
				AppLog.log(tag, "getMaxHeight()=" + calibration.maxHeight);
				return calibration.maxHeight;
			}

			@Override
			public ISensorTime getMoonAngle2Time(ISensorTime time, float angle)
			{
				double longitude = calibration.location.longitude;
				if(getGpsTime() <= 0)
				{
					longitude = defaultLongitude;
				}
				ISensorTime iSensorTime = new ISensorTime();
				Calendar iSensorTimeCalendar;
				Calendar calTime = calendarAt(time.timeMillis, time.timeZone);
				int refday = calTime.get(Calendar.DAY_OF_MONTH);
				int refhour = calTime.get(Calendar.HOUR_OF_DAY);
				Calendar calTime1 = (Calendar) calTime.clone();
				calTime1.set(Calendar.HOUR_OF_DAY, 0);
				calTime1.set(Calendar.MINUTE, 0);
				calTime1.set(Calendar.SECOND, 0);
				iSensorTimeCalendar = (Calendar) calTime1.clone();

				int y = calTime1.get(Calendar.YEAR);
				int m = calTime1.get(Calendar.MONTH) + 1;
				int d = calTime1.get(Calendar.DATE);
				double jd = SunMoonCalc.julianDay(calTime1);

				// 月角度が指定値になる時刻を反復推定
				double estimate_diff = 0.0D;
				// Starts above the 0.1-degree convergence threshold so the loop body runs at least
				// once.
				double estimate_moveMin = 1.1D;
				byte count = 0;
				byte time_H = 0;
				byte time_M = 0;
				double est_angle = 0.0D;
				while (estimate_moveMin > 0.1)
				{
					// The first pass only evaluates the angle at midnight; from the second pass
					// on, the estimate moves from the previous time by the remaining error.
					if (count == 0)
					{
						est_angle = SunMoonCalc.moonAngle(y, m, d, 0, 0, jd, longitude);
					}
					else
					{
						Calendar estiCalendar = (Calendar) calTime1.clone();
						estiCalendar.set(Calendar.HOUR_OF_DAY, (int) time_H);
						estiCalendar.set(Calendar.MINUTE, (int) time_M);
						// Converts the angle error to hours at 15 degrees per hour and wraps
						// negative values forward by a day. For example, a target of 90 with an
						// estimate of 30 gives +4 h, while a target of 30 with an estimate of 90
						// gives −4, which becomes 20 h ahead.
						float diff = (angle - (float) est_angle) / 15.0f;
						if (diff < 0.0f)
							diff = 24.0f + diff;
						double h_d = Math.floor(diff);
						double m_d = Math.round((diff - (float) h_d) * 60.0f);
						estiCalendar.add(Calendar.HOUR_OF_DAY, (int) h_d);
						estiCalendar.add(Calendar.MINUTE, (int) m_d);
						double[] nextTime = new double[2];
						// Only the hour and minute are read back, so an estimate that runs past
						// midnight wraps onto the same day's clock, and the day itself changes
						// only through calTime1.
						nextTime[0] = (double) estiCalendar.get(Calendar.HOUR_OF_DAY);
						nextTime[1] = (double) estiCalendar.get(Calendar.MINUTE);
						time_H = (byte) nextTime[0];
						time_M = (byte) nextTime[1];
						est_angle = SunMoonCalc.moonAngle(y, m, d, time_H, time_M, jd, longitude);
					}
					estimate_diff = angle - est_angle;
					// Wraps the error into −180..180 so the shortest way round counts; for
					// example, target 350 and estimate 10 give 340, which becomes −20.
					if (estimate_diff < -180)
					{
						estimate_diff = 360 + estimate_diff;
					}
					else if (estimate_diff > 180)
					{
						estimate_diff = -360 + estimate_diff;
					}
					estimate_moveMin = Math.abs(estimate_diff);
					count++;
					String info = "ニュートンカウンタ:" + count + "predict_error" + estimate_moveMin + ",thresh_calc_nextday:12";
					// At the sixth pass, an error under 1 degree is accepted as converged;
					// otherwise the day moves toward the neighbouring day nearest the reference
					// hour, and the search continues there.
					if (count == 6)
					{
						if (estimate_moveMin < 1)
						{
							estimate_moveMin = 0;
						}
						else
						{
							int subDay = (refhour < 6) ? -1 : 1;
							calTime1.add(Calendar.DAY_OF_MONTH, subDay);
							iSensorTimeCalendar = (Calendar) calTime1.clone();

							y = calTime1.get(Calendar.YEAR);
							m = calTime1.get(Calendar.MONTH) + 1;
							d = calTime1.get(Calendar.DATE);
							jd = SunMoonCalc.julianDay(calTime1);
						}
					}
					else if (count == 12)
					{
						estimate_moveMin = 0;
					}

					// 収束時、前後の時刻が日をまたぐ場合は日付を補正して再計算
					if (estimate_moveMin <= 0.1 && d == refday)
					{
						Calendar compDate1 = (Calendar) calTime1.clone();
						byte[] eventTime = SunMoonCalc.eventTime(calTime1, time_H, time_M);
						compDate1.set(Calendar.HOUR_OF_DAY, eventTime[0]);
						compDate1.set(Calendar.MINUTE, eventTime[1]);
						// The window is 90 minutes for angles 0 and 180 and 60 minutes otherwise;
						// before the reference time, a crossing matters only when the reference
						// hour is 6 or later, and after it only when the reference hour is before
						// 6.
						int dif_min = angle == 0.0f || angle == 180.0f ? -90 : -60;
						Calendar compDate2 = (Calendar) compDate1.clone();
						compDate2.add(Calendar.MINUTE, dif_min);
						boolean shiftDay = false;
						int dayAdd = 0;
						if (compDate2.get(Calendar.DATE) != refday && refhour >= 6)
						{
							shiftDay = true;
							dayAdd = 1;
						}
						dif_min = angle == 0.0f || angle == 180.0f ? 90 : 60;
						compDate2 = (Calendar) compDate1.clone();
						compDate2.add(Calendar.MINUTE, dif_min);
						if (compDate2.get(Calendar.DATE) != refday && refhour < 6)
						{
							shiftDay = true;
							dayAdd = -1;
						}
						// Setting count back to 6 skips the sixth-pass check on the new day and
						// leaves six more passes before the twelfth-pass cut-off.
						if (shiftDay)
						{
							calTime1.add(Calendar.DAY_OF_MONTH, dayAdd);
							iSensorTimeCalendar = (Calendar) calTime1.clone();

							y = calTime1.get(Calendar.YEAR);
							m = calTime1.get(Calendar.MONTH) + 1;
							d = calTime1.get(Calendar.DATE);
							jd = SunMoonCalc.julianDay(calTime1);
							count = 6;
							estimate_moveMin = 1.1D;
						}
					}
				}

				// eventTime turns the final estimate into the returned hour and minute, while the
				// date comes from iSensorTimeCalendar, which follows every day shift made above.
				byte[] t = SunMoonCalc.eventTime(calTime1, time_H, time_M);
				iSensorTimeCalendar.set(Calendar.HOUR_OF_DAY, t[0]);
				iSensorTimeCalendar.set(Calendar.MINUTE, t[1]);
				iSensorTimeCalendar.set(Calendar.SECOND, 0);
				iSensorTime.timeMillis = iSensorTimeCalendar.getTimeInMillis();
				iSensorTime.timeZone = iSensorTimeCalendar.getTimeZone().getID();
				return iSensorTime;
			}

			@Override
			public IStepLog getStepLog(int no)
			{
				return DataStore.logAt(no, latestStep);
			}

			@Override
			public int getStepResetDiff()
			{
				AppLog.log(tag, "getStepResetDiff()=" + stepResetDiff);
				return stepResetDiff;
			}

			@Override
			public int getStepCorrValue()
			{
				// Gives the counter baseline minus the carried offset; for example, last 5000 and
				// offset 1200 return 3800.
				return (stepStorage.lastRecord.value - stepStorage.offsetRecord.value);
			}

			@Override
			public ISunlight getSunlight(ISensorTime time)
			{
				double latitude = calibration.location.latitude;
				double longitude = calibration.location.longitude;
				float altitude = (float) calibration.location.altitude;
				Calendar calendar = null;
				long gpsTime = getGpsTime();
				if (gpsTime <= 0)
				{
					latitude = defaultLatitude;
					longitude = defaultLongitude;
					altitude = 0;
					calendar = calendarAt(time.timeMillis, defaultTimeZone);
				}
				else
				{
					calendar = calendarAt(time.timeMillis, time.timeZone);
				}
				Sunlight sunlightInfo = GraphBaseView.sunlight(latitude, longitude, altitude, calendar);
				ISunlight iSunlight = new ISunlight();

				copySunlight(iSunlight, sunlightInfo);
 
				return iSunlight;
			}

			@Override
			public void registerListener(String from_name, ICwdSensorEventListener listener, int sensorId)
			{
				int[] sensors = new int[1];
				sensors[0] = sensorId;
				if (listeners.containsKey(from_name) == false)
				{
					listeners.put(from_name, listener);
					AppLog.log(tag, "regist listner=" + from_name);
				}
				if (sensorRegistrations.containsKey(from_name))
				{
					putSensorIds((HashMap) (sensorRegistrations.get(from_name)), sensors);
				}
				else
				{
					HashMap regData = new HashMap();
					putSensorIds(regData, sensors);
					sensorRegistrations.put(from_name, regData);
				}
				AppLog.log(tag, "regist sensorId=" + sensorId);
				switch (sensorId)
				{
				case CwdSensor.TYPE_PRESSURE:
					// Kind 1 asks only for pressure; this sampling call is ignored if another
					// session is already running.
					if (latestPressure != null)
					{
						LogRefreshTask task = new LogRefreshTask(CwdSensorLogService.this, from_name, CwdSensor.TYPE_PRESSURE);
						task.start();
					}
					else
					{
						startPressureSampling(from_name, 1, true, false, Calendar.getInstance());
					}
					break;
				case CwdSensor.TYPE_HEIGHT:
					if (latestHeight != null)
					{
						LogRefreshTask task = new LogRefreshTask(CwdSensorLogService.this, from_name, CwdSensor.TYPE_HEIGHT);
						task.start();
					}
					else
					{
						startPressureSampling(from_name, 2, true, false, Calendar.getInstance());
					}
					break;
				case CwdSensor.TYPE_SUNLIGHT:
					// Sunlight and moon data are produced by separate day and hour tasks for this
					// client rather than by a refresh.
					DayLogTask dayLogTask = new DayLogTask(CwdSensorLogService.this, from_name, Calendar.getInstance());
					dayLogTask.start();
					break;
				case CwdSensor.TYPE_MOONAGE:
					HourLogTask hourLogTask = new HourLogTask(CwdSensorLogService.this, from_name);
					hourLogTask.start();
					break;
				case CwdSensor.TYPE_STEP_COUNTER:
					LogRefreshTask refreshTask = new LogRefreshTask(CwdSensorLogService.this, from_name, CwdSensor.TYPE_STEP_COUNTER);
					refreshTask.start();
					break;
				default:
					break;
				}
			}

			@Override
			public void registerListeners(String from_name, ICwdSensorEventListener listener, int[] sensorIds)
			{
				int i;
				if (listeners.containsKey(from_name) == false)
				{
					listeners.put(from_name, listener);
					AppLog.log(tag, "regist listner=" + from_name);
				}
				if (sensorRegistrations.containsKey(from_name))
				{
					putSensorIds((HashMap) (sensorRegistrations.get(from_name)), sensorIds);
				}
				else
				{
					HashMap regData = new HashMap();
					putSensorIds(regData, sensorIds);
					sensorRegistrations.put(from_name, regData);
				}
				for (i = 0; i < sensorIds.length; i++)
				{
					int sensorKind = sensorIds[i];
					AppLog.log(tag, "regist sensorId=" + sensorKind);
					switch (sensorKind)
					{
					case CwdSensor.TYPE_PRESSURE:
						if (latestPressure != null)
						{
							LogRefreshTask task = new LogRefreshTask(CwdSensorLogService.this, from_name, CwdSensor.TYPE_PRESSURE);
							task.start();
						}
						else
						{
							startPressureSampling(from_name, 1, true, false, Calendar.getInstance());
						}
						break;
					case CwdSensor.TYPE_HEIGHT:
						if (latestHeight != null)
						{
							LogRefreshTask task = new LogRefreshTask(CwdSensorLogService.this, from_name, CwdSensor.TYPE_HEIGHT);
							task.start();
						}
						else
						{
							startPressureSampling(from_name, 2, true, false, Calendar.getInstance());
						}
						break;
					case CwdSensor.TYPE_SUNLIGHT:
						DayLogTask dayLogTask = new DayLogTask(CwdSensorLogService.this, from_name, Calendar.getInstance());
						dayLogTask.start();
						break;
					case CwdSensor.TYPE_MOONAGE:
						HourLogTask hourLogTask = new HourLogTask(CwdSensorLogService.this, from_name);
						hourLogTask.start();
						break;
					case CwdSensor.TYPE_STEP_COUNTER:
						LogRefreshTask refreshTask = new LogRefreshTask(CwdSensorLogService.this, from_name, CwdSensor.TYPE_STEP_COUNTER);
						refreshTask.start();
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void unregisterListener(String from_name, ICwdSensorEventListener listener)
			{
				int i;
				int[] sensors = null;
				if (sensorRegistrations.containsKey(from_name))
				{
					AppLog.log(tag, "unregist listner=" + from_name);
					HashMap regData = (HashMap) (sensorRegistrations.get(from_name));
					if(sensors != null)
					{
						for(i=0;i<sensors.length;i++)
						{
							if(regData.containsKey(sensors[i]))
							{
								AppLog.log(tag, "unregist sensorId=" + sensors[i]);
								regData.remove(sensors[i]);
							}
						}
					}
					if (sensors == null || regData.isEmpty() == true)
					{
						listeners.remove(from_name);
						sensorRegistrations.remove(from_name);
					}
				}
			}

			@Override
			public void unregisterListenerSensor(String from_name, ICwdSensorEventListener listener, int sensorId)
			{
				int i;
				int[] sensors = new int[1];
				sensors[0] = sensorId;
				if (sensorRegistrations.containsKey(from_name))
				{
					AppLog.log(tag, "unregist listner=" + from_name);
					HashMap regData = (HashMap) (sensorRegistrations.get(from_name));
					if(sensors != null)
					{
						for(i=0;i<sensors.length;i++)
						{
							if(regData.containsKey(sensors[i]))
							{
								AppLog.log(tag, "unregist sensorId=" + sensors[i]);
								regData.remove(sensors[i]);
							}
						}
					}
					if (sensors == null || regData.isEmpty() == true)
					{
						listeners.remove(from_name);
						sensorRegistrations.remove(from_name);
					}
				}
			}

			@Override
			public void unregisterListeners(String from_name, ICwdSensorEventListener listener, int[] sensorIds)
			{
				int i;
				if (sensorRegistrations.containsKey(from_name))
				{
					AppLog.log(tag, "unregist listner=" + from_name);
					HashMap regData = (HashMap) (sensorRegistrations.get(from_name));
					if(sensorIds != null)
					{
						for(i=0;i<sensorIds.length;i++)
						{
							if(regData.containsKey(sensorIds[i]))
							{
								AppLog.log(tag, "unregist sensorId=" + sensorIds[i]);
								regData.remove(sensorIds[i]);
							}
						}
					}
					if (sensorIds == null || regData.isEmpty() == true)
					{
						listeners.remove(from_name);
						sensorRegistrations.remove(from_name);
					}
				}
			}
		};
	}

	// ========================================================================
	// 一時ファイル(s_)を削除して通常ファイルへ保存
	// ========================================================================
	void saveToNormalFiles()
	{
		int i;
		for (i = 0; i < secureFileNames.length; i++)
		{
			fileStore.delete(secureFileNames[i]);
		}
		saveAll(fileNames);
	}

	static void traceLog()
	{
	}

	// ========================================================================
	// 最新気圧値を設定
	// ========================================================================
	void setLatestPressure(float pressure, long time, String timeZone)
	{
		latestPressure = new IPressure();
		if (pressure < 0)
		{
			latestPressure.pressure = -1.0f;
		}
		else
		{
			latestPressure.pressure = pressure;
		}
		setTimeToMinute(latestPressure.time, time, timeZone);
	}

	// ========================================================================
	// 歩数センサ値から歩数を更新
	// ========================================================================
	void updateStepCount(int sensorValue)
	{
		Calendar now = Calendar.getInstance();
		stepCount = stepStorage.offsetRecord.value + sensorValue;
		latestStep = new IStepCounter();
		latestStep.step = stepCount - stepStorage.lastRecord.value;
		// With no restored step storage, the first reading becomes the baseline, so the day starts
		// at 0 and the new baseline is written to the s_ file.
		if (stepInfoLoaded == false)
		{
			long nowMillis = now.getTimeInMillis() / 60000L * 60000L;
			latestStep.step = 0;
			stepStorage.lastRecord.value = sensorValue;
			stepStorage.lastRecord.time = nowMillis;
			stepStorage.offsetRecord.value = 0;
			stepStorage.offsetRecord.time = nowMillis;
			fileStore.saveStepStorage("s_sls_sensorStepInfo.dat", stepStorage);
			stepInfoLoaded = true;
		}
		else if (latestStep.step < 0)
		{
			latestStep.step = stepCount;
			stepStorage.lastRecord.value = 0;
			stepStorage.lastRecord.time = now.getTimeInMillis() / 60000L;
			stepStorage.lastRecord.time *= 60000L;
			fileStore.saveStepStorage("s_sls_sensorStepInfo.dat", stepStorage);
		}
		setTimeToMinute(latestStep.time, now.getTimeInMillis(), now.getTimeZone().getID());
		AppLog.log(tag, "now=" + latestStep.step + " offset=" + stepStorage.offsetRecord.value + " last=" + stepStorage.lastRecord.value);
	}

	// ========================================================================
	// 受信インテントの処理
	// ========================================================================
	void onReceiveIntent(Intent intent)
	{
		String action = intent.getAction();
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(now.getTimeInMillis() / 60000L * 60000L);
		if (action.equals("android.intent.action.ACTION_SHUTDOWN"))
		{
			resetSensors();
			stopStepCounter();
			cancelAlarms();
			receiverRegistrar.unregister();
			unbindService(wearConnection);
			AppLog.log(tag, "SHUTDOWN");
			stopped = true;
			if (paused == false && shutdown == false)
			{
				Calendar current = Calendar.getInstance();
				// The current count becomes the offset, so after a reboot, when the step counter
				// starts again from 0, updateStepCount adds it back and the daily total continues.
				stepStorage.offsetRecord.value = stepCount;
				stepStorage.offsetRecord.time = current.getTimeInMillis() / 60000L;
				stepStorage.offsetRecord.time *= 60000L;
				fileStore.saveStepStorage("s_sls_sensorStepInfo.dat", stepStorage);
				saveAll(secureFileNames);
			}
		}
		else if (action.equals("android.intent.action.BOOT_COMPLETED"))
		{
			AppLog.log(tag, "BOOT_COMPLETED");
			startStepCounter();
		}
		else if (action.equals("com.dradania.cwd.swpartner.Service.ISmartplusWearService"))
		{
			// Only the location extra value starts a location update; other values of that extra
			// are ignored.
			if ("LATITUDE_LONGITUDE".equals(intent.getStringExtra("ISmartPlusWearServiceKey")))
			{
				AppLog.log(tag, "SmartPlusAction LATITUDE_LONGITUDE");
				new LocationUpdateTask(this, now).start();
			}
		}
		else if (action.equals("com.dradania.cwd.swpartner.cwdSensorLogService.action.hour_alarm"))
		{
			AppLog.log(tag, "alarm(one hour):" + now.getTime());
			// Exact alarms fire once, so each handler schedules the next alarm before doing its
			// work, which keeps the chain alive even if the work fails.
			scheduleHourAlarm();
			if (stopped == false && shutdown == false)
			{
				new HourAlarmTask(this).start();
			}
		}
		else if (action.equals("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm"))
		{
			AppLog.log(tag, "alarm(one minutes):" + now.getTime());
			scheduleMinuteAlarm();
			onMinuteTick(now);
		}
		else if (action.equals("android.intent.action.TIME_SET"))
		{
			AppLog.log(tag, "ACTION_TIME_CHANGED");
			// After a clock change, both alarms are rescheduled because their next boundaries were
			// computed from the old clock; a tick is then run at once.
			scheduleMinuteAlarm();
			scheduleHourAlarm();
			onMinuteTick(now);
		}
		else if (action.equals("android.intent.action.TIMEZONE_CHANGED"))
		{
			AppLog.log(tag, "ACTION_TIMEZONE_CHANGED");
			// A zone change can move the local date, so the day reset is checked and the step,
			// hour and day data are refreshed.
			resetStepIfNewDay(Calendar.getInstance());
			new LogRefreshTask(this, CwdSensor.TYPE_STEP_COUNTER).start();
			new HourLogTask(this).start();
			new DayLogTask(this, now).start();
		}
	}

	// ========================================================================
	// 高度ログへ追加
	// ========================================================================
	void addHeightLog(IHeight height)
	{
		AppLog.log(tag, "set Log height=" + latestHeight.altitude + " maxHeight=" + calibration.maxHeight);
		if (HeightLog.canAppend(height.time.timeMillis))
		{
			HeightLog.store.add(height);
		}
	}

	// ========================================================================
	// 気圧ログへ追加(欠落分は直前値から補間)
	// ========================================================================
	void addPressureLog(IPressure pressure)
	{
		IPressure corrected = new IPressure();
		corrected.pressure = pressure.pressure;
		corrected.time.timeMillis = pressure.time.timeMillis;
		corrected.time.timeZone = pressure.time.timeZone;
		if (corrected.pressure > 0)
		{
			// Only valid readings are corrected; if the correction would push a value below zero,
			// it is stored as -1 instead.
			corrected.pressure += calibration.pressureCorr;
			if (corrected.pressure < 0)
			{
				corrected.pressure = -1.0f;
			}
		}
		IPressure lastPressure = GraphDataHolder.latest();
		IHeight lastHeight = HeightLog.latest();
		if (pressureSnapshot != null && lastPressure != null)
		{
			long diffMinutes = corrected.time.timeMillis / 60000L - lastPressure.time.timeMillis / 60000L;
			// A one-minute step is normal and needs no filling, and gaps of 30 minutes or more are
			// left as they are.
			if (diffMinutes >= 2 && diffMinutes < 30)
			{
				AppLog.log(tag, "chkDoze : " + diffMinutes + "(diffMinutes)");
				if (corrected.pressure < 0)
				{
					lastPressure.pressure = -1.0f;
				}
				// When either end is invalid, the slope is 0 and the filled values stay at the
				// previous value, which is then -1.
				double slope = lastPressure.pressure > 0 ? ((double) corrected.pressure - lastPressure.pressure) / diffMinutes : 0.0;
				float value = lastPressure.pressure;
				while (--diffMinutes > 0)
				{
					value += (float) slope;
					IPressure filled = new IPressure();
					filled.pressure = value;
					filled.time.timeMillis = lastPressure.time.timeMillis + 60000L;
					filled.time.timeZone = lastPressure.time.timeZone;
					GraphDataHolder.store.add(filled);
					if (lastHeight != null)
					{
						// The correction is removed again before computing altitude, because the
						// altitude reference was calibrated against raw readings.
						float raw = -1.0f;
						if (value > 0)
						{
							raw = value - calibration.pressureCorr;
						}
						IHeight filledHeight = new IHeight();
						if (raw > 0)
						{
							filledHeight.property = 0;
							filledHeight.altitude = GraphBaseView.altitudeFromPressure(raw, calibration.pressureAt0m, calibration.temperatureAt0m);
						}
						else
						{
							filledHeight.property = -1;
							filledHeight.altitude = -1.0f;
						}
						filledHeight.time.timeMillis = lastHeight.time.timeMillis + 60000L;
						filledHeight.time.timeZone = lastHeight.time.timeZone;
						HeightLog.store.add(filledHeight);
						lastHeight = filledHeight;
					}
					lastPressure = filled;
				}
			}
		}
		AppLog.log(tag, "set Log pressure =" + corrected.pressure + " corr=" + calibration.pressureCorr);
		// The new entry is still subject to canAppend, so filled entries can be stored even when
		// the reading itself is rejected.
		if (GraphDataHolder.canAppend(corrected.time.timeMillis))
		{
			GraphDataHolder.store.add(corrected);
		}
	}

	// ========================================================================
	// 歩数ログの欠落分を補完
	// ========================================================================
	void fillStepLogGap(IStepCounter step)
	{
		IStepCounter lastStep = DataStore.latest();
		if (stepSnapshot != null && lastStep != null)
		{
			long nowMinutes = step.time.timeMillis / 60000L;
			long lastMinutes = lastStep.time.timeMillis / 60000L;
			long diffMinutes = nowMinutes - lastMinutes;
			if (diffMinutes >= 2 && diffMinutes < 30)
			{
				AppLog.log(tag, "chkDozeStep : " + diffMinutes + "(diffMinutes)");
				long dayStart = 0;
				long nowMillis = nowMinutes * 60000L;
				long lastMillis = lastMinutes * 60000L;
				if (latestStep != null && stepSnapshot != null)
				{
					Calendar nowCal = Calendar.getInstance();
					nowCal.setTimeInMillis(nowMillis);
					int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
					Calendar lastCal = Calendar.getInstance();
					lastCal.setTimeInMillis(lastMillis);
					int lastHour = lastCal.get(Calendar.HOUR_OF_DAY);
					// 0時をまたいだ場合はその時刻以前を前回歩数で補完
					if (nowHour == 0 && lastHour != 0)
					{
						nowCal.set(Calendar.MINUTE, 0);
						nowCal.set(Calendar.SECOND, 0);
						dayStart = nowCal.getTimeInMillis();
					}
				}
				while (--diffMinutes > 0)
				{
					IStepCounter filled = new IStepCounter();
					long filledTime = lastStep.time.timeMillis + 60000L;
					// Example: last entry at 23:57 and now 00:01 gives three filled minutes; 23:58
					// and 23:59 take the last count, while 00:00, which is not earlier than
					// dayStart, takes the new count.
					if (dayStart > filledTime)
					{
						filled.step = lastStep.step;
					}
					else
					{
						filled.step = step.step;
					}
					filled.time.timeMillis = filledTime;
					filled.time.timeZone = lastStep.time.timeZone;
					DataStore.store.add(filled);
					lastStep = filled;
				}
			}
		}
	}

	// ========================================================================
	// リスナへセンサ値を通知
	// ========================================================================
	void notifyListener(String name, ICwdSensorEventListener listener, int sensorID) throws RemoteException
	{
		Object data = null;
		CwdSensorEvent event = new CwdSensorEvent();
		event.sensorID = sensorID;
		switch (sensorID)
		{
		case CwdSensor.TYPE_PRESSURE:
			data = currentPressure();
			break;
		case CwdSensor.TYPE_HEIGHT:
			// An invalid altitude is sent as null data, the same as when no altitude exists at
			// all.
			if (latestHeight == null || latestHeight.property >= 0)
			{
				data = latestHeight;
			}
			break;
		case CwdSensor.TYPE_SUNLIGHT:
			data = sunlight;
			break;
		case CwdSensor.TYPE_MOONAGE:
			data = lightLevel;
			break;
		case CwdSensor.TYPE_STEP_COUNTER:
			data = latestStep;
			break;
		default:
			break;
		}
		event.sensorData = data;
		AppLog.log(tag, "Callback start Listener=" + name + " sensorId=" + sensorID);
		listener.onSensorLogServiceChanged(event);
		AppLog.log(tag, "Callback end Listener=" + name + " sensorId=" + sensorID);
	}

	// ========================================================================
	// 気圧スナップショットを取得
	// ========================================================================
	void takePressureSnapshot()
	{
		pressureSnapshot = currentPressure();
	}

	// ========================================================================
	// 歩数スナップショットを取得
	// ========================================================================
	void takeStepSnapshot()
	{
		if (latestStep != null)
		{
			stepSnapshot = new IStepCounter();
			stepSnapshot.step = latestStep.step;
			setTimeToMinute(stepSnapshot.time, latestStep.time.timeMillis, latestStep.time.timeZone);
		}
	}

	// ========================================================================
	// 日照情報をContents=>AIDLへコピー
	// ========================================================================
	public static void copySunlight(ISunlight iSunlight, Sunlight sunlightInfo)
	{
		iSunlight.rise = nonNullBytes(sunlightInfo.rise);
		iSunlight.set = nonNullBytes(sunlightInfo.set);

		iSunlight.riseDir = sunlightInfo.riseDir;
		iSunlight.setDir = sunlightInfo.setDir;

		iSunlight.riseTwilAst = nonNullBytes(sunlightInfo.riseTwilAst);
		iSunlight.riseTwilNau = nonNullBytes(sunlightInfo.riseTwilNau);
		iSunlight.riseTwilCiv = nonNullBytes(sunlightInfo.riseTwilCiv);

		iSunlight.setTwilAst = nonNullBytes(sunlightInfo.setTwilAst);
		iSunlight.setTwilNau = nonNullBytes(sunlightInfo.setTwilNau);
		iSunlight.setTwilCiv = nonNullBytes(sunlightInfo.setTwilCiv);
	}

	// ========================================================================
	// 時刻を分単位化してコピー
	// ========================================================================
	static void setTimeToMinute(ISensorTime iSensorTime, long from, String timeZone)
	{
		iSensorTime.timeMillis = (from / (long) 60000);
		iSensorTime.timeMillis *= 60000;
		iSensorTime.timeZone = timeZone;
	}

	// ========================================================================
	// 気圧センサ取得開始
	// ========================================================================
	final void startPressureSampling(String whoListener, int kind, boolean withHeight, boolean withStep, Calendar now)
	{
		// 気圧センサ種別をセット
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (sensor != null)
        {
			if (pressureSampling == false)
			{
				// 取得指示処理
				pressureSampling = true;
				pressureSampleLimit = kind;
				pressureWithHeight = withHeight;
				pressureWithStep = withStep;
				pressureListenerName = whoListener;
				pressureStartTime = now;

				pressureSampleIndex = 0;
				lastAltitude = 0;
				pressureSampleCount = 0;
				lastPressureSample = -1;
				pressureSampleDone = false;

				// The fastest rate plus a flush makes readings arrive as soon as possible within
				// the short session window.
				sensorManager.registerListener(pressureListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
				sensorManager.flush(pressureListener);

				// Any earlier timer is cancelled first, and a new Timer is created because a
				// cancelled Timer cannot schedule further tasks.
				stopPressureTimer();
				pressureTaskDone = false;
				pressureTimer = new Timer();
				pressureTask = new PressureSampleTask(this);
				try
				{
					pressureTimer.schedule(pressureTask, 500);
				}
				catch (Exception e)
				{
					AppLog.log(tag, "e:" + e.toString());
				}
				AppLog.log(tag, "getSensorPressure start");
			}
			else
			{
				AppLog.log(tag, "getSensorPressure execute");
			}
		}
		else
		{
			AppLog.log(tag, "getSensorPressure no sensor");
		}
	}


	// ========================================================================
    // センサIDを登録
    // ========================================================================
    private static void putSensorIds(HashMap regData, int[] sensors)
    {
    	int i;
    	
		for (i = 0; i < sensors.length; i++)
		{
			if(regData.containsKey(sensors[i]) == false)
			{
				regData.put(sensors[i], true);
			}
		}
	}
    
	// ========================================================================
	// データ保存(全ファイル)
	// ========================================================================
	private void saveAll(String[] fileNames)
	{
		fileStore.saveCalibration(fileNames[0], calibration);
		fileStore.savePressures(fileNames[1], GraphDataHolder.store.snapshot());
		fileStore.saveHeights(fileNames[2], HeightLog.store.snapshot());
		fileStore.saveSteps(fileNames[3], DataStore.store.snapshot());
	}

	// ========================================================================
	// 日付比較(日付が異なる場合にtrue)
	// ========================================================================
	private static boolean isSameDay(Calendar a, Calendar b)
	{
		int dateOf_a, dateOf_b;
        dateOf_a = ((a.get(Calendar.YEAR) << 16) & 0x0fff0000)
                + (((a.get(Calendar.MONTH) << 8) & 0x0000ff00))
                + (a.get(Calendar.DATE) & 0x000000ff);
        dateOf_b = ((b.get(Calendar.YEAR) << 16) & 0x0fff0000)
                + (((b.get(Calendar.MONTH) << 8) & 0x0000ff00))
                + (b.get(Calendar.DATE) & 0x000000ff);
        boolean ret = false;
        AppLog.log("CwdSensorLogService", String.format("check stepDate=%08X nowDate=%08X", dateOf_a, dateOf_b));
        if (dateOf_a != dateOf_b)
        {
			ret = true;
        }
		return ret;
	}

	/**
	 * Returns the same array when it is non-null, without copying it.
	 */
	private static byte[] nonNullBytes(byte[] in)
	{
		byte[] ret;
		if (in == null)
		{
			ret = new byte[2];
			ret[0] = ret[1] = (byte) 0xff;
		}
		else
		{
			ret = in;
		}
		return ret;
	}


	// ========================================================================
	// Calendar取得
	// ========================================================================
	static Calendar calendarAt(long time, String timeZone)
	{
		Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        now.setTimeZone(TimeZone.getTimeZone(timeZone));
        return now;
	}
    
	// ========================================================================
    // 1分毎のアラーム割込み処理
    // ========================================================================
	private void onMinuteTick(Calendar now)
	{
		boolean dayChanged = false;
		int currentDayKey;
		// 処理中のスリープ防止用wakeLockを得る(550ms)
		try
		{
			// A new wake lock is created only when none is held, so ticks that overlap do not
			// stack locks.
			if (wakeLock == null || wakeLock.isHeld() == false)
			{
				wakeLock = powerManager.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK
						, tag);
				long timeout = 550;
				if (timeout > 0)
				{
					wakeLock.acquire(timeout);
				}
				else
				{
					wakeLock.acquire();
				}
				AppLog.log(tag, "WakeLock acquire " + timeout + "ms");

			}
		}
		catch (Exception e)
		{
			AppLog.log(tag, "WakeLock acquire Exception");
			e.printStackTrace();
		}

		// 気圧センサ取得
		startPressureSampling(null, 3, true, true, now);

		// 日付の変更を検知
		currentDayKey = (((now.get(Calendar.YEAR) << 16) & 0x00ff0000))
		+ (((now.get(Calendar.MONTH) << 8) & 0x0000ff00))
		+ (((now.get(Calendar.DAY_OF_MONTH)) & 0x000000ff));
		if (currentDayKey != lastDayKey)
		{
			dayChanged = true;
		}
		lastDayKey = currentDayKey;

		if (dayChanged == true)
		{
			// 歩数リセット処理
			resetStepIfNewDay(now);
			// 時間ログタスク起動
        	HourLogTask hourLogTask = new HourLogTask(CwdSensorLogService.this);
        	hourLogTask.start();
			// 日ログタスク起動
        	DayLogTask dayLogTask = new DayLogTask(CwdSensorLogService.this, now);
        	dayLogTask.start();
		}
		// 分ログタスク起動
    	MinuteLogTask minuteLogTask = new MinuteLogTask(CwdSensorLogService.this, now);
    	minuteLogTask.start();
		// 分毎の状況をアプリへ通知
		if(latestStep != null)
		{
			AppLog.log(tag, "now step=" + latestStep.step);
		}
    	LogRefreshTask refreshTask = new LogRefreshTask(CwdSensorLogService.this, CwdSensor.TYPE_STEP_COUNTER);
    	refreshTask.start();
	}
    
	// ========================================================================
    // アプリに送信するリスナのコピー
    // ========================================================================
	static boolean copyListeners(HashMap tmp_listeners)
    {
    	Set keys;
    	boolean ret = true;
    	
		tmp_listeners.clear();
		if(listeners.isEmpty() == false)
		{
			try
			{
				keys = listeners.keySet();
		        for(Object name : keys)
		        {
		            tmp_listeners.put(name, listeners.get(name));
		        }
			}
			catch (Exception e)
			{
				ret = false;
				e.printStackTrace();
			}
		}
		return ret;
    }


	// ========================================================================
	// GPS取得時刻を取得
	// ========================================================================
	final long getGpsTime()
	{
		long tm = 0;

		if (wearService != null)
		{
			try
			{
				if (!wearService.isVibrating())
				{
					return tm;
				}
			}
			catch (Exception e)
			{
				return tm;
			}
		}
		tm = calibration.location.timestamp;
		return tm;
	}

	// ========================================================================
	// ウォッチサービスのバインド
	// ========================================================================
	private void bindWearService()
	{
		Intent intent = new Intent(ISmartPlusWearService.class.getName());
		intent.setPackage("com.dradania.cwd.swpartner");
		bindService(intent, wearConnection, BIND_AUTO_CREATE);
	}

	// ========================================================================
	// 1分割込みをセット
	// ========================================================================
	final void scheduleMinuteAlarm()
	{
		try
		{
			Intent alarmIntent;
			alarmIntent = new Intent();
			alarmIntent.setAction("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm");
			minuteAlarmIntent = PendingIntent.getBroadcast(getBaseContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			long now = System.currentTimeMillis();
			long next = now - (now % 60000) + 60000;
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, minuteAlarmIntent);
		}
		catch (Exception e)
		{
			AppLog.log(tag, "error:setOneMinutesAlarm");
			e.printStackTrace();
		}
	}

	// ========================================================================
	// 1時間割込みをセット
	// ========================================================================
	final void scheduleHourAlarm()
	{
		try
		{
			Intent alarmIntent;
			alarmIntent = new Intent();
			alarmIntent.setAction("com.dradania.cwd.swpartner.cwdSensorLogService.action.hour_alarm");
			hourAlarmIntent = PendingIntent.getBroadcast(getBaseContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			long now = System.currentTimeMillis();
			long next = now - (now % 3600000) + 3600000;
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, hourAlarmIntent);
		}
		catch (Exception e)
		{
			AppLog.log(tag, "error:setOneHourAlarm");
			e.printStackTrace();
		}
	}

	// ========================================================================
	// アラームをキャンセル
	// ========================================================================
	final void cancelAlarms()
	{
		alarmManager.cancel(minuteAlarmIntent);
		alarmManager.cancel(hourAlarmIntent);
	}

	// ========================================================================
	// GPS位置情報を取得
	// ========================================================================
	final boolean fetchGpsLocation()
	{
		GPSValue locationValue;
		boolean gpsValid = false;

		// ウォッチサービスが未接続の場合は取得スキップ
		if (wearService == null)
		{
			wearBinding = true;
			bindWearService();
			return false;
		}

		// GPS位置情報の取得
		try
		{
			locationValue = wearService.getGpsValue();
			// 有効位置情報の場合に記録する
			if (locationValue.timestamp != 0)
			{
				Calendar now = Calendar.getInstance();
				calibration.location.latitude = locationValue.coordinates[0];
				calibration.location.longitude = locationValue.coordinates[1];
				calibration.location.altitude = locationValue.coordinates[2];
				// When accuracy is non-zero and a barometric altitude exists, that altitude
				// replaces the GPS altitude.
				if (locationValue.accuracy != 0)
				{
					if (latestHeight != null)
					{
						// 高度を補正した値に更新
						calibration.location.altitude = latestHeight.altitude;
					}
				}
				calibration.location.timestamp = locationValue.timestamp;
				calibration.location.zone = now.getTimeZone().getID();
				gpsValid = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return gpsValid;
	}

	// ========================================================================
	// 気圧センサ取得タイマー停止
	// ========================================================================
	final void stopPressureTimer()
	{
		// タイマタスクを停止
		if (pressureTimer != null)
		{
			pressureTask.cancel();
			pressureTimer.cancel();
			pressureTimer.purge();
			pressureTimer = null;
			pressureTask = null;
		}

	}

	// ========================================================================
	// 機器内気圧センサをリセット
	// ========================================================================
	final void resetSensors()
	{
		// 登録済みタイマを停止
		stopPressureTimer();

		// 気圧センサリスナの登録解除
		unregisterPressureListener();

		pressureSampleCount = 0;
		pressureSampling = false;
	}

	// ========================================================================
	// 気圧センサリスナ登録解除
	// ========================================================================
	final void unregisterPressureListener()
	{
		try
		{
			sensorManager.unregisterListener(pressureListener);
		}
		catch (Exception e)
		{
			AppLog.log(tag, e.toString());
		}
	}

	// ========================================================================
	// 最新気圧値補正計算
	// ========================================================================
	final IPressure currentPressure()
	{
		IPressure ret = null;

		if(latestPressure != null)
		{
			ret = new IPressure();
			ret.pressure = latestPressure.pressure;
			if(latestPressure.pressure > 0)
			{
				ret.pressure += calibration.pressureCorr;
			}
			setTimeToMinute(ret.time, latestPressure.time.timeMillis, latestPressure.time.timeZone);
		}
		return ret;
	}

	// ========================================================================
	// 機器内歩数断続取得処理開始
	// ========================================================================
	final void startStepCounter()
	{
		stopStepCounter();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null)
        {
        	sensorManager.registerListener(stepListener, sensor, stepSampleRate, stepMaxLatency);
			AppLog.log(tag, "start STEP_COUNTER");
        }
	}
	
	// ========================================================================
	// 機器内歩数断続取得処理停止
	// ========================================================================
	final void stopStepCounter()
	{
		try
		{
			sensorManager.unregisterListener(stepListener);
			AppLog.log(tag, "stop STEP_COUNTER");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ========================================================================
	// 気圧センサリスナ
	// ========================================================================
	private final SensorEventListener2 pressureListener = new PressureSensorListener(this);

	// ========================================================================
	// 歩数センサリスナ
	// ========================================================================
	private final SensorEventListener stepListener = new StepSensorListener(this);

    // ========================================================================
    // バインダ
    // ========================================================================
    public ICwdSensorLogService.Stub binder;

    // ================================================================
    // 歩数補正値のリセット
    // 日付が変わった場合に歩数を補正して記録する。
    // ================================================================
	private void resetStepIfNewDay(Calendar now)
	{
		boolean reset = false;
		long nowMinuteMillis = (now.getTimeInMillis() / (long) 60000);

		// 基点時刻より後の場合のみ実行
		if (epochBaseMinutes <= nowMinuteMillis)
		{
			nowMinuteMillis *= 60000;

			Calendar bootTime = calendarAt(stepStorage.lastRecord.time, stepStorage.lastRecord.zone);
			// The saved baseline time is read in its own saved zone, so a zone change alone can
			// cause a reset.
			reset = isSameDay(bootTime, now);

			// リセット判定があった場合は歩数を補正して記録
			if (reset == true)
			{
				String stepZone = now.getTimeZone().getID();
				stepCount -= stepStorage.offsetRecord.value;
				if (stepCount < 0)
				{
					stepCount = 0;
				}
				stepStorage.offsetRecord.value = 0;
				stepStorage.offsetRecord.time = nowMinuteMillis;
				stepStorage.offsetRecord.zone = stepZone;
				stepStorage.lastRecord.value = stepCount;
				stepStorage.lastRecord.time = nowMinuteMillis;
				stepStorage.lastRecord.zone = stepZone;
				stepResetDiff = -1;
				IStepCounter working;
				if (latestStep != null)
				{
					working = DataStore.latest();
					// Steps taken since the last logged entry; for example, 1200 now and 1150
					// logged give 50, and a negative result or an invalid log entry gives -1.
					if (working.step >= 0)
					{
						stepResetDiff = latestStep.step - working.step;
						// ゼロ未満の場合は無効(-1)
						if (stepResetDiff < 0)
						{
							stepResetDiff = -1;
						}
					}
					latestStep.step = 0;
					setTimeToMinute(latestStep.time, nowMinuteMillis, stepZone);
				}

				// The plain file is written and the s_ copy deleted, so the next onCreate falls
				// back to this fresh state.
				fileStore.saveStepStorage("sls_sensorStepInfo.dat", stepStorage);
				fileStore.delete("s_sls_sensorStepInfo.dat");

				AppLog.log(
						tag
						, "stepReset:"
								+ "now=" + (latestStep != null ? latestStep.step : 0)
								+ " offset=" + stepStorage.offsetRecord.value
								+ " last=" + stepStorage.lastRecord.value);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	// ========================================================================
	// OnCreateイベントハンドラ
	// ========================================================================
	@Override
	public void onCreate()
	{
		AppLog.log(tag, "onCreate");
        Calendar now;
        long millis;
        
		// 基点となる時間を決定
		now = Calendar.getInstance();
		// GMT is used so the base minute count does not depend on the device zone.
		now.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); // 必ずGMT
		now.set(baseYear, baseMonth - 1, baseDay, 0, 0);
		epochBaseMinutes = now.getTimeInMillis() / (long) 60000;

		pressureSampleCount = 0; // カウンタ初期化
		pressureSampling = false;
		// 停止フラグの初期化
		stopped = false;
		// 一時停止フラグを初期化
		paused = false;
		// 終了フラグを初期化
		shutdown = false;
		// 歩数リセットの初期化
		stepInfoLoaded = false;
		stepResetDiff = -1;

		// センサーマネージャを取得
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// アラームマネージャを取得
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		// パワーマネージャを取得
		powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

		// 気圧センサをリセット
		resetSensors();

		fileStore = new LogFileStore(CwdSensorLogService.this);

		// データクラスの初期化
		stepCount = 0;
		latestStep = null;
		latestPressure = null;
		latestHeight = null;
		pressureSnapshot = null;
		stepSnapshot = null;
		wakeLock = null;

		// 現在の時刻取得
		now = Calendar.getInstance();
		String nowZone = now.getTimeZone().getID();

		// ----------------------------------------------------------------
		// センサ調整値の初期化
		// ----------------------------------------------------------------
		// 位置情報
		calibration.location.timestamp = 0;
		calibration.location.latitude = 0;
		calibration.location.longitude = 0;
		calibration.location.altitude = 0;
		calibration.location.zone = nowZone;
		// The defaults are set first so that missing calibration files still leave usable values;
		// a successful load overwrites them further down.
		calibration.pressureAt0m = defaultPressure;
		calibration.temperatureAt0m = defaultTemperature;
		calibration.maxHeight = 0.0f;
		calibration.pressureCorr = 0.0f;

		// 歩数調整値
		millis = (now.getTimeInMillis() / (long) 60000) * 60000;
		stepStorage.lastRecord.time = millis;
		stepStorage.lastRecord.value = 0;
		stepStorage.lastRecord.zone = nowZone;
		stepStorage.offsetRecord.time = millis;
		stepStorage.offsetRecord.value = 0;
		stepStorage.offsetRecord.zone = nowZone;

		// ---------------------------------------
		// 各種ログおよび設定値の読み取り
		// ---------------------------------------
		CalibrationData storedC = fileStore.loadCalibration(secureFileNames[0]);
		// The plain calibration file is used only when no s_ file could be loaded.
		if(storedC == null)
		{
			storedC = fileStore.loadCalibration(fileNames[0]);
		}
		boolean pressureLoaded = fileStore.loadPressures(secureFileNames[1], GraphDataHolder.store);
		boolean heightLoaded = fileStore.loadHeights(secureFileNames[2], HeightLog.store);
		boolean stepLoaded = fileStore.loadSteps(secureFileNames[3], DataStore.store);
		// If any one of the three s_ logs fails to load, all three plain logs are read.
		if(pressureLoaded == false || heightLoaded == false || stepLoaded == false)
		{
			fileStore.loadPressures(fileNames[1], GraphDataHolder.store);
			fileStore.loadHeights(fileNames[2], HeightLog.store);
			fileStore.loadSteps(fileNames[3], DataStore.store);
		}
		now = Calendar.getInstance();

		long base = now.getTimeInMillis();

		// ---------------------------------------
		// 各種ログ配列の初期化
		// ---------------------------------------
		GraphDataHolder.init(base);
		HeightLog.init(base);
		DataStore.init(base);

		// ---------------------------------------
		// センサ調整値の復元
		// ---------------------------------------
		if (storedC != null)
		{
			calibration.location.timestamp = storedC.location.timestamp;
			calibration.location.latitude = storedC.location.latitude;
			calibration.location.longitude = storedC.location.longitude;
			calibration.location.altitude = storedC.location.altitude;
			calibration.location.zone = storedC.location.zone;
			calibration.pressureAt0m = storedC.pressureAt0m;
			calibration.temperatureAt0m = storedC.temperatureAt0m;
			calibration.maxHeight = storedC.maxHeight;
			calibration.pressureCorr = storedC.pressureCorr;
		}

		// Without saved step storage, stepInfoLoaded stays false, and the first counter reading
		// then becomes the baseline.
		StepStorage storedSt2 = fileStore.loadStepStorage("s_sls_sensorStepInfo.dat");
		if (storedSt2 == null)
		{
			storedSt2 = fileStore.loadStepStorage("sls_sensorStepInfo.dat");
		}

		if (storedSt2 == null)
		{
			stepInfoLoaded = false;
		}
		else
		{
			stepInfoLoaded = true;
			long nowMinuteMillis;
			String timeZone = now.getTimeZone().getID();
			nowMinuteMillis = (now.getTimeInMillis() / (long) 60000);

			// ----------------------
			// コールドブート判定
			// ----------------------
			boolean resetSteps = false;
			// A clock earlier than the base date skips the day check and keeps the saved step
			// values.
			if (epochBaseMinutes > nowMinuteMillis)
			{
				AppLog.log(tag, "cold boot");
			}
			else
			{
				AppLog.log(tag, "hot boot");
				// 保存日付と現在日付が違う場合はリセット
				Calendar saveMainTime = calendarAt(storedSt2.lastRecord.time, storedSt2.lastRecord.zone);
				// When the saved baseline is from another day, both records restart at 0 for the
				// current minute.
				resetSteps = isSameDay(saveMainTime, now);
			}
			if(resetSteps == true)
			{
				// 日付が違うのでゼロクリア
				nowMinuteMillis *= 60000;
				stepStorage.lastRecord.value = 0;
				stepStorage.lastRecord.time = nowMinuteMillis;
				stepStorage.lastRecord.zone = timeZone;

				// ステップ調整もゼロクリア
				stepStorage.offsetRecord.value = 0;
				stepStorage.offsetRecord.time = nowMinuteMillis;
				stepStorage.offsetRecord.zone = timeZone;
			}
			else
			{
				stepStorage.lastRecord.value = storedSt2.lastRecord.value;
				stepStorage.lastRecord.time = storedSt2.lastRecord.time;
				stepStorage.lastRecord.zone = storedSt2.lastRecord.zone;

				stepStorage.offsetRecord.value = storedSt2.offsetRecord.value;
				stepStorage.offsetRecord.time = storedSt2.offsetRecord.time;
				stepStorage.offsetRecord.zone = storedSt2.offsetRecord.zone;
			}
		}

		// 気圧センサーサンプル取得開始
		startPressureSampling(null, 3, false, false, Calendar.getInstance());

		// 歩数センサーサンプル取得開始
		startStepCounter();

		// アラーム用インテントを登録
		IntentFilter filter = new IntentFilter();

		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.ACTION_SHUTDOWN");
		filter.addAction("android.intent.action.BOOT_COMPLETED");
		filter.addAction("com.dradania.cwd.swpartner.cwdSensorLogService.action.minutes_alarm");
		filter.addAction("com.dradania.cwd.swpartner.cwdSensorLogService.action.hour_alarm");
		filter.addAction("com.dradania.cwd.swpartner.Service.ISmartplusWearService");
		// The receiver is registered after the sensors have started, so broadcasts do not arrive
		// before fileStore and the sensor state exist.
		receiverRegistrar.context.registerReceiver(receiverRegistrar.receiver, filter);

		// ウォッチ接続開始
		wearService = null;
		wearBinding = false;
		// The binding result arrives asynchronously through wearConnection, so wearService stays
		// null until the connection callback runs.
		bindWearService();

		// １分毎インテントをセット
		scheduleMinuteAlarm();

		// １時間毎インテントをセット
		scheduleHourAlarm();

		// 日付の変更を検知
		Calendar current =  Calendar.getInstance();
		// Seeding the key here keeps the first minute tick from treating the service start itself
		// as a day change.
		int currentDayKey = (((current.get(Calendar.YEAR) << 16) & 0x00ff0000))
				+ (((current.get(Calendar.MONTH) << 8) & 0x0000ff00))
				+ (((current.get(Calendar.DAY_OF_MONTH)) & 0x000000ff));
		lastDayKey = currentDayKey;
	}

	// ========================================================================
	// OnDestroy
	// ========================================================================
	@Override
	public void onDestroy()
	{
		// Stops sampling and the alarms, writes all state to the s_ files that onCreate reads
		// first, and releases the receiver and the wear binding.
		AppLog.log(tag, "onDestroy");
		resetSensors();
		stopStepCounter();
		saveAll(secureFileNames);
		cancelAlarms();
		receiverRegistrar.unregister();
		unbindService(wearConnection);
	}
	// ========================================================================
	// インテントを受け付けるコマンド
	// ========================================================================
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		AppLog.log(tag, "onStartCommand=" + startId);
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then restores the saved state.
		return Service.START_STICKY;
	}
}
