/*
 * Polls until the activity's service field is set, then makes one of three requests. Code 61441
 * registers a data listener, 61442 subscribes and 61443 requests data, each passing the activity's
 * callback listener. The result and an error tag then go to handleRequestResult. Until the service
 * exists, each message posts its own code again. All three codes share one count field, so
 * interleaved waits advance a single counter.
 */
package com.dradania.cwd.swpartner;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.common.AppLogger;

// Retries a data request every 500 ms until the service is bound; gives up after 10 tries.
class ServiceWaitHandler
  extends Handler
{
  final SmartPlusTopActivity activity;
  private int count = 0;
  
  ServiceWaitHandler(SmartPlusTopActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    // Stays -1 if the remote call throws, so handleRequestResult then receives -1.
    int result = -1;
    AppLogger.logMethodStart();
    AppLogger.logDebug("msg.what : " + msg.what);
    switch (msg.what)
    {
    case 61441: 
    case 61442: 
      if (this.activity.smartPlusService != null)
      {
        AppLogger.logDebug("mService != null");
        // Closes the progress dialog that may have been shown while waiting.
        this.activity.dismissProgressDialog();
        // Reset so a later wait starts again as a first wait.
        this.count = 0;
        AppLogger.logDebug("Call Again");
        if (msg.what == 61441)
        {
          try
          {
            result = this.activity.smartPlusService.registerDataListener(this.activity.dataCallbackListener);
          }
          catch (RemoteException e)
          {
            e.printStackTrace();
          }
          // The tag is stored on the activity as well as passed along with the result.
          this.activity.errorTag = "err_get_watch";
          this.activity.handleRequestResult(result, this.activity.errorTag);
          AppLogger.logDebug("Start getWatchData Again");
          return;
        }
        try
        {
          result = this.activity.smartPlusService.subscribeData(this.activity.dataCallbackListener);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
        this.activity.errorTag = "err_get_button";
        this.activity.handleRequestResult(result, this.activity.errorTag);
        AppLogger.logDebug("Start getButtonData Again");
        return;
      }
      if (this.count == 0)
      {
        AppLogger.logDebug("Start wait first time");
        // The dialog is skipped while paused or when canShowProgress is false, but polling
        // continues either way.
        if ((!this.activity.isPaused()) && (this.activity.canShowProgress)) {
          this.activity.showProgressDialog(1, 2, 1, "prg_init");
        }
      }
      else
      {
        // The first message runs with count 0 and each retry adds one. So the eleventh handling,
        // about 5 s after the first, sees 10 and gives up.
        if (this.count >= 10)
        {
          this.count = 0;
          this.activity.dismissProgressDialog();
          this.activity.showErrorDialog(1, 4097, 8194, "err_init");
          AppLogger.logWarning("TIME OUT DONE");
          return;
        }
        AppLogger.logDebug("Waiting service : " + this.count);
      }
      // Posting the same code makes the next pass repeat the same request type.
      if (msg.what == 61441)
      {
        sendMessageDelayed(obtainMessage(61441), 500L);
        AppLogger.logDebug("MSG_WAIT_START_WATCH");
      }
      else
      {
        sendMessageDelayed(obtainMessage(61442), 500L);
        AppLogger.logDebug("MSG_WAIT_START_BUTTON");
      }
      this.count += 1;
      AppLogger.logDebug("Wait again mCount : " + this.count);
      break;
    case 61443: 
      AppLogger.logDebug("MSG_WAIT_START_NOWFUNC message");
      if (this.activity.smartPlusService != null)
      {
        AppLogger.logDebug("mService != null");
        this.count = 0;
        AppLogger.logDebug("Call Again");
        try
        {
          result = this.activity.smartPlusService.requestData(this.activity.dataCallbackListener);
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
        this.activity.errorTag = "err_get_now";
        this.activity.handleRequestResult(result, this.activity.errorTag);
        AppLogger.logDebug("Start getNowData Again");
        return;
      }
      // Unlike the first two codes, this path shows no progress dialog while waiting and dismisses
      // none on timeout.
      if (this.count == 0)
      {
        AppLogger.logDebug("Start wait first time");
      }
      else
      {
        if (this.count >= 10)
        {
          this.count = 0;
          this.activity.showErrorDialog(1, 4097, 8194, "err_get_now");
          AppLogger.logWarning("TIME OUT");
          return;
        }
        AppLogger.logDebug("Waiting service : " + this.count);
      }
      sendMessageDelayed(obtainMessage(61443), 500L);
      AppLogger.logDebug("MSG_WAIT_START_NOWFUNC");
      this.count += 1;
      AppLogger.logDebug("Wait again mCount : " + this.count);
      break;
    default: 
      AppLogger.logDebug("Illegal message");
      break;
    }
    AppLogger.logMethodEnd();
  }
}
