package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * Mode and status callbacks only log entry. The values they receive are ignored.
 */
class SmartPlusTopActivity$18
  extends ISmartPlusCallbackListener.Stub
{
  final SmartPlusTopActivity activity;
  
  SmartPlusTopActivity$18(SmartPlusTopActivity paramSmartPlusTopActivity)
  {
    this.activity = paramSmartPlusTopActivity;
  }
  
  @Override
  public void onPlusMode(int paramInt)
  {
    AppLogger.logMethodStart();
  }
  
  @Override
  public void onPlusStatus(int paramInt)
  {
    AppLogger.logMethodStart();
  }
}
