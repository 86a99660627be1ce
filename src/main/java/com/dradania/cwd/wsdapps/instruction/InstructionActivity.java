/*
 * Runs a multi-page instruction walkthrough inside one InstructionPageFragment and advances the
 * page on each Next tap. In launch mode it also checks location permission and the location
 * providers before handing off to the top activity. The KeyFinishMode extra decides how the
 * walkthrough ends: mode 1 starts SmartPlusTopActivity with a GPS-setting flag, and any other mode
 * only sets a result code. pageStep is what the fragment renders, both in onClick and again in
 * onResume, because the fragment releases its bitmap in onStop. The FirstPermission preference
 * ties together the permission result, the re-check in onResume, onDestroy and the final hand-off.
 */
package com.dradania.cwd.wsdapps.instruction;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.MessageDialog;
import com.dradania.cwd.wsdapps.common.PermissionHelper;
import com.dradania.cwd.wsdapps.common.SettingsStore;

/**
 * 説明画面(フラグメント切替)
 */
public class InstructionActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Number of Next taps that ends the walkthrough; onClick treats pageCount - 1 as the last
     * page.
     */
    private int pageCount = 5;
    private int pageIndex;
    /**
     * Read from the KeyFinishMode extra in onCreate. A value of 1 makes finishWithMode start the
     * top activity and makes onCreate check permissions immediately.
     */
    private int finishMode;
    private LinearLayout nextLayout;
    private TextView nextText;
    private TextView skipText;
    private RelativeLayout instructionLayout;
    InstructionPageFragment instructionFragment;
    /**
     * Page number passed to showPage. It starts at 0 and increases together with pageIndex, so
     * inside this class both always hold the same value.
     */
    public int pageStep = 0;
    /**
     * Holds only the most recent dialog. checkPermissions and onPause dismiss it, and onDestroy
     * drops the reference.
     */
    private com.dradania.cwd.wsdapps.common.MessageDialog errorDialog = null;



    private void checkPermissions() {
        // errorStatus starts clear and becomes non-zero only when coarse location is missing, and
        // a non-zero value is what shows the dialog.
        int errorStatus = 0;
        int errorType = 4128;
        int msgKey = 8193;
        String title = "err_permissions_init";

        int sdkVersion = Build.VERSION.SDK_INT;
        AppLog.logDebug(" SDK:" + sdkVersion);
        // Dismisses any dialog still showing, so repeated checks, for example one from onCreate
        // and one from onResume, do not stack dialogs.
        if (errorDialog != null) errorDialog.dismiss();

        // Runtime permission grants exist only from API 23, so the coarse location check runs only
        // there; older versions go straight to the provider check.
        if (sdkVersion >= Build.VERSION_CODES.M) {  // SDKで振り分け
            if (PermissionHelper.getInstance().hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == true) {
                AppLog.logDebug("Permissions ALL CHECK.");
            } else {
                // XOR on a zero status leaves errorStatus equal to 4128, the same value that is
                // passed as errorType.
                errorStatus ^= 4128;
            }
            if (errorStatus != 0) {
                showErrorDialog(errorType, errorStatus, msgKey, title);
            }
        } else {
            checkGpsProvider();
        }
    }

    private void showErrorDialog(int errorType, int errorStatus, int msgKey, String title) {

        AppLog.logMethodStart();

        // setCancelable(false) stops Back or an outside touch from dismissing the dialog, so the
        // user has to answer it.
        errorDialog = MessageDialog.newInstance(errorType, errorStatus, msgKey);
        errorDialog.setCancelable(false);
        errorDialog.setCallback(new MessageDialog.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                AppLog.logMethodStart();
                AppLog.logDebug("mErrorDialogFragment.getTag() : " + errorDialog.getTag());

                // Only the permission dialog requests the permission again, whether the user
                // confirms or cancels. For the err_init dialog from checkGpsProvider these
                // callbacks do nothing beyond logging.
                if (tag.equals("err_permissions_init")) {
                    InstructionActivity.this.requestLocationPermission();
                }

            }

            @Override
            public void onCancel(String tag) {

                AppLog.logDebug("mErrorDialogFragment.getTag() : " + errorDialog.getTag());
                if (tag.equals("err_permissions_init")) {
                    InstructionActivity.this.requestLocationPermission();
                }

            }
        });

        // The title string is passed as the tag argument of show, and the callbacks compare their
        // tag against it.
        errorDialog.show(getSupportFragmentManager(), title);
    }

    private void checkGpsProvider() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // GPS is checked first and then the network provider. The error dialog appears only when
        // both are disabled.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AppLog.logDebug("Location GPS is enabled.");
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AppLog.logDebug("Location network is enabled.");
        } else {
            // The Handler is bound to the current thread's looper, so the dialog is shown in a
            // later message rather than during this call.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(1, 4102, 8196, "err_init");
                }
            });

        }
    }

    private void requestLocationPermission() {
        PermissionHelper.getInstance().requestLocationPermissions(this, 0);
    }

    /**
     * ボタン操作処理
     */
    @Override
    public void onClick(View v) {

        AppLog.logMethodStart();
        Handler handler = new Handler();


        if (v == nextLayout) {
            AppLog.logDebug("Next clicked");

            // Both counters move together. Starting from 0, four taps reach index 4, the last
            // page, which relabels Next and hides Skip. The fifth tap makes pageIndex 5, equal to
            // pageCount, and finishes with code 0.
            pageIndex++;
            pageStep++;
            if (pageIndex == pageCount) {
                // finishWithMode only sets the result or starts the top activity, so finish is
                // still needed. The return skips the re-enable timer at the end.
                finishWithMode(0);
                AppLog.logDebug("Activity will finish.");

                finish();
                return;

            } else if (finishMode == 0) {
                AppLog.logDebug("FINISH_MODE_NORMAL:GIDE");
                if (pageIndex == pageCount) {

                    finishWithMode(0);
                    AppLog.logDebug("Activity will finish.");

                    finish();
                    return;
                }

            }
            AppLog.logDebug("Instrution:mPageIndex: " + pageIndex);
            getSupportFragmentManager().a();
            // Both branches render pageStep. The last page also switches the Next label to the
            // start text and hides Skip, leaving Next as the only choice.
            if (pageIndex < pageCount - 1) {
                instructionFragment.showPage(pageStep);
            } else {
                instructionFragment.showPage(pageStep);
                nextText.setText(R.string.inst_start);
                skipText.setVisibility(View.GONE);
            }
        } else if (v == skipText) {
            // Disabled first so that a second tap arriving before finish takes effect cannot call
            // finishWithMode again.
            skipText.setEnabled(false);
            AppLog.logDebug("Skip clicked");
            finishWithMode(1);

            AppLog.logDebug("Activity will finish.");
            finish();
            return;
        }
        // After a page change both controls stay disabled for 300 ms, so rapid taps cannot skip
        // pages. Execution reaches this point only when the activity is not finishing.
        nextLayout.setEnabled(false);
        skipText.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls these fields, so a runnable that fires after destruction returns
                // instead of touching released views.
                if (nextLayout == null || skipText == null) return;
                nextLayout.setEnabled(true);
                skipText.setEnabled(true);
            }
        }, 300);
    }

    /**
     * デフォルト処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0, the normal mode, when the extra is absent.
        finishMode = this.getIntent().getIntExtra("KeyFinishMode", 0);

        DisplayMetrics dp = new DisplayMetrics();
        Display d;
        int w;

        setContentView(R.layout.activity_instruction);

        //画面に合わせてLinearLayoutの横幅を変動
        getApplicationContext();
        WindowManager w1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        d = w1.getDefaultDisplay();

        d.getMetrics(dp);
        //横幅を取得
        w = (dp.heightPixels) * 720 / 1230;

        // w keeps a 720:1230 width-to-height ratio based on screen height. For a 1920 px tall
        // screen, 1920 * 720 / 1230 gives 1123 px after integer division, and the fragment
        // computes the same width.
        instructionLayout = (RelativeLayout) findViewById(R.id.linear_instr);
        //オブジェクトの横幅を指定
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Centred horizontally, so on screens wider than w the unused width is split evenly on
        // both sides.
        blp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        instructionLayout.setLayoutParams(blp);
        nextLayout = (LinearLayout) this.findViewById(R.id.nextLayout);

        skipText = (TextView) this.findViewById(R.id.skipText);
        nextText = (TextView) this.findViewById(R.id.nextText);

        nextLayout.setOnClickListener(this);
        skipText.setOnClickListener(this);

        pageIndex = 0;

        FragmentTransaction ft = getSupportFragmentManager().a();

        String FRAGMENT_TAG = "instruction";
        if (ft == null)
            ft.b(R.id.instruction_content, instructionFragment, FRAGMENT_TAG);

        // The page content is filled in later by showPage, first when onResume runs.
        instructionFragment = InstructionPageFragment.newInstance(R.layout.fragment_instruction_01);
        ft.i(R.id.instruction_content, instructionFragment, FRAGMENT_TAG);
        ft.e();

        // In launch mode the permission check runs at once, and onResume may run it again until
        // FirstPermission becomes true.
        if (finishMode == 1) checkPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMethodStart();
        // Resets FirstPermission to false, so the next instance checks permissions again in
        // onResume whenever its mode is not 0.
        SettingsStore.getInstance(this).putBoolean("SmartPlusAppSharedPref", "FirstPermission", false);
        getIntent();


        if (instructionLayout != null)
            instructionLayout = null;
        if (nextLayout != null) {
            nextLayout = null;
        }
        if (skipText != null) {
            skipText.setText(null);
            skipText = null;
        }
        if (nextText != null) {
            nextText.setText(null);
            nextText = null;
        }
        if (instructionFragment != null) {
            instructionFragment = null;
        }
        if (errorDialog != null) errorDialog = null;

        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logMethodStart();
        // Dismissed when the activity leaves the foreground. In a mode other than 0, onResume
        // shows it again through checkPermissions while FirstPermission is still false.
        if (errorDialog != null) errorDialog.dismiss();

        AppLog.logMethodEnd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLog.logDebug("onRequestPermissionsResult");

        // permissionsは許可を求めたもの、grantResultsはその結果
        if (permissions.length == 0 || grantResults.length == 0) return;
        // Only the first entry is examined. A granted fine location permission moves on to the
        // provider check, and any other first permission is only logged.
        if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.logWarning("Permissions LOCATION.");
                checkGpsProvider();
            } else {
                AppLog.logWarning("Permissions NOT CHECK GPS.");
            }
        } else {
            AppLog.logWarning("Permissions STORAGE.");
        }
        // Set after any non-empty result, granted or denied, so onResume stops re-checking until
        // onDestroy or the launch-mode hand-off resets the flag.
        SettingsStore.getInstance(this).putBoolean("SmartPlusAppSharedPref", "FirstPermission", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logMethodStart();
        // Shows the current page again because the fragment recycles its bitmap in onStop.
        if (instructionFragment != null) {
            instructionFragment.showPage(pageStep);
        }
        // Mode 0 never checks permissions here. Other modes check on each resume until a
        // permission result has set FirstPermission.
        if (!SettingsStore.getInstance(this).getBoolean("SmartPlusAppSharedPref", "FirstPermission", false) && finishMode != 0) {
            checkPermissions();
        }
        AppLog.logMethodEnd();
    }

    /**
     * Activity終了
     */
    private void finishWithMode(int code) {
        AppLog.logMethodStart();
        int resultCode;

        // In normal mode the code maps to a result: 0 gives RESULT_OK, 1 and 2 give
        // RESULT_CANCELED, and any other value returns without calling setResult.
        if (finishMode != 1) {
            AppLog.logDebug("FINISH_MODE_NORMAL");
            switch (code) {
                case 0:
                    resultCode = RESULT_OK;
                    break;
                case 1:
                case 2:
                    resultCode = RESULT_CANCELED;
                    break;
                default:
                    AppLog.logDebug("Illegal case");
                    return;
            }
            setResult(resultCode);
        } else {
            AppLog.logDebug("FINISH_MODE_LAUNCH_APP");
            // In launch mode the code argument is ignored, and the top activity is started by
            // class name within this package.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), "com.dradania.cwd.wsdapps.SmartPlusTopActivity"));

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // KeyStartGPSSetting is true only when the GPS and network providers are both enabled
            // and coarse location is granted; for example, GPS on with network off gives false.
            Boolean gpsProvider = true;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                AppLog.logDebug("Location GPS is enabled." + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                AppLog.logDebug("Location network is enabled." + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            } else {
                gpsProvider = false;
            }

            if (PermissionHelper.getInstance().hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == true) {
                AppLog.logDebug("PermissionsManager is enabled." + PermissionHelper.getInstance().hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION));
            } else {
                gpsProvider = false;
            }
            intent.putExtra("KeyStartGPSSetting", gpsProvider);

            AppLog.logDebug("Start SmartPlusTopActivity");

            startActivity(intent);
            // Marks first boot as done and removes FirstPermission, so later reads that use a
            // false default see false again.
            SettingsStore.getInstance(this).putBoolean("SmartPlusAppSharedPref", "FirstBootDone", true);
            SettingsStore.getInstance(this).removeValue("SmartPlusAppSharedPref", "FirstPermission");

        }


    }

}
