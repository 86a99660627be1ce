/*
 * Runnable that gathers watch-face settings from the manager's ConfigStore and the
 * PreferenceStore, packs them into a SessionData and a ProfileState, and hands them to the
 * manager's callback together with its requestId. Each array has ten slots, indexes 0 to 9; the
 * town, altitude and harbour arrays repeat one stored value in every slot. Success reports status
 * 0. A NullPointerException or a checked exception reports -1 with null data, while any other
 * runtime exception is rethrown to whoever runs the task.
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.Service.appdata.FaceColorSetting;
import com.dradania.cwd.swpartner.Service.appdata.LabelValue;
import com.dradania.cwd.swpartner.Service.appdata.MeterInfo;
import com.dradania.cwd.swpartner.Service.appdata.ProfileState;
import com.dradania.cwd.swpartner.Service.appdata.ServiceCommandA;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.Service.appdata.TextValue;
import com.dradania.cwd.swpartner.Service.appdata.UserProfile;
import com.dradania.cwd.swpartner.common.PreferenceStore;

class WatchFaceDataTask implements Runnable {

    final WatchFaceManager manager;
    final int watchFaceId;

    WatchFaceDataTask(WatchFaceManager manager, int watchFaceID) {
        this.manager = manager;
        this.watchFaceId = watchFaceID;
    }

    @Override
    public void run() {
        try {
            DebugLog.traceExitWith(" inThread :  ");
            int watchfaecid = watchFaceId;
            // 20 is the id WatchFaceIdRequestTask passes when no Casio face is in use; it is only
            // logged, and the data is still built and sent for it.
            if (watchfaecid == 20){
                DebugLog.debug("please use the Casio watchFace");
            }
            MeterInfo[] meterInfo = new MeterInfo[10];
            for (int a = 0; a < 10; a++) {
                // getSetValues must return at least three ints per slot, read as first, second and
                // third meter; a shorter array throws ArrayIndexOutOfBoundsException, which is
                // rethrown below rather than reported as -1.
                int[] data = manager.dataStore.getSetValues(a);
                meterInfo[a] = new MeterInfo(a, data[0], data[1], data[2]);
            }
            for (int b = 0; b < meterInfo.length; b++) {
                DebugLog.debug("meterInfo[" + b + "]: " + meterInfo[b].getWatchfaceId() + ", firstMeter : " + meterInfo[b].getFirstMeter() + ", secondMeter : " + meterInfo[b].getSecondMeter() + " , thirdMeter : " + meterInfo[b].getThirdMeter());
            }
            FaceColorSetting[] colorInfo = new FaceColorSetting[10];
            for (int c = 0; c < 10; c++) {
                // getValueAt(c) supplies the colour setting for slot c, paired with the same slot
                // index.
                colorInfo[c] = new FaceColorSetting(c, manager.dataStore.getValueAt(c));
            }

            PreferenceStore store = PreferenceStore.getInstance(manager.context);
            // When no home town is stored, Asia/Tokyo is used.
            String townString = store.getString("sps_smartPlus", "sps_hometown_val", "Asia/Tokyo");

            LabelValue[] townInfo = new LabelValue[10];
            for (int d = 0; d < 10; d++) {
                townInfo[d] = new LabelValue(townString);

                DebugLog.debug("townInfo[" + d + "] = " + townInfo[d].getLabel());
            }

            // The altitude setting defaults to true when nothing is stored.
            boolean alti_setting = store.getBoolean("sps_smartPlus", "sps_alti_setting", true);

            ServiceCommandA[] altiInfo = new ServiceCommandA[10];
            for (int e = 0; e < altiInfo.length; e++) {
                altiInfo[e] = new ServiceCommandA();
                altiInfo[e].setWatchFaceId(e);
                altiInfo[e].setAltiSettings(alti_setting);
                DebugLog.debug("altiInfo[" + e + "].watchFaceID = " + altiInfo[e].getWatchFaceId() + " , alti_settings = " + altiInfo[e].getAltiSettings());
            }
            // Here the preference file and key share the same name, unlike the sps_smartPlus reads
            // above.
            String portname = store.getString("sps_keyPortName", "sps_keyPortName", "tide_place3_264");
            TextValue[] harborInfo = new TextValue[10];
            for (int f = 0; f < 10; f++) {
                harborInfo[f] = new TextValue(portname);
                DebugLog.debug("harbor[" + f + "] = " + harborInfo[f].getText());
            }
            // SessionData's level is the segment colour (getMode, 0 white, 1 black); the unit goes
            // into ProfileState below.
            int unit = manager.dataStore.getUnit();
            SessionData session = new SessionData(watchfaecid, meterInfo, colorInfo, townInfo, altiInfo, harborInfo, manager.dataStore.getMode());
            UserProfile profile = new UserProfile();


            // Defaults used when a value is not stored: sex 0, age 34, height 175.0, weight 165.0,
            // wrist/arm 2.
            int user_sex = store.getInt("sps_smartPlus", "sps_user_sex", 0);
            int user_age = store.getInt("sps_smartPlus", "sps_user_age", 34);
            float user_height = store.getFloat("sps_smartPlus", "sps_user_height", 175.0F);
            float user_weight = store.getFloat("sps_smartPlus", "sps_user_weight", 165.0F);
            int user_wristarm = store.getInt("sps_smartPlus", "sps_user_wristarm", 2);

            profile.setGender(user_sex);
            profile.setAge(user_age);
            profile.setHeight(user_height);
            profile.setWeight(user_weight);
            profile.setFitArm(user_wristarm);


            ProfileState userState = new ProfileState();
            if(manager.dataStore != null)
            unit = manager.dataStore.getUnit();
            else {
                DebugLog.debug("DataStore is null. return the Default Value .");
                unit = 0 ;
            }
            DebugLog.debug(" ##UnitSetting (watch)get." + unit);

            userState.setUnitSetting(unit);

            userState.setUserProfile(profile);
            // Boolean.valueOf boxes the saved record flag for ProfileState.
            userState.setRecordEnabled(Boolean.valueOf(RecordSettings.getInstance().loadRecordSetting(manager.context)));


            // Status 0 with the built objects; requestId is the value given to
            // WatchFaceManager.initialize, so the caller can match the reply to its request.
            manager.callback.onGpsResult(0, session, userState, manager.requestId);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Any null along the way, including a null dataStore or store value, ends here with -1
            // and null payloads for the same requestId.
            manager.callback.onGpsResult(-1, null, null,manager.requestId);
        } catch (RuntimeException e1) {
            // Other runtime exceptions are rethrown before the generic handler, so no callback is
            // sent for them and the finished trace below is skipped.
            throw e1;
        } catch (Exception e2) {
            // Only checked exceptions reach here, since every RuntimeException was handled above.
            e2.printStackTrace();
            manager.callback.onGpsResult(-1,null,null,manager.requestId);
        }

        DebugLog.traceEnterWith(" finished");
    }
}
