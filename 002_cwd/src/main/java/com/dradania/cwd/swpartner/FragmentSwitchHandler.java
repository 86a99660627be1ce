package com.dradania.cwd.swpartner;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.meter.ColorSettingFragment;
import com.dradania.cwd.swpartner.meter.FaceColorSettingFragment;
import com.dradania.cwd.swpartner.meter.MeterSettingFragment;

class FragmentSwitchHandler
  extends Handler
{
  final SmartPlusTopActivity activity;
  
  FragmentSwitchHandler(SmartPlusTopActivity paramSmartPlusTopActivity)
  {
    this.activity = paramSmartPlusTopActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    AppLogger.logMethodStart();
    // Transactions are deferred while the activity is paused. Message arg1 goes to the new
    // fragment, except for 4103, which takes none.
    if (!this.activity.isPaused())
    {
      FragmentTransaction localat = this.activity.getSupportFragmentManager().beginTransaction();
      int i = paramMessage.arg1;
      switch (paramMessage.what)
      {
      case 4097: 
        localat.add(R.id.content_frame, MeterSettingFragment.newInstance(i, this.activity), "meter_setting");
        break;
      case 4098: 
        localat.add(R.id.content_frame, FaceColorSettingFragment.newInstance(i, this.activity), "color_setting");
        break;
      case 4103: 
        localat.add(R.id.content_frame, ColorSettingFragment.newInstance(this.activity), "segment_setting");
        break;
      default: 
        // Unknown codes return without the end-of-method log.
        return;
      }
      localat.addToBackStack((String)null);
      localat.commit();
    }
    else
    {
      // Try again shortly until the transaction can be committed.
      paramMessage = Message.obtain(paramMessage);
      // The incoming message is recycled once handling returns, so a copy is queued instead.
      sendMessageDelayed(paramMessage, 100L);
    }
    AppLogger.logMethodEnd();
  }
}
