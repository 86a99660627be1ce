/*
 * Runs a paged instruction walkthrough. A Next control advances pages inside an
 * InstructionFragment, a Skip control ends early, and finishWithMode decides how the screen exits.
 * The "KeyFinishMode" extra picks the behaviour: mode 0 returns a result to the caller, while mode
 * 1 launches the top screen, writes first-boot preferences, and checks permissions and location
 * providers. Permission problems are shown through ErrorDialogFragment, whose buttons lead back to
 * askPermissions through ErrorDialogListener. The "FirstPermission" preference is set after a
 * permission result and cleared on destroy, and it stops onResume from checking again.
 */
package com.dradania.cwd.swpartner.instruction;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.ErrorDialogFragment;
import com.dradania.cwd.swpartner.common.PermissionHelper;
import com.dradania.cwd.swpartner.common.PreferenceStore;

/**
 * インストラクション画面
 */
public class InstructionActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Passed to each InstructionFragment created here. The initial 2 is always replaced in
     * onCreate by the "KeyArmSettingInfo" extra, which defaults to 0.
     */
    private int armSettingInfo = 2;

    /**
     * A value of 1 launches the top screen on finish. 0 and any other value take the default
     * branch of finishWithMode, but onResume still checks permissions for every non-zero value.
     */
    private int finishMode;

    /**
     * pageIndex counts Next taps from 0. stepCount moves with it and is what the fragment is told
     * to show, but it is reset to 0 when the final-page fragment replaces the first one.
     */
    private int pageCount = 9;
    private int pageIndex;
    public int stepCount = 0;

    private RelativeLayout contentLayout;
    /**
     * Package-private so that EnableButtonsTask can re-enable them; onDestroy sets them to null,
     * and that task checks for this.
     */
    LinearLayout nextLayout;
    TextView skipText;
    private TextView nextText;

    InstructionFragment instructionFragment;
    /**
     * Holds the most recently shown dialog so it can be dismissed before a new check or on pause,
     * and so ErrorDialogListener can log its tag.
     */
    ErrorDialogFragment errorDialog = null;

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the user must pick a button,
     * which ErrorDialogListener handles by tag.
     */
    void showErrorDialog(int type, int mesId, int requestCode, String tag) {
        AppLogger.logMethodStart();

        errorDialog = ErrorDialogFragment.newInstance(type, mesId,
                requestCode);
        errorDialog.setCancelable(false);
        errorDialog.setListener(new ErrorDialogListener(this));
        errorDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * 終了時処理
     */
    private void finishWithMode(final int triggerNum) {
        // triggerNum is 0 when Next runs past the last page and 1 when Skip is tapped. In mode 1
        // this method starts the top screen; otherwise it only sets this activity's result. The
        // caller calls finish() afterwards in both cases.
        AppLogger.logMethodStart();

        Intent intent;
        switch (finishMode) {
            case 1:
                AppLogger.logDebug("FINISH_MODE_LAUNCH_APP");

                intent = new Intent();
                ComponentName cn = new ComponentName(this.getPackageName(),
                        "com.dradania.cwd.swpartner.SmartPlusTopActivity");
                intent.setComponent(cn);

                Boolean isLocationEnabled = true;
                // Locationが設定されているかのチェック
                LocationManager lm = (LocationManager) this
                        .getSystemService(LOCATION_SERVICE);
                // The double negation reduces to "GPS enabled and network enabled", so location
                // counts as on only when both providers are enabled; for example, GPS on with
                // network off sets the flag to false.
                if (!(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !lm
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    AppLogger.logDebug("Location GPS is enabled."
                            + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
                    AppLogger.logDebug("Location network is enabled."
                            + lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                } else {
                    isLocationEnabled = false;
                }

                // Permissionsが許可されているかのチェック
                if (!(!PermissionHelper.getInstance().hasPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    AppLogger.logDebug("PermissionsManager is enabled."
                            + PermissionHelper.getInstance().hasPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION));
                } else {
                    isLocationEnabled = false;
                }

                // The extra is true only when both providers are enabled and coarse location
                // permission is granted.
                intent.putExtra(
                        "KeyStartGPSSetting",
                        isLocationEnabled);

                // Only a Next finish carries the fragment's arm setting forward; on a skip,
                // onClick has already written 2 to the same preference key.
                if (triggerNum == 0) {
                    InstructionFragment inst = (InstructionFragment) getSupportFragmentManager()
                            .findFragmentByTag("instruction");
                    if (inst != null) {
                        int setting = inst.getArmSetting();

                        // When the setting is 0 nothing is written, so any earlier saved value
                        // stays.
                        if (setting != 0) {
                            AppLogger
                                    .logDebug("Set arm setting to Intent : "
                                            + setting);
                            PreferenceStore.getInstance(this).putInt(
                                    "SmartPlusAppSharedPref",
                                    "KeyStartArmSetting",
                                    setting);
                        }
                    }
                }
                AppLogger.logDebug("Start SmartPlusTopActivity");
                startActivity(intent);

                // Marks first boot as done and removes "FirstPermission", so the next mode-1 run
                // of this screen checks permissions again from onResume.
                PreferenceStore.getInstance(this).putBoolean(
                        "SmartPlusAppSharedPref",
                        "FirstBootDone", true);
                PreferenceStore.getInstance(this).remove(
                        "SmartPlusAppSharedPref",
                        "FirstPermission");
                break;

            case 0:
            default:
                AppLogger.logDebug("FINISH_MODE_NORMAL");

                if (triggerNum == 0) {
                    intent = new Intent();

                    InstructionFragment inst = (InstructionFragment) getSupportFragmentManager()
                            .findFragmentByTag("instruction");
                    if (inst != null) {
                        int setting = inst.getArmSetting();

                        if (setting != 0) {
                            AppLogger
                                    .logDebug("Set arm setting to setResult : "
                                            + setting);
                            intent.putExtra("KeyStartArmSetting",
                                    setting);
                        }
                    }
                    // RESULT_OK carries "KeyStartArmSetting" only when the fragment reports a
                    // non-zero setting.
                    setResult(RESULT_OK, intent);

                } else if (triggerNum == 1 || triggerNum == 2) {
                    // A skip returns RESULT_CANCELED with no data.
                    setResult(RESULT_CANCELED, null);

                } else {
                    // triggerNum values other than 0, 1 or 2 set no result at all.
                    AppLogger.logDebug("Illegal case");
                }
        }
    }

    /**
     * パーミション許可
     */
    final void askPermissions() {
        // The permission outcome arrives in onRequestPermissionsResult.
        PermissionHelper.getInstance().ensurePermissions(this, 0);
    }

    /**
     * To check the conditions for start present screen.
     */
    private void checkPermissions() {
        AppLogger.logMethodStart();

        // Dismissing any earlier dialog keeps repeated checks, such as one on each onResume, from
        // stacking dialogs.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        /** Android 6.0未満の場合は位置情報プロバイダのみ確認 */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkLocationProviders();
            return;
        }
        //  Android 6.0以上の場合

        // パーミション画面表示
        int mesId = 0;
        // The message id depends on what is missing: both storage and coarse location, only coarse
        // location, or only storage. When all are granted, mesId stays 0 and no dialog appears.
        if (!(PermissionHelper.getInstance().hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && !(PermissionHelper.getInstance().hasPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION))) {
            mesId = 4121;
        } else if (!(PermissionHelper.getInstance().hasPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION))) {
            mesId = 4128;
        } else if (!(PermissionHelper.getInstance().hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            mesId = 4129;
        } else {
            AppLogger.logDebug("Permissions ALL CHECK.");
        }

        if (mesId != 0) {
            // The "err_permissions_init" tag makes both dialog buttons call askPermissions.
            showErrorDialog(1, mesId,
                    8193,
                    "err_permissions_init");
        }
    }

    /**
     * 位置情報プロバイダ確認
     */
    private void checkLocationProviders() {
        LocationManager lm = (LocationManager) this
                .getSystemService(LOCATION_SERVICE);
        // Either provider is enough here, unlike finishWithMode, which needs both.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AppLogger.logDebug("Location GPS is enabled.");

        } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AppLogger.logDebug("Location network is enabled.");

        } else {
            // Posting defers the error dialog from ShowInitErrorTask until the current callback
            // has returned.
            new Handler().post(new ShowInitErrorTask(this));
        }
    }

    /**
     * Button tap action.
     */
    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();

        if (v == nextLayout) {
            AppLogger.logDebug("Next clicked");
            // Trace with pageCount 9. In mode 0, the seventh tap (pageIndex 7) changes the label
            // and hides Skip, and the eighth tap (pageIndex 8) finishes with RESULT_OK. In other
            // modes, steps up to 7 are shown by the first fragment, the eighth tap swaps in the
            // final layout, and the ninth tap reaches pageCount and finishes.
            pageIndex++;
            stepCount++;

            // Reached only outside mode 0, because mode 0 already finishes at pageCount - 1.
            if (pageIndex == pageCount) {
                finishWithMode(0);
                AppLogger.logDebug("Activity will finish.");
                finish();
                return;
            }

            if (finishMode == 0) {
                AppLogger.logDebug("FINISH_MODE_NORMAL:GIDE");
                if (pageIndex == pageCount - 2) {
                    nextText.setText(R.string.inst_start);
                    skipText.setVisibility(View.GONE);

                } else if (pageIndex == pageCount - 1) {
                    finishWithMode(0);
                    AppLogger.logDebug("Activity will finish.");
                    finish();
                    return;
                }
            }

            AppLogger.logDebug("Instrution:mPageIndex: " + pageIndex);

            // The transaction is committed only in the else branch; for earlier pages, showPage
            // updates the existing fragment.
            FragmentTransaction at = getSupportFragmentManager().beginTransaction();

            if (pageIndex < pageCount - 1) {
                instructionFragment.showPage(stepCount);

            } else {
                if (instructionFragment != null) {
                    instructionFragment = null;
                    // stepCount restarts at 0 for the new fragment, so a later onResume shows that
                    // fragment's first step.
                    stepCount = 0;
                }

                instructionFragment = InstructionFragment
                        .newInstance(
                                R.layout.fragment_instruction_09,
                                armSettingInfo);

                at.replace(R.id.instruction_content,
                        instructionFragment, "instruction");
                at.commit();

                nextText.setText(R.string.inst_start);
                skipText.setVisibility(View.GONE);
            }

        } else if (v == skipText) {
            // Disabled at once so that a second tap cannot run the skip path again before finish
            // takes effect.
            skipText.setEnabled(false);

            switch (finishMode) {
                case 1:
                    // In mode 1, a skip saves arm setting 2 for the top screen; in every other
                    // mode, any saved value is removed.
                    PreferenceStore
                            .getInstance(this)
                            .putInt("SmartPlusAppSharedPref",
                                    "KeyStartArmSetting",
                                    2);

                    break;

                default:
                    PreferenceStore
                            .getInstance(this)
                            .remove("SmartPlusAppSharedPref",
                                    "KeyStartArmSetting");
                    break;
            }

            AppLogger.logDebug("Skip clicked");
            finishWithMode(1);
            AppLogger.logDebug("Activity will finish.");
            finish();
            return;
        }

        // After each page change, both controls stay disabled for 300 ms so quick repeated taps
        // cannot jump pages; EnableButtonsTask re-enables them.
        nextLayout.setEnabled(false);
        skipText.setEnabled(false);

        new Handler().postDelayed(new EnableButtonsTask(this),
                300L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Both extras default to 0 when they are missing.
        finishMode = intent.getIntExtra("KeyFinishMode",
                0);
        armSettingInfo = intent.getIntExtra("KeyArmSettingInfo",
                0);

        setContentView(R.layout.activity_instruction);

        getApplicationContext();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        // The content column's width follows the screen height at a 720:1230 ratio; for example, a
        // screen 1920 px tall gives 1920 * 720 / 1230 = 1123 px, centred horizontally.
        int displayWidth = metrics.heightPixels
                * 720
                / 1230;

        contentLayout = (RelativeLayout) findViewById(R.id.linear_instr);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                displayWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        contentLayout.setLayoutParams(params);

        nextLayout = (LinearLayout) findViewById(R.id.nextLayout);
        skipText = (TextView) findViewById(R.id.skipText);
        nextText = (TextView) findViewById(R.id.nextText);

        // ボタン押下
        nextLayout.setOnClickListener(this);
        skipText.setOnClickListener(this);

        // ページ設定
        pageIndex = 0;

        // インスタンス生成
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (transaction == null) {
            transaction.add(R.id.instruction_content,
                    instructionFragment, "instruction");
        }

        // The fragment is tagged "instruction", which is the tag finishWithMode looks up to read
        // the arm setting.
        instructionFragment = InstructionFragment
                .newInstance(R.layout.fragment_instruction_01,
                        armSettingInfo);

        transaction
                .replace(R.id.instruction_content,
                        instructionFragment, "instruction");
        transaction.commit();

        // Mode 1 checks permissions immediately; onResume checks again while "FirstPermission" is
        // false.
        switch (finishMode) {
            case 1:
                checkPermissions();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next statement resets "FirstPermission" to false, so the screen's next run checks
        // permissions on resume again.
        AppLogger.logMethodStart();

        // パーミッション要求済みフラグをクリア
        PreferenceStore.getInstance(this).putBoolean(
                "SmartPlusAppSharedPref",
                "FirstPermission", false);

        Intent intent = getIntent();
        if (intent != null) {
        }

        if (contentLayout != null) {
            contentLayout = null;
        }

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

        if (errorDialog != null) {
            errorDialog = null;
        }

        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logMethodStart();

        // The dialog is dismissed on pause; onResume shows it again through checkPermissions while
        // permissions have not yet been requested.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        AppLogger.logMethodEnd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        AppLogger.logDebug("onRequestPermissionsResult");

        // Empty arrays, which arrive when a request is interrupted, return early without setting
        // "FirstPermission".
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        // Only the first entry is examined. A granted fine location permission leads on to the
        // provider check; any other first entry is only logged.
        if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppLogger.logWarning("Permissions NOT CHECK GPS.");
            } else {
                AppLogger.logWarning("Permissions LOCATION.");
                checkLocationProviders();
            }
        } else {
            AppLogger.logWarning("Permissions STORAGE.");
        }

        // パーミッションリクエスト後
        PreferenceStore.getInstance(this).putBoolean(
                "SmartPlusAppSharedPref",
                "FirstPermission", true);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logMethodStart();

        // Shows the current step again on return, using stepCount as advanced by Next.
        if (instructionFragment != null) {
            instructionFragment.showPage(stepCount);
        }

        // パーミッションリクエスト前のみ確認
        if (!PreferenceStore.getInstance(this).getBoolean(
                "SmartPlusAppSharedPref",
                "FirstPermission", false)
                && finishMode != 0) {
            // Runs only while "FirstPermission" is false and finishMode is non-zero, so once a
            // permission result has arrived the dialog no longer returns on every resume.
            checkPermissions();
        }

        AppLogger.logMethodEnd();
    }
}
