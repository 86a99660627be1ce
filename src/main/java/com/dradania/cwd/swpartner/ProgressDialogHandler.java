/*
 * Runs a small state machine that paces the activity's progress dialog. A start request marks a
 * display as pending. A later display message shows the dialog and starts a 500 ms timer. The
 * dialog is dismissed only after both that timer and the completion message have arrived, in
 * either order, so it stays up at least 500 ms. Completion before display cancels the pending
 * display, and unexpected combinations reset to none.
 */
package com.dradania.cwd.swpartner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dradania.cwd.swpartner.common.AppLogger;

// States: 0 none, 1 waiting to display, 2 displaying, 3 waiting to dismiss.
class ProgressDialogHandler
  extends Handler
{
  final SmartPlusTopActivity activity;
  private int state = 0;
  
  ProgressDialogHandler(SmartPlusTopActivity activity)
  {
    this.activity = activity;
  }
  
  private int getState()
  {
    return this.state;
  }
  
  private void setState(int state)
  {
    this.state = state;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    AppLogger.logMethodStart();
    int currentState = getState();
    switch (msg.what)
    {
    case 57345: 
      AppLogger.logDebug("msg.what : MSG_REQUEST_START");
      setState(1);
      break;
    case 57346: 
      AppLogger.logDebug("msg.what : MSG_WAIT_DISPLAY_PROGRESS");
      if (currentState == 0)
      {
        AppLogger.logDebug("state : STATE_NONE");
        AppLogger.logWarning("Passing case");
        break;
      }
      if (currentState == 1)
      {
        AppLogger.logDebug("state : STATE_WAIT_DISPLAY");
        setState(2);
        Bundle args = msg.getData();
        // Missing bundle keys fall back to defaults: title 1, message 1, action 2 and tag "prg".
        int title = args.getInt("MSG_ARG_PRG_TITLE", 1);
        int message = args.getInt("MSG_ARG_PRG_MSG", 1);
        int action = args.getInt("MSG_ARG_PRG_ACTION", 2);
        String tag = args.getString("MSG_ARG_PRG_TAG", "prg");
        this.activity.showProgressDialog(title, message, action, tag);
        // The timer message moves state 2 to 3 if completion has not come yet, or dismisses if it
        // already has.
        sendEmptyMessageDelayed(57347, 500L);
        break;
      }
      if (currentState == 2)
      {
        AppLogger.logWarning("state : STATE_DISPLAYING");
        break;
      }
      // Reached only in state 3: a display request while waiting to dismiss resets to none, drops
      // queued display and timer messages and closes the dialog.
      AppLogger.logWarning("state : Illegal case");
      setState(0);
      removeMessages(57346);
      removeMessages(57347);
      this.activity.dismissProgressDialog();
      break;
    case 57347: 
      AppLogger.logDebug("msg.what : MSG_WAIT_DISMISS_PROGRESS");
      if (currentState == 3)
      {
        AppLogger.logDebug("state : STATE_WAIT_DISMISS");
        setState(0);
        this.activity.dismissProgressDialog();
        break;
      }
      if (currentState == 2)
      {
        AppLogger.logDebug("state : STATE_DISPLAYING");
        setState(3);
        break;
      }
      // Reached in states 0 and 1, when the timer fires without a shown dialog; everything is
      // reset the same way.
      AppLogger.logWarning("state : Illegal case");
      setState(0);
      removeMessages(57346);
      removeMessages(57347);
      this.activity.dismissProgressDialog();
      break;
    case 57348: 
      AppLogger.logDebug("msg.what : MSG_REQUEST_COMPLETE");
      if (currentState == 1)
      {
        AppLogger.logDebug("state : STATE_WAIT_DISPLAY");
        setState(0);
        // Completion before the dialog appears removes the queued display message, so the dialog
        // is never shown.
        removeMessages(57346);
        break;
      }
      if (currentState == 2)
      {
        AppLogger.logDebug("state : STATE_DISPLAYING");
        setState(3);
        break;
      }
      if (currentState == 3)
      {
        AppLogger.logDebug("state : STATE_WAIT_DISMISS");
        setState(0);
        this.activity.dismissProgressDialog();
        break;
      }
      AppLogger.logDebug("state : else(STATE_NONE)");
      AppLogger.logWarning("Passing case");
      break;
    default: 
      break;
    }
    AppLogger.logMethodEnd();
  }
}
