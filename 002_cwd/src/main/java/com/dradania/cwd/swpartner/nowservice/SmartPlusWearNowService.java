package com.dradania.cwd.swpartner.nowservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.cd;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.SmartPlusWearMainService;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that relays calls to SmartPlusWearMainService once bound and hands clients
 * mBinder. Getters return a default (0, false or null) whenever the main service is not yet bound
 * or a remote call fails.
 */
public class SmartPlusWearNowService extends Service implements LocationNowCard
{
  /**
   * Stays null until serviceConnection sets it. Every remote call below checks for null first and
   * only logs in that case.
   */
  ISmartPlusWearService smartPlusWearService;
  private final ISmartPlusWearNowService.Stub mBinder;
  private ServiceConnection serviceConnection;
  BatteryNowCard recipeManager;
  
  public SmartPlusWearNowService()
  {
    super();
    this.mBinder = new SmartPlusWearNowService$1(this);
    this.smartPlusWearService = null;
    this.serviceConnection = new LogLevelSwitchMap(this);
    this.recipeManager = null;
  }
  
  /**
   * Returns 0 both when unbound and when getIndexAt throws, so 0 cannot tell a failure apart from
   * a real index.
   */
  public final int getCalorie(long time)
  {
    int index = 0;
    if (this.smartPlusWearService != null)
    {
      try
      {
        int tmpIndex = this.smartPlusWearService.getIndexAt(time);
        index = tmpIndex;
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      GeofenceManager.info(" == getCalorieFromService () ==   mSmartPlusWearService is null . ");
    }
    return index;
  }
  
  /**
   * Returns null when unbound or when the remote call fails.
   */
  public final String getStringData(String key)
  {
    String value = null;
    
    if (this.smartPlusWearService != null)
    {
      try
      {
        String tmpValue = this.smartPlusWearService.getSettingValue(key);
        value = tmpValue;
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      GeofenceManager.info(" == getStringData () ==   mSmartPlusWearService is null . ");
    }
    
    return value;
  }
  
  @Override
  public final void getCardType()
  {
    if (this.recipeManager != null) {
      this.recipeManager.stop(this);
    }
  }
  
  public final void sendA4Status(int recipe_id, int status)
  {
    if (this.smartPlusWearService != null) {
      try
      {
        this.smartPlusWearService.setPriority(recipe_id, status);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    } else {
      GeofenceManager.info(" == sendA4StsToService () ==   mSmartPlusWearService is null . ");
    }
  }
  
  public final void sendMsgToPhone(String path, byte[] data)
  {
    if (this.smartPlusWearService != null) {
      try
      {
        this.smartPlusWearService.transferData(path, data);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    } else {
      GeofenceManager.info(" == sendMsgToPhone () ==   mSmartPlusWearService is null . ");
    }
  }
  
  /**
   * False also covers "not bound" and a failed remote call.
   */
  public final boolean setRadius(int tool_id)
  {
    boolean availability = false;
    
    if (this.smartPlusWearService != null) {
      try
      {
        availability = this.smartPlusWearService.isAvailable(tool_id);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    } else {
      GeofenceManager.info(" == checkToolEnable () ==   mSmartPlusWearService is null . ");
    }
    
    return availability;
  }
  
  public final int getUnitStatus()
  {
    int unit_status = 0;
    
    if (this.smartPlusWearService != null)
    {
      try
      {
        int status = this.smartPlusWearService.getBatteryLevel();
        unit_status = status;
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      GeofenceManager.info(" == getUnitStatus () ==   mSmartPlusWearService is null . ");
    }
    return unit_status;
  }
  
  public final void handleMessage(String path, byte[] data)
  {
    if (path == null)
    {
      GeofenceManager.warn("arg:path is null.");
    }
    else
    {
      switch (path)
      {
        case "JsonMessage":
          // JSON messages that arrive before onCreate has built recipeManager are dropped without
          // a log.
          if (this.recipeManager != null) {
            try
            {
              // data must be non-null here. The bytes are decoded as UTF-8 and the parsing is left
              // to a LogLevel task submitted to the shared RecipeNowCard102 instance.
              String source = new String(data, "UTF-8");
              RecipeNowCard102 tmp = RecipeNowCard102.getInstance();
              LogLevel commTask = new LogLevel(this, source);
              tmp.startTime3.submit(commTask);
            }
            catch (UnsupportedEncodingException e)
            {
              e.printStackTrace();
            }
          }
          break;
        // These paths are accepted on purpose and do nothing. They must not fall through to the
        // "unknown" warning.
        case "ActionType":
        case "ActivityStop":
          break;
        case "ActivityStart":
          // ActivityStart needs at least one byte in data. A null or empty array throws here.
          switch (data[0])
          {
          case 0:
            GeofenceManager.info("MEASUREMENT_TREKKING");
            break;
          case 1:
            GeofenceManager.info("MEASUREMENT_FISHING");
            break;
          case 2:
            GeofenceManager.info("MEASUREMENT_CYCLING");
            break;
          default:
            GeofenceManager.warn("Start Activity measurement is error.");
          }
          break;
        default:
          GeofenceManager.warn("arg:path is unknown.");
      }
    }
  }
  
  public final int getGoalHeight()
  {
    int gender = 0;
    
    if (this.smartPlusWearService != null)
    {
      try
      {
        // The remote value is cast to int, so a fraction is truncated toward zero; for example,
        // 23.7 becomes 23.
        gender = (int) this.smartPlusWearService.getTemperature();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      GeofenceManager.info(" == getGoalHeight () ==   mSmartPlusWearService is null . ");
    }
    return gender;
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    IBinder binder = this.mBinder;
    
    return binder;
  }
  
  @Override
  public final void onCreate()
  {
    super.onCreate();
    
    FileLogger.init(this);
    GeofenceManager.trace();
    // BIND_AUTO_CREATE starts the main service if it is not running. The binding completes
    // asynchronously, so the getters may still return defaults right after onCreate.
    bindService(new Intent(this, SmartPlusWearMainService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    
    // reset the stored sensor values and bind the sensor log service
    SensorLogManager sensorLogManager = SensorLogManager.getInstance();
    sensorLogManager.currentValues[0] = -1;
    sensorLogManager.currentValues[1] = -1;
    sensorLogManager.previousValues[0] = -1;
    sensorLogManager.previousValues[1] = -1;
    sensorLogManager.sensorManager = new CwdSensorManager(this);
    sensorLogManager.sensorManager.bindSensorLogService(sensorLogManager.sensorLogConnection);
    // Cleared again in onDestroy, so SensorLogManager only holds this service while it is alive.
    SensorLogManager.getInstance().nowService = this;
    
    // onStartCommand uses recipeManager without null checks. That relies on Android always calling
    // onCreate before onStartCommand.
    this.recipeManager = new BatteryNowCard();
    RecipeSpeedTracker tracker = RecipeSpeedTracker.getInstance();
    GeofenceManager.enter();
    // The client is built only once. onDestroy sets it back to null, so a recreated service builds
    // a fresh one.
    if (tracker.updateCount == null)
    {
      GeofenceManager.info(" mGoogleApiClient == null");
      tracker.updateCount = new com.google.android.gms.common.api.j(this).a((com.google.android.gms.common.api.l) tracker)
          .a((com.google.android.gms.common.api.m) tracker).a(com.google.android.gms.wearable.aj.m).a();
    }
    GeofenceManager.info("connect to GoogleApiClient flag 1 = " + tracker.updateCount.d());
    // ApiClientConnectTask runs on its own thread so that onCreate does not wait on it.
    if (!tracker.updateCount.d()) {
      new Thread(new ApiClientConnectTask(tracker)).start();
    }
    GeofenceManager.end();
  }
  
  @Override
  public final void onDestroy()
  {
    GeofenceManager.trace();
    super.onDestroy();
    
    RecipeSpeedTracker track = RecipeSpeedTracker.getInstance();
    GeofenceManager.enter();
    // These calls need the client built in onCreate. They must run before updateCount is set to
    // null.
    com.google.android.gms.wearable.aj.a.b(track.updateCount, track);
    track.updateCount.c();
    track.updateCount.a((com.google.android.gms.common.api.l) track);
    track.updateCount.b(track);
    track.updateCount = null;
    GeofenceManager.end();
    if (this.recipeManager != null)
    {
      BatteryNowCard rep = this.recipeManager;
      GeofenceManager.enter();
      // Each pending WearNotifyRecipe gets sendConditionUpdateValue before the list is emptied. A
      // later onCreate starts from a new BatteryNowCard.
      Iterator it = rep.accidents.iterator();
      while (it.hasNext())
      {
        WearNotifyRecipe wearNotify = (WearNotifyRecipe)it.next();
        wearNotify.sendConditionUpdateValue(this);
      }
      rep.accidents.clear();
      GeofenceManager.end();
    }
    SensorLogManager sensorLogManager = SensorLogManager.getInstance();
    sensorLogManager.nowService = null;
    // The listener is removed before unbinding, and sensorManager is dropped last. onCreate
    // creates a new one.
    sensorLogManager.sensorManager.unregisterListener(sensorLogManager.sensorListener);
    sensorLogManager.sensorManager.unbindSensorLogService();
    sensorLogManager.sensorManager = null;
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    GeofenceManager.enter();
    if (intent != null)
    {
      if ("close_wear_notification".equals(intent.getAction())) {
        try
        {
          // -99 is passed on when the intent carries no card ID.
          int cardID = intent.getIntExtra("wear_notification_ID", -99);
          cd.a(this).a(null, cardID);
          GeofenceManager.info("card deleted. RecipeID:" + cardID);
        }
        catch (SecurityException e)
        {
          GeofenceManager.error(e.toString());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      } else if ("DATA_STORE_ACTION".equals(intent.getAction())) {
        int value = intent.getIntExtra("value", 0);
        Object actionCard = FishingNowCard.getInstance();
        ((FishingNowCard)actionCard).onActionType(this, value);
        GeofenceManager.info(" action Type is changed : " + value);
      } else if ("DATA_STORE_ACTIVITY".equals(intent.getAction())) {
        int value = intent.getIntExtra("value", 0);
        Object activityCard = FishingNowCard.getInstance();
        ((FishingNowCard)activityCard).onActivityType(this, value);
        GeofenceManager.info(" activity Type is changed : " + value);
      } else if ("DATA_STORE_PRESS".equals(intent.getAction())) {
        float value = intent.getFloatExtra("value", 0.0F);
        Object pressureCard = FishingNowCard.getInstance();
        ((FishingNowCard)pressureCard).onPressure();
        GeofenceManager.info(" pressure is changed : " + value);
      } else if ("DATA_STORE_ALTITUDE".equals(intent.getAction())) {
        float value = intent.getFloatExtra("value", 0.0F);
        Object altitudeCard = FishingNowCard.getInstance();
        ((FishingNowCard)altitudeCard).onAltitude();
        GeofenceManager.info(" altitude is changed : " + value);
      } else if ("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_IS_READY_NOW_RECIPE".equals(intent.getAction())) {
        GeofenceManager.info("Now recipe is ready to start");
        List accidentList = this.recipeManager.getAccidentList();
        // Joins the entries with a trailing colon. For example, [3, 7] gives "3:7:", sent as
        // [{"nowmsg":10,"accidentlist":"3:7:"}]. An empty list sends nothing.
        if (accidentList.size() > 0)
        {
          GeofenceManager.info(" found accidentList! ");
          StringBuilder builder = new StringBuilder();
          int i = 0;
          while (i < accidentList.size())
          {
            builder.append(String.valueOf(accidentList.get(i)));
            builder.append(":");
            i++;
          }
          try
          {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nowmsg", 10);
            jsonObject.put("accidentlist", builder.toString());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            sendMsgToPhone("/messageApi/nowmsg/tohandheld/", jsonArray.toString().getBytes("UTF-8"));
            GeofenceManager.info(" send accident list.");
          }
          catch (JSONException | UnsupportedEncodingException | NullPointerException e)
          {
            e.printStackTrace();
          }
        }
      } else if ("com.dradania.cwd.swpartner.AXX_TIMER".equals(intent.getAction())) {
        GeofenceManager.info("Axx Alarm fire!");
        this.recipeManager.onAlarm(this, intent);
      } else if ("con.casio.cwd.swpartner.ACTION_CARD_RECEIVE".equals(intent.getAction())) {
        GeofenceManager.info(" received the Now Card request");
        long card_id = intent.getLongExtra("extra_rsv_card_id", 0L);
        RecipeSpeedTracker tracker = RecipeSpeedTracker.getInstance();
        tracker.handleCardRequest(this, card_id);
      } else if ("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE".equals(intent.getAction())) {
        GeofenceManager.info(" Recipe Accident.");
        byte[] accidentArray = intent.getByteArrayExtra("EXTRA_NOW_ACCIDENT");
        this.recipeManager.onAccident(this, accidentArray);
      } else if ("RESTART_MOBILE_SERVICE".equals(intent.getAction())) {
        GeofenceManager.info(" Handheld reBoot.");
        this.recipeManager.onRestart(this);
      } else if ("DATA_CAR".equals(intent.getAction())) {
        int car = intent.getIntExtra("SENSOR_CAR", -1);
        // -1 marks a missing SENSOR_CAR extra, and such intents are ignored.
        if (-1 != car)
        {
          FishingNowCard fishing1 = FishingNowCard.getInstance();
          fishing1.onCar(car);
        }
      } else if ("DATA_LOG_STEP".equals(intent.getAction())) {
        int value = intent.getIntExtra("value", 0);
        FishingNowCard fishingCard = FishingNowCard.getInstance();
        fishingCard.onStepCount(this, value);
      }
    }
    GeofenceManager.end();
    
    // START_STICKY lets the system recreate the service after it is killed, possibly with a null
    // intent. That is why intent is checked above.
    return Service.START_STICKY;
  }
  
  @Override
  public final boolean onUnbind(Intent intent)
  {
    GeofenceManager.trace();
    
    return super.onUnbind(intent);
  }
}
