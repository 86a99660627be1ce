/*
 * Static helpers shared by the service code: fixed-ratio dp and px conversion, building the
 * pipe-delimited byte message that carries a command index and data items, mapping the device
 * locale to a language index, time formatting, a time-zone check, and two ways of passing results
 * on, a broadcast carrying wear info and a start of the main service with a setting result.
 * buildMessage writes the same layout that WearMessageHandler parses, with the command index at
 * field 5, the item count at field 6 and items from field 7. The class holds no state.
 */
package com.dradania.cwd.wsdapps.Service;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class Util {
    public static final String SERVICE_BROAD_CAST_INTENT_WDS_APPLICATION = "com.dradania.cwd.wdsapps.Service.ISmartplusService";

    /**
     * Fixed scale used in place of the display's real density, so conversions give the same
     * numbers on every device.
     */
    private static final float DENSITY_RATIO = 4.18f;
    /**
     * A reply to request index n carries index n + 10000, which WearMessageHandler adds and
     * subtracts, e.g. request 22 is answered as 10022.
     */
    public static final int MSG_RESPONSE_OFFSET = 10000;

    public static int dpToPx(int dp) {
        // The cast truncates toward zero: 10 dp gives 41.8, returned as 41.
        return (int) (dp * DENSITY_RATIO);
    }

    public static int pxToDp(int px) {
        // Also truncates, so a round trip can lose a unit: 41 px gives 9.8, returned as 9, not 10.
        return (int) (px/ DENSITY_RATIO);
    }

    public static byte[] buildMessage(int aIndex, String[] dataList) {
        StringBuilder sb = new StringBuilder();
        // Node id of the current connection; if it is null, StringBuilder appends the text "null"
        // as field 3.
        String WearNodeId = WearConnectionManager.getInstance().getEngageNodeId();

        // Fields 0 to 2 and 4 are always "0"; for node N, aIndex 5 and data {"a","b"} the result
        // is "0|0|0|N|0|5|2|a|b|". Every field, the last included, ends with "|", so an item must
        // not itself contain "|" or the receiver's split shifts every later field.
        sb.append("0");
        sb.append("|");
        sb.append("0");
        sb.append("|");
        sb.append("0");
        sb.append("|");
        sb.append(WearNodeId);
        sb.append("|");
        sb.append("0");
        sb.append("|");
        sb.append(String.valueOf(aIndex));
        sb.append("|");
        // An empty list still writes a count of "0", giving "0|0|0|N|0|5|0|", which is exactly
        // seven fields after the receiver splits it.
        if (dataList.length == 0) {
            sb.append("0");
            sb.append("|");
        } else {
            sb.append(String.valueOf(dataList.length));
            sb.append("|");

            for (String data : dataList) {
                sb.append(data);
                sb.append("|");
            }
        }
        // Encoded as UTF-8, so non-ASCII characters in the items take more than one byte each.
        return sb.toString().getBytes(Charset.forName("UTF-8"));
    }

    public static long timestamp() {
        long result = System.currentTimeMillis();
        return result;
    }


    /**
     * Get language index from the default locale.
     *
     * @param context The context.
     * @return language index.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static int getLanguageIndex(final Context context) {
        // Index 1 is returned whenever type stays 0, i.e. when no listed language is found.
        int index = 1;
        int type = 0;

        // On N and later the whole preferred-locale list is scanned in order and the first
        // supported language wins: for [ko, de, fr], "ko" is skipped and "de" gives 4. English and
        // Japanese both map to 1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            LocaleList loList = null;
            loList = LocaleList.getDefault();
            for (int i = 0; i < loList.size(); i++) {
                ServiceLog.debugMsg(" Index:" + i + " Language:" + loList.get(i).getLanguage());
                if (loList.get(i).getLanguage().equals("fr")) {
                    type = 3;
                    break;
                } else if (loList.get(i).getLanguage().equals("de")) {
                    type = 4;
                    break;
                } else if (loList.get(i).getLanguage().equals("es")) {
                    type = 2;
                    break;
                } else if (loList.get(i).getLanguage().equals("it")) {
                    type = 5;
                    break;
                } else if (loList.get(i).getLanguage().equals("en") || loList.get(i).getLanguage().equals("ja")) {
                    type = 1;
                    break;
                }
            }

        } else {
            // Before N only the single default locale is checked, by the prefix of its string
            // form, so a bare "fr" with no country does not match "fr_" and falls to 1; any
            // unlisted language also gives 1.
            Locale locale = Locale.getDefault();
            ServiceLog.debugMsg(" Language:" + locale.getLanguage() + " locale:" + locale.toString());
            if (locale.toString().startsWith("fr_")) {
                type = 3;
            } else if (locale.toString().startsWith("de_")) {
                type = 4;
            } else if (locale.toString().startsWith("es_")) {
                type = 2;
            } else if (locale.toString().startsWith("it_")) {
                type = 5;
            } else {
                type = 1;
            }
        }
        if (type!=0)index = type;
        return index;
    }


    public static String formatTime(String pattern, long value ) {
        // A null or empty pattern falls back to hours, minutes and seconds.
        if( isEmpty(pattern) ) pattern = "HH:mm:ss";

        // A fresh formatter each call, using the default locale and time zone, means no
        // SimpleDateFormat instance is shared between threads. With UTC as the default zone, value
        // 3723000 gives "01:02:03".
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = new Date();
        date.setTime(value);

        return df.format(date);
    }

    public static boolean isEmpty(final String text) {
        // Only null and the zero-length string count as empty; " " is not.
        return null == text || "".equals(text);
    }

    public static boolean isJapanTimezone() {
        // Exact match on the zone ID, so another ID for the same offset, such as "Japan", returns
        // false.
        boolean result = TimeZone.getDefault().getID().equals("Asia/Tokyo");
        ServiceLog.logInfo("timezone:"+TimeZone.getDefault().getID());
        return result;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasLocationPermission(Context context){
        boolean  permissionGranted = false;

        // Below M the permission calls are skipped and the result stays false.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if(      PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ||PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    ||( Build.VERSION.SDK_INT > Build.VERSION_CODES.P && PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) )
            )
            {
                permissionGranted = true;
            }
        }

        return permissionGranted;
    }

    public static void sendWearInfo(final Context context, int i, WearModels.WearInfo wearInfo) {
        // The intent names no component, so it reaches receivers registered for this action;
        // "SERVICE_BROAD_CAST_INTENT_KEY" carries i, and the wear info object travels as a second
        // extra.
        Intent sIntent = new Intent(Util.SERVICE_BROAD_CAST_INTENT_WDS_APPLICATION);
        sIntent.putExtra("SERVICE_BROAD_CAST_INTENT_KEY", i);
        sIntent.putExtra("SERVICE_BROAD_CAST_INTENT_WEAR_INFO_OBJ", wearInfo);
        context.sendBroadcast(sIntent);
    }

    /**
     * Send setting result to the main service.
     *
     * @param context The context.
     * @param aIndex  Indicate Setting type.
     * @param res     Result of Setting.
     */
    public static void sendSettingResult(final Context context, final int aIndex, final int res) {

        ServiceLog.debugMsg(" aIntex:" + aIndex + " res:" + res);
        // Explicit intent to the main service, which gets aIndex as Data_1 and res as Data_2 under
        // the SettingResult action.
        Intent intent = new Intent(context, SmartPlusMainService.class);
        intent.setAction("com.dradania.cwd.wsdapps.Service.SettingResult");
        intent.putExtra("Data_1", aIndex);
        intent.putExtra("Data_2", res);

        // From O on, this call is needed to start a service from the background, and the service
        // must then call startForeground within a short time or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
