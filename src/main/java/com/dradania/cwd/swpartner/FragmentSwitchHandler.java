/*
 * Turns queued messages into fragment transactions on the activity's content frame. The message's
 * what picks which settings fragment to add, and arg1 carries the face id. Each added fragment
 * goes on the back stack, so pressing back removes it. While the activity reports being paused, a
 * copy of the message is posted again every 100 ms until it can be handled.
 */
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
  
  FragmentSwitchHandler(SmartPlusTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    AppLogger.logMethodStart();
    if (!this.activity.isPaused())
    {
      FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
      int faceId = msg.arg1;
      switch (msg.what)
      {
      case 4097: 
        transaction.add(R.id.content_frame, MeterSettingFragment.newInstance(faceId, this.activity), "meter_setting");
        break;
      case 4098: 
        transaction.add(R.id.content_frame, FaceColorSettingFragment.newInstance(faceId, this.activity), "color_setting");
        break;
      case 4103: 
        // The segment setting fragment takes no face id, so arg1 is ignored for this code.
        transaction.add(R.id.content_frame, ColorSettingFragment.newInstance(this.activity), "segment_setting");
        break;
      default: 
        return;
      }
      transaction.addToBackStack((String)null);
      transaction.commit();
    }
    else
    {
      // Try again shortly until the transaction can be committed.
      msg = Message.obtain(msg);
      // msg is now a fresh copy, because the Looper recycles the original after this method
      // returns and it cannot be posted again.
      sendMessageDelayed(msg, 100L);
    }
    AppLogger.logMethodEnd();
  }
}
