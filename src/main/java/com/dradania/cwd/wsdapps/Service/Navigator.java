/*
 * Maps an integer type to a screen launch: types 0 and 2 restart the app's start activity with
 * different mode extras, 1 opens the system location settings, 3 opens a web page for viewing, and
 * any other value launches nothing.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class Navigator {
    public static void openScreen(int type, Context context){
        int mode;
        ServiceLog.debugExit();
        if(0 == type){
            mode = 4097;
            startSmartPlusActivity(context, mode);
        }
        else if(1 == type){
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK is set on each intent because the context passed in may be a service or
            // application context rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if(2 == type){
            mode = 4098;
            startSmartPlusActivity(context, mode);
        }
        else if( 3 == type ){
            Uri uri = Uri.parse( "http://support.vendor.example/wsd/" );
            Intent it = new Intent( Intent.ACTION_VIEW, uri );
            it.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(it);
        }

        ServiceLog.debugEnter();
    }

    private static void startSmartPlusActivity(Context context, int mode) {
        Intent launcherIntent = new Intent();
        launcherIntent.setClassName("com.dradania.cwd.wsdapps", "com.dradania.cwd.wsdapps.SmartPlusStartActivity");
        // CLEAR_TASK together with NEW_TASK finishes any activity already in that task first, so
        // the start activity comes up fresh and reads its mode from KeyStartMode.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launcherIntent.putExtra("KeyStartMode", mode);

        context.startActivity(launcherIntent);
        ServiceLog.debugMsg("SmartPlusApp Start");
    }
}
