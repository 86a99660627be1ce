package com.dradania.cwd.swpartner;

import android.content.Intent;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * Forwards each setting result as a broadcast with action SmartPlus.CallBackAction. The Kind extra
 * names the setting and Result holds the code. Unlike data results, there are no Data or Version
 * extras, and none of these methods log method start or end.
 */
class SmartPlusTopActivity$3
  extends ISettingResultCallbackListener.Stub
{
  final SmartPlusTopActivity activity;
  
  SmartPlusTopActivity$3(SmartPlusTopActivity paramSmartPlusTopActivity)
  {
    this.activity = paramSmartPlusTopActivity;
  }
  
  @Override
  public void onWatchMeterResult(int paramInt)
  {
    // Receivers tell results apart only by the Kind string, so renaming any Kind value breaks the
    // matching receiver.
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MeterSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Meter setting result : " + paramInt);
  }
  
  @Override
  public void onCommonProfileResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ProfileSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Profile setting result : " + paramInt);
  }
  
  @Override
  public void onRecordSettingResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.RecordSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Record setting result : " + paramInt);
  }
  
  @Override
  public void onToolMyMeterResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MyMeterSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("MyMeter setting result : " + paramInt);
  }
  
  @Override
  public void onWatchFaceIdResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.UseClockSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Use Clock setting result : " + paramInt);
  }
  
  @Override
  public void onWatchHomeTownResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    // The Kind here is HomeSetting, while the log text says Hometown. Receivers must match the
    // Kind string.
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.HomeSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Hometown setting result : " + paramInt);
  }
  
  @Override
  public void onWatchSegmentResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.SegmentSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Segment setting result : " + paramInt);
  }
  
  @Override
  public void onWatchColorResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ColorSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Color setting result :" + paramInt);
  }
  
  @Override
  public void onToolCompassResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.CompassSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Compass setting result :" + paramInt);
  }
  
  @Override
  public void onToolAltiResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    // This Kind string has an M prefix that the method name lacks. Receivers must match it exactly
    // as written.
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.MToolAltiSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("ToolAlti setting result :" + paramInt);
  }
  
  @Override
  public void onToolTidePointResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.TideSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Tide setting result :" + paramInt);
  }
  
  @Override
  public void onToolButtonResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ToolButtonSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("ToolButton setting result : " + paramInt);
  }
  
  @Override
  public void onAppButtonResult(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.AppButtonSetting");
    localIntent.putExtra("SmartPlus.Result", paramInt);
    // Every method sends the result code unchanged, so its meaning is defined by the service that
    // reports it.
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("AppButton setting result : " + paramInt);
  }
}
