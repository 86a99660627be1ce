package com.dradania.cwd.swpartner;

import android.content.Intent;

import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.Service.appdata.AppInfoParser;
import com.dradania.cwd.swpartner.button.AppSettingFragment;
import com.dradania.cwd.swpartner.button.ButtonSettingFragment;
import com.dradania.cwd.swpartner.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives data results from the service. App info updates the app button list. Button, now and
 * watch data are forwarded as intents with action SmartPlus.CallBackAction.
 */
class SmartPlusTopActivity$2
  extends ISmartPlusDataCallbackListener.Stub
{
  final SmartPlusTopActivity activity;
  
  SmartPlusTopActivity$2(SmartPlusTopActivity paramSmartPlusTopActivity)
  {
    this.activity = paramSmartPlusTopActivity;
  }
  
  @Override
  public void onAppData(int paramInt, String paramString)
  {
    AppLogger.logMethodStart();
    // Only result codes 0 and 5 carry app info, and 5 also marks the end of the list. Any other
    // code, or a null string, skips straight to the end log.
    if ((paramString != null) && ((paramInt == 0) || (5 == paramInt)))
    {
      try
      {
        // Only the first entry of the parsed list is used below.
        AppButtonList localAppButtonList = AppInfoParser.parseAppList(new JSONObject(paramString).getJSONObject("AppInfo"));
        AppLogger.logDebug("receive AppTitle:" + localAppButtonList.getAppEntries()[0].getLabel());
        AppLogger.logDebug("receive AppComponentName:" + localAppButtonList.getAppEntries()[0].getFlattenedComponentName());
        AppEntry[] arrayOfAppEntry = this.activity.settingData.getAppButtonList().getAppEntries();
        int i = 0;
        int j = arrayOfAppEntry.length;
        // Matching is by title, not component name. The loop stops at the first match.
        for (int k = 0; (k < j) && (i == 0); k++) {
          if (arrayOfAppEntry[k].getLabel().equals(localAppButtonList.getAppEntries()[0].getLabel()))
          {
            AppLogger.logDebug("same App found : " + localAppButtonList.getAppEntries()[0].getLabel());
            i = 1;
          }
        }
        // The app is added only if it is not the ignored component and no existing entry has the
        // same title.
        if ((!localAppButtonList.getAppEntries()[0].getFlattenedComponentName().equals(this.activity.ignoredComponentName)) && (i == 0))
        {
          AppEntry[] arrayOfAppEntry1 = this.activity.getCurrentAppButtonList().getAppEntries();
          // Arrays have a fixed size, so a copy one longer is built. For example, 3 entries become
          // 4, with the new app last. The current list's setting is kept.
          AppEntry[] arrayOfAppEntry2 = new AppEntry[arrayOfAppEntry1.length + 1];
          System.arraycopy(arrayOfAppEntry1, 0, arrayOfAppEntry2, 0, arrayOfAppEntry1.length);
          arrayOfAppEntry2[(arrayOfAppEntry2.length - 1)] = localAppButtonList.getAppEntries()[0];
          AppButtonList localAppButtonList1 = new AppButtonList(arrayOfAppEntry2, this.activity.getCurrentAppButtonList().getSelectedPackage());
          this.activity.settingData.setAppButtonList(localAppButtonList1);
          // The screen is refreshed only when both the button setting fragment and its app button
          // child are present.
          ButtonSettingFragment localButtonSettingFragment = (ButtonSettingFragment)this.activity.getSupportFragmentManager().findFragmentByTag("button_setting");
          if (localButtonSettingFragment != null)
          {
            AppSettingFragment localAppSettingFragment = (AppSettingFragment)localButtonSettingFragment.getChildFragmentManager().findFragmentByTag("app_button_setting");
            AppLogger.logDebug("appButtonSettingsFragment : " + localAppSettingFragment);
            if (localAppSettingFragment != null) {
              localAppSettingFragment.updateAppList(localAppButtonList1);
            }
          }
          else
          {
            AppLogger.logWarning("TabFragment is NOT available");
          }
        }
        // Completion clears the ignored component name even when this last entry was skipped.
        // Later lists are then not filtered by it.
        if (5 == paramInt)
        {
          AppLogger.logDebug("receive COMPLETE");
          this.activity.ignoredComponentName = null;
          ButtonSettingFragment localButtonSettingFragment1 = (ButtonSettingFragment)this.activity.getSupportFragmentManager().findFragmentByTag("button_setting");
          if (localButtonSettingFragment1 != null)
          {
            AppSettingFragment localAppSettingFragment1 = (AppSettingFragment)localButtonSettingFragment1.getChildFragmentManager().findFragmentByTag("app_button_setting");
            AppLogger.logDebug("appButtonSettingsFragment : " + localAppSettingFragment1);
            if (localAppSettingFragment1 != null) {
              localAppSettingFragment1.onAppListComplete();
            }
          }
          else
          {
            AppLogger.logWarning("TabFragment is NOT available");
          }
        }
        else
        {
          AppLogger.logDebug("receive SUCCESS");
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    AppLogger.logMethodEnd();
  }
  
  @Override
  public void onDataResult(int paramInt)
  {
    AppLogger.logMethodStart();
    AppLogger.logDebug("receive App Number:" + paramInt);
    ButtonSettingFragment localButtonSettingFragment = (ButtonSettingFragment)this.activity.getSupportFragmentManager().findFragmentByTag("button_setting");
    if (localButtonSettingFragment != null)
    {
      AppSettingFragment localAppSettingFragment = (AppSettingFragment)localButtonSettingFragment.getChildFragmentManager().findFragmentByTag("app_button_setting");
      if (localAppSettingFragment != null)
      {
        // Receiving the list starts only while the app button setting child fragment exists.
        this.activity.startAppListReceive();
        localAppSettingFragment.onAppListStart();
      }
    }
    AppLogger.logMethodEnd();
  }
  
  @Override
  public void onButtonData(int paramInt1, String paramString, int paramInt2)
  {
    AppLogger.logMethodStart();
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.ButtonData");
    localIntent.putExtra("SmartPlus.Result", paramInt1);
    localIntent.putExtra("SmartPlus.Data", paramString);
    localIntent.putExtra("SmartPlus.Version", paramInt2);
    // Button data goes through sendCallbackIntent, while now and watch data below call
    // sendBroadcast directly.
    this.activity.sendCallbackIntent(localIntent);
    AppLogger.logDebug("Get Button Data result : " + paramInt1);
    AppLogger.logMethodEnd();
  }
  
  @Override
  public void onNowData(int paramInt1, String paramString, int paramInt2)
  {
    AppLogger.logMethodStart();
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.NowData");
    localIntent.putExtra("SmartPlus.Result", paramInt1);
    localIntent.putExtra("SmartPlus.Data", paramString);
    localIntent.putExtra("SmartPlus.Version", paramInt2);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Get Now Data result : " + paramInt1);
    AppLogger.logMethodEnd();
  }
  
  @Override
  public void onWatchData(int paramInt1, String paramString, int paramInt2)
  {
    AppLogger.logMethodStart();
    Intent localIntent = new Intent();
    localIntent.setAction("SmartPlus.CallBackAction");
    localIntent.putExtra("SmartPlus.Kind", "SmartPlus.Kind.WatchData");
    localIntent.putExtra("SmartPlus.Result", paramInt1);
    localIntent.putExtra("SmartPlus.Data", paramString);
    localIntent.putExtra("SmartPlus.Version", paramInt2);
    this.activity.sendBroadcast(localIntent);
    AppLogger.logDebug("Get Watch Data result : " + paramInt1);
    AppLogger.logMethodEnd();
  }
}
