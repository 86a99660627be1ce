/*
 * Chooses and launches the app's first screen, then finishes itself. A stored first-boot flag and
 * an EULA flag decide between the EULA, instruction and main flows. Every path except the EULA
 * needs the Wear companion app, and falls back to an error instruction screen without it. On later
 * boots the KeyStartMode extra of the incoming intent picks the target and is then cleared.
 */
package com.dradania.cwd.swpartner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;

public class SmartPlusStartActivity extends Activity {

    /**
     * Package looked up by isWearAppInstalled. The targets below are addressed by class name
     * inside this app's own package.
     */
    private final String WEAR_PACKAGE_NAME = "com.google.android.wearable.app";

    private final String TOP_ACTIVITY = "com.dradania.cwd.swpartner.SmartPlusTopActivity";

    private final String EULA_ACTIVITY = "com.dradania.cwd.swpartner.eula.EulaInstructionActivity";

    private final String INSTRUCTION_ACTIVITY = "com.dradania.cwd.swpartner.instruction.InstructionActivity";

    private final String ERROR_INSTRUCTION_ACTIVITY = "com.dradania.cwd.swpartner.instruction.ErrorInstructionActivity";

    private final String CAMERA_GUIDANCE_ACTIVITY = "com.dradania.cwd.swpartner.guidance.CameraGuidanceActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logMethodStart();
        // Resets the shared PermissionHelper instance on every launch through this entry point.
        com.dradania.cwd.swpartner.common.PermissionHelper.getInstance().reset();

        Intent receivedIntent = getIntent();
        AppLogger.logDebug("Start request Intent : " + receivedIntent);
        Intent startIntent = new Intent();
        // The default of false makes a missing preference count as a first boot.
        boolean isFirstBoot = PreferenceStore.getInstance(SmartPlusStartActivity.this).getBoolean("SmartPlusAppSharedPref",
                "FirstBootDone", false);

        boolean isWearAppInstalled = isWearAppInstalled();

        if (isFirstBoot == false) {
            AppLogger.logDebug("First Boot");
            boolean isEulaAccepted = PreferenceStore.getInstance(SmartPlusStartActivity.this).getBoolean("SmartPlusAppSharedPref",
                    "eula_button_confirmation",
                    false);
            // Until the EULA is accepted, the EULA screen is shown without checking for the Wear
            // app.
            if (isEulaAccepted == false) {
                AppLogger.logDebug("Eula Instruction Start");
                startIntent.setComponent(new ComponentName(this.getPackageName(), EULA_ACTIVITY));
            } else {
                if (isWearAppInstalled) {
                    startIntent.setComponent(new ComponentName(this.getPackageName(), INSTRUCTION_ACTIVITY));
                    // KeyFinishMode 1 is passed to both the instruction screen and the error
                    // instruction screen.
                    startIntent.putExtra("KeyFinishMode", 1);
                } else {
                    AppLogger.logWarning("Android Wear app NOT installed.");
                    startIntent = buildErrorIntent();
                }
            }
        } else {
            AppLogger.logDebug("NOT First Boot");
            if (isWearAppInstalled) {
                // A missing extra reads as 0, the normal start.
                int startMode = receivedIntent.getIntExtra("KeyStartMode", 0);
                Intent newIntent = new Intent(receivedIntent);
                // Storing a copy with the mode reset to 0 means a later getIntent on this activity
                // no longer sees the requested mode.
                newIntent.putExtra("KeyStartMode", 0);
                setIntent(newIntent);
                // 4098 and 4097 go to the top activity with the same value as
                // KeyStartSmartPlusMode, and 8194 opens camera guidance with no extra. Any other
                // value, such as 5, falls to the default normal start with mode 0.
                switch (startMode) {
                    case 4098:
                        AppLogger.logDebug("START_MODE_HOMETOWN");
                        startIntent.setComponent(new ComponentName(this.getPackageName(), TOP_ACTIVITY));
                        startIntent.putExtra("KeyStartSmartPlusMode", 4098);
                        break;
                    case 4097:
                        AppLogger.logDebug("START_MODE_TOOL_TIDE");
                        startIntent.setComponent(new ComponentName(this.getPackageName(), TOP_ACTIVITY));
                        startIntent.putExtra("KeyStartSmartPlusMode", 4097);
                        break;
                    case 8194:
                        AppLogger.logDebug("START_MODE_GUIDE_CAMERA");
                        startIntent.setComponent(new ComponentName(this.getPackageName(), CAMERA_GUIDANCE_ACTIVITY));
                        break;
                    case 0:
                    default:
                        AppLogger.logDebug("START_MODE_NORMAL or default");
                        startIntent.setComponent(new ComponentName(this.getPackageName(), TOP_ACTIVITY));
                        startIntent.putExtra("KeyStartSmartPlusMode", 0);
                        break;
                }
            } else {
                AppLogger.logWarning("Android Wear app NOT installed.");
                startIntent = buildErrorIntent();
            }
        }
        AppLogger.logDebug("Start Activity");
        // Finishing right after the launch keeps this routing activity out of the back stack.
        startActivity(startIntent);
        AppLogger.logDebug("finish() : SmartPlusStartActivity");
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logMethodStart();
        Intent intent = getIntent();
        if (intent != null) {
        }

        System.gc();
        AppLogger.logMethodEnd();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an absent package, so reaching the end
     * of the method means the Wear app is installed.
     */
    private boolean isWearAppInstalled() {
        AppLogger.logMethodStart();
        try {
            getPackageManager().getApplicationInfo(WEAR_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logWarning("Android Wear app NOT installed.");
            return false;
        }
        AppLogger.logWarning("Android Wear app installed.");
        return true;
    }

    /**
     * Builds the screen shown when the Wear app is missing, with KeyFinishMode 1 as on the
     * instruction path.
     */
    private Intent  buildErrorIntent() {
        Intent errorIntent = new Intent();
        errorIntent.setComponent(new ComponentName(this.getPackageName(), ERROR_INSTRUCTION_ACTIVITY));
        errorIntent.putExtra("KeyFinishMode", 1);
        return errorIntent;
    }

}
