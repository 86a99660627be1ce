/*
 * Runs an Android service that both binds to and is started for work, and sits between the watch's
 * recipe logic and a main service reached through ISmartPlusWearService. The proxy methods forward
 * to that interface and fall back to 0, null or false when it is unset or throws RemoteException.
 * Work arrives three ways: NowBinder calls, intents to onStartCommand keyed by action string, and
 * paths passed to handleMessage. onCreate binds the main service, fills fields of the
 * SensorLogManager and WearCardHub singletons and creates the WearRecipeManager. onDestroy clears
 * those same fields, so they hold this service's values only between the two calls.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.SmartPlusWearMainService;
import com.dradania.cwd.swpartner.Service.TaskExecutor;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartPlusWearNowService extends Service implements WearRecipeOwner
{
  /**
   * Remote interface of the main service; it stays null until something assigns it, and every
   * proxy method checks it before use.
   */
  ISmartPlusWearService smartPlusWearService;
  /**
   * Returned from onBind, so every client that binds gets this one NowBinder.
   */
  private final ISmartPlusWearNowService.Stub mBinder;
  /**
   * The same object is passed to bindService in onCreate and to unbindService in onDestroy, which
   * Android requires for the unbind to match.
   */
  private ServiceConnection serviceConnection;
  /**
   * Null until onCreate runs, so JsonMessage paths that arrive earlier are dropped in
   * handleMessage.
   */
  WearRecipeManager recipeManager;
  
  public SmartPlusWearNowService()
  {
    super();
    this.mBinder = new NowBinder(this);
    this.smartPlusWearService = null;
    this.serviceConnection = new LogLevelSwitchMap(this);
    this.recipeManager = null;
  }
  
  /**
   * Returns the main service's getIndexAt value for the given time, or 0 if the interface is unset
   * or the remote call fails; callers cannot tell that 0 apart from a real result.
   */
  public final int getCalorie(long time)
  {
    int index = 0;
    if (this.smartPlusWearService != null)
    {
      try
      {
        index = this.smartPlusWearService.getIndexAt(time);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      AppLog.info(" == getCalorieFromService () ==   mSmartPlusWearService is null . ");
    }
    return index;
  }
  
  /**
   * Returns null both when the key has no value and when the main service can't be reached, so
   * callers must handle null.
   */
  public final String getStringData(String key)
  {
    String value = null;
    
    if (this.smartPlusWearService != null)
    {
      try
      {
        value = this.smartPlusWearService.getSettingValue(key);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      AppLog.info(" == getStringData () ==   mSmartPlusWearService is null . ");
    }
    
    return value;
  }
  
  /**
   * Implements the WearRecipeOwner callback by stopping the recipe manager; it does nothing before
   * onCreate has built one.
   */
  @Override
  public final void getCardType()
  {
    if (this.recipeManager != null) {
      this.recipeManager.stop(this);
    }
  }
  
  /**
   * Fire-and-forget forwarding to setPriority: a missing interface is only logged, and a
   * RemoteException only prints its stack trace.
   */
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
      AppLog.info(" == sendA4StsToService () ==   mSmartPlusWearService is null . ");
    }
  }
  
  /**
   * All outgoing phone messages go through here, including the accident list built in
   * onStartCommand, and they are silently dropped while the main service is unset.
   */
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
      AppLog.info(" == sendMsgToPhone () ==   mSmartPlusWearService is null . ");
    }
  }
  
  /**
   * Reports the main service's isAvailable result for tool_id, and false whenever it can't ask.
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
      AppLog.info(" == checkToolEnable () ==   mSmartPlusWearService is null . ");
    }
    
    return availability;
  }
  
  /**
   * Returns the main service's getBatteryLevel value, or 0 when unavailable.
   */
  public final int getUnitStatus()
  {
    int unit_status = 0;
    
    if (this.smartPlusWearService != null)
    {
      try
      {
        unit_status = this.smartPlusWearService.getBatteryLevel();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      AppLog.info(" == getUnitStatus () ==   mSmartPlusWearService is null . ");
    }
    return unit_status;
  }
  
  /**
   * Dispatches on the message path; a null path is only logged. For ActivityStart, data must hold
   * at least one byte, whose value 0, 1 or 2 selects the log line, while any other value is logged
   * as an error. ActionType and ActivityStop are accepted and ignored.
   */
  public final void handleMessage(String path, byte[] data)
  {
    if (path == null)
    {
      AppLog.warn("arg:path is null.");
    }
    else
    {
      switch (path)
      {
        case "JsonMessage":
          if (this.recipeManager != null) {
            try
            {
              // data must be non-null here. The bytes are decoded as UTF-8 and the parsing is left
              // to a WearMessageTask on the shared executor's serial queue, so that the phone's
              // messages apply in the order they came.
              String source = new String(data, "UTF-8");
              TaskExecutor tmp = TaskExecutor.getInstance();
              WearMessageTask commTask = new WearMessageTask(this, source);
              tmp.submitSerial(commTask);
            }
            catch (UnsupportedEncodingException e)
            {
              e.printStackTrace();
            }
          }
          break;
        case "ActionType":
        case "ActivityStop":
          break;
        case "ActivityStart":
          switch (data[0])
          {
          case 0:
            AppLog.info("MEASUREMENT_TREKKING");
            break;
          case 1:
            AppLog.info("MEASUREMENT_FISHING");
            break;
          case 2:
            AppLog.info("MEASUREMENT_CYCLING");
            break;
          default:
            AppLog.warn("Start Activity measurement is error.");
          }
          break;
        default:
          AppLog.warn("arg:path is unknown.");
      }
    }
  }
  
  /**
   * Casts the main service's getTemperature result to int, dropping the fraction, so 36.8 becomes
   * 36; returns 0 when unavailable.
   */
  public final int getGoalHeight()
  {
    int gender = 0;
    
    if (this.smartPlusWearService != null)
    {
      try
      {
        gender = (int) this.smartPlusWearService.getTemperature();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      AppLog.info(" == getGoalHeight () ==   mSmartPlusWearService is null . ");
    }
    return gender;
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return this.mBinder;
  }
  
  @Override
  public final void onCreate()
  {
    // BIND_AUTO_CREATE makes Android create the main service if it is not already running, so the
    // binding works on a cold start.
    super.onCreate();
    
    FileLogger.init(this);
    AppLog.trace();
    bindService(new Intent(this, SmartPlusWearMainService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    
    // reset the stored sensor values and bind the sensor log service
    SensorLogManager sensorLogManager = SensorLogManager.getInstance();
    sensorLogManager.currentValues[0] = -1;
    sensorLogManager.currentValues[1] = -1;
    sensorLogManager.previousValues[0] = -1;
    sensorLogManager.previousValues[1] = -1;
    sensorLogManager.sensorManager = new CwdSensorManager(this);
    sensorLogManager.sensorManager.bindSensorLogService(sensorLogManager.sensorLogConnection);
    // Points the sensor singleton back at this service; onDestroy sets it back to null.
    SensorLogManager.getInstance().nowService = this;
    
    this.recipeManager = new WearRecipeManager();
    WearCardHub tracker = WearCardHub.getInstance();
    AppLog.enter();
    // onDestroy sets the client to null, so each new onCreate builds a fresh client, with the hub
    // as both its connection and failure listener.
    if (tracker.client == null)
    {
      AppLog.info(" mGoogleApiClient == null");
      tracker.client = new GoogleApiClient.Builder(this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) tracker)
          .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) tracker).addApi(Wearable.API).build();
    }
    AppLog.info("connect to GoogleApiClient flag 1 = " + tracker.client.isConnected());
    if (!tracker.client.isConnected()) {
      // The connect step runs on its own thread, so onCreate returns without waiting on it.
      new Thread(new ApiClientConnectTask(tracker)).start();
    }
    AppLog.end();
  }
  
  @Override
  public final void onDestroy()
  {
    AppLog.trace();
    // super.onDestroy runs first here, and the teardown below follows it.
    super.onDestroy();
    
    WearCardHub track = WearCardHub.getInstance();
    AppLog.enter();
    // These calls need the client built in onCreate. They must run before client is set to
    // null.
    Wearable.DataApi.removeListener(track.client, track);
    track.client.disconnect();
    track.client.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) track);
    track.client.unregisterConnectionFailedListener(track);
    track.client = null;
    AppLog.end();
    if (this.recipeManager != null)
    {
      WearRecipeManager rep = this.recipeManager;
      AppLog.enter();
      // Each pending accident (WearCondition) gets sendConditionUpdateValue before the list is
      // emptied. A later onCreate starts from a new WearRecipeManager.
      Iterator it = rep.accidents.iterator();
      while (it.hasNext())
      {
        WearCondition wearNotify = (WearCondition)it.next();
        wearNotify.sendConditionUpdateValue(this);
      }
      rep.accidents.clear();
      AppLog.end();
    }
    // The listener is removed before the sensor manager reference is cleared; after the reference
    // is set to null, the listener could no longer be removed through it.
    SensorLogManager sensorLogManager = SensorLogManager.getInstance();
    sensorLogManager.nowService = null;
    sensorLogManager.sensorManager.unregisterListener(sensorLogManager.sensorListener);
    sensorLogManager.sensorManager.unbindSensorLogService();
    sensorLogManager.sensorManager = null;
    // Unbinding last keeps the main service reachable while the pending accidents above are sent.
    unbindService(this.serviceConnection);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    AppLog.enter();
    // Android can restart a START_STICKY service with a null intent, so the null check guards
    // every branch.
    if (intent != null)
    {
      if ("close_wear_notification".equals(intent.getAction())) {
        try
        {
          // A missing ID extra gives -99, and the cancel uses a null tag, so only notifications
          // posted without a tag and with that ID are removed.
          int cardID = intent.getIntExtra("wear_notification_ID", -99);
          NotificationManagerCompat.from(this).cancel(null, cardID);
          AppLog.info("card deleted. RecipeID:" + cardID);
        }
        catch (SecurityException e)
        {
          AppLog.error(e.toString());
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      } else if ("DATA_STORE_ACTION".equals(intent.getAction())) {
        int value = intent.getIntExtra("value", 0);
        Object actionCard = WearRecipeEngine.getInstance();
        ((WearRecipeEngine)actionCard).onActionType(this, value);
        AppLog.info(" action Type is changed : " + value);
      } else if ("DATA_STORE_ACTIVITY".equals(intent.getAction())) {
        int value = intent.getIntExtra("value", 0);
        Object activityCard = WearRecipeEngine.getInstance();
        ((WearRecipeEngine)activityCard).onActivityType(this, value);
        AppLog.info(" activity Type is changed : " + value);
      } else if ("DATA_STORE_PRESS".equals(intent.getAction())) {
        // The float value is only logged; onPressure takes no argument.
        float value = intent.getFloatExtra("value", 0.0F);
        Object pressureCard = WearRecipeEngine.getInstance();
        ((WearRecipeEngine)pressureCard).onPressure();
        AppLog.info(" pressure is changed : " + value);
      } else if ("DATA_STORE_ALTITUDE".equals(intent.getAction())) {
        float value = intent.getFloatExtra("value", 0.0F);
        Object altitudeCard = WearRecipeEngine.getInstance();
        ((WearRecipeEngine)altitudeCard).onAltitude();
        AppLog.info(" altitude is changed : " + value);
      } else if ("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_IS_READY_NOW_RECIPE".equals(intent.getAction())) {
        AppLog.info("Now recipe is ready to start");
        // recipeManager is dereferenced without a null check here and in the branches below;
        // Android always runs onCreate, which sets it, before onStartCommand.
        List accidentList = this.recipeManager.getAccidentList();
        if (accidentList.size() > 0)
        {
          AppLog.info(" found accidentList! ");
          StringBuilder builder = new StringBuilder();
          int i = 0;
          // Joins the entries with a trailing colon: for a list of 3 and 7 the string is "3:7:",
          // sent as [{"nowmsg":10,"accidentlist":"3:7:"}].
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
            AppLog.info(" send accident list.");
          }
          catch (JSONException | UnsupportedEncodingException | NullPointerException e)
          {
            e.printStackTrace();
          }
        }
      } else if ("com.dradania.cwd.swpartner.AXX_TIMER".equals(intent.getAction())) {
        AppLog.info("Axx Alarm fire!");
        this.recipeManager.onAlarm(this, intent);
      } else if ("con.casio.cwd.swpartner.ACTION_CARD_RECEIVE".equals(intent.getAction())) {
        AppLog.info(" received the Now Card request");
        long card_id = intent.getLongExtra("extra_rsv_card_id", 0L);
        WearCardHub.getInstance().handleCardRequest(this, card_id);
      } else if ("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE".equals(intent.getAction())) {
        AppLog.info(" Recipe Accident.");
        byte[] accidentArray = intent.getByteArrayExtra("EXTRA_NOW_ACCIDENT");
        this.recipeManager.onAccident(this, accidentArray);
      } else if ("RESTART_MOBILE_SERVICE".equals(intent.getAction())) {
        AppLog.info(" Handheld reBoot.");
        this.recipeManager.onRestart(this);
      } else if ("DATA_CAR".equals(intent.getAction())) {
        // -1 marks a missing SENSOR_CAR extra, so onCar is skipped unless a value came with the
        // intent.
        int car = intent.getIntExtra("SENSOR_CAR", -1);
        if (-1 != car)
        {
          WearRecipeEngine.getInstance().onCar(car);
        }
      } else if ("DATA_LOG_STEP".equals(intent.getAction())) {
        int value = intent.getIntExtra("value", 0);
        WearRecipeEngine.getInstance().onStepCount(this, value);
      }
    }
    AppLog.end();
    
    // START_STICKY asks Android to recreate the service after it is killed, which re-runs onCreate
    // and its bindings.
    return Service.START_STICKY;
  }
  
  @Override
  public final boolean onUnbind(Intent intent)
  {
    AppLog.trace();
    
    return super.onUnbind(intent);
  }

  /**
   * Static nested binder that holds its service in a field rather than through an implicit outer
   * reference; each call logs and then forwards to that service or to the recipe engine.
   */
  static class NowBinder
    extends ISmartPlusWearNowService.Stub
  {
    final SmartPlusWearNowService service;
    
    NowBinder(SmartPlusWearNowService service)
    {
      this.service = service;
    }
    
    @Override
    public final void transceiveBytes(String path, byte[] data)
    {
      AppLog.info("API had called.");
      // Binder calls share handleMessage with the rest of the service, so JsonMessage payloads
      // here are also queued on the serial executor.
      this.service.handleMessage(path, data);
    }
    
    @Override
    public final void sendCardData(int type, long time, boolean flag, float f, double d, String str) {
        AppLog.info("API had called.");
    }
    
    @Override
    public final void sendIdsWithTime(int type, int actionId, long timeStamp)
    {
      AppLog.info(" sendActivityStatusToNow API had called . ");
      
      SmartPlusWearNowService service = this.service;
      
      // Only type 0 is handled, passing actionId and timeStamp to the recipe engine as a sensor
      // event; every other type is logged above and then ignored.
      switch (type)
      {
      case 0: 
        AppLog.info(" get sensor Event from service . actionId : " + actionId + " . timeStamp : " + timeStamp);
        
        WearRecipeEngine recipeCore = WearRecipeEngine.getInstance();
        recipeCore.onSensorEvent(service, timeStamp, actionId);
      }
    }
  }
}
