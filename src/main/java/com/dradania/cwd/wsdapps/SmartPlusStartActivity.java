/*
 * Launcher step that picks the first real screen, starts it and finishes itself without showing
 * content. Routing depends on whether "FirstBootDone" is stored in SettingsStore and whether the
 * Android Wear companion package is installed. A first boot goes to the EULA screen until
 * "eula_button_confirmation" is stored, then to the instruction screen; later boots go to the top
 * or camera guidance screen according to the "KeyStartMode" extra. Whenever the EULA screen is not
 * due and the Wear app is missing, the error instruction screen is chosen instead.
 */
package com.dradania.cwd.wsdapps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.PermissionHelper;
import com.dradania.cwd.wsdapps.common.SettingsStore;

// アプリを起動した時の最初のアクティビティ
public class SmartPlusStartActivity extends Activity {

    // リクエスト情報の設定
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logMethodStart();

        PermissionHelper.getInstance().reset();

        // Intent取得
        Intent nowIntent = getIntent();
        AppLog.logDebug("Start request Intent : " + nowIntent );

        // スタート画面設定
        Intent intent = new Intent();

        // SettingsStoreから保存済みの設定情報を読み込み
        final boolean a_bFirstBootDone = SettingsStore.getInstance( this ).getBoolean("SmartPlusAppSharedPref", "FirstBootDone", false);

        //Android Wear アプリがインストールされているか確認
        final boolean a_bWearInstalled = isWearAppInstalled();

        // 初期起動時の設定か否かの判断
        if(!a_bFirstBootDone) {
            AppLog.logDebug("First Boot");

            // Eula表示済みか否かの判断
            if(!SettingsStore.getInstance( this ).getBoolean("SmartPlusAppSharedPref", "eula_button_confirmation", false)) {

                // EULA表示画面設定
                AppLog.logDebug("Eula Instruction Start");
                // The EULA screen is chosen before the Wear check, so it appears even when the
                // Wear app is missing.
                intent.setComponent( new ComponentName(getPackageName(), eulaActivityName) );

            // Eula表示済み
            } else {

                // Android Wear アプリインストール済みの場合
                if ( a_bWearInstalled ) {
                    // 取扱説明書画面設定
                    intent.setComponent( new ComponentName(getPackageName(), instructionActivityName) );
                    // The error instruction intent carries the same KeyFinishMode value of 1.
                    intent.putExtra( "KeyFinishMode", 1 );

                // Android Wear アプリ未インストール（Android Wear アプリ未インストールエラー表示画面設定
                } else {
                    AppLog.logWarning("Android Wear app NOT installed.");
                    intent = createErrorInstructionIntent();
                }
            }

        // 2回目の起動
        } else {
            AppLog.logDebug( "NOT First Boot" );

            // Android Wear アプリインストール済みの場合
            if ( a_bWearInstalled ) {
                // Intentから渡された情報を取得
                final int a_iStartMode = nowIntent.getIntExtra("KeyStartMode", 0);
                // リクエスト情報を破棄
                Intent backupIntent = new Intent(nowIntent);
                // The start mode is read first and then replaced by 0 in a copy set as this
                // activity's intent, so a later getIntent sees the normal mode instead of the
                // request.
                backupIntent.putExtra("KeyStartMode", 0);
                setIntent(backupIntent);

                // リクエストによって画面を設定
                switch (a_iStartMode) {
                    // タイドツール
                    case 4097: {
                        AppLog.logDebug("START_MODE_TOOL_TIDE");
                        // メイン画面設定
                        intent.setComponent(new ComponentName(getPackageName(), topActivityName));
                        intent.putExtra("KeyStartSmartPlusMode", 4097);
                        break;
                    }

                    // カメラ操作
                    case 8194: {
                        // カメラ操作画面を設定
                        AppLog.logDebug("START_MODE_GUIDE_CAMERA");
                        intent.setComponent(new ComponentName(getPackageName(), cameraGuidanceActivityName));
                        break;
                    }

                    // 上記以外
                    case 0:
                    default: {
                        // メイン画面設定
                        AppLog.logDebug("START_MODE_NORMAL or default");
                        intent.setComponent(new ComponentName(getPackageName(), topActivityName));
                        intent.putExtra("KeyStartSmartPlusMode", 0);
                        break;
                    }
                }

            // Android Wear アプリ未インストール（Android Wear アプリ未インストールエラー表示画面設定
            } else {
                AppLog.logWarning("Android Wear app NOT installed.");
                intent = createErrorInstructionIntent();
            }
        }

        //画面設定
        AppLog.logDebug("Start Activity");
        // The next screen is started before finish, so the launch is queued while this activity
        // closes.
        startActivity(intent);

        //自身を破棄
        AppLog.logDebug("finish() : SmartPlusStartActivity");
        finish();
    }

    // 画面破棄時
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.logMethodStart();

        getIntent();

        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();

        AppLog.logMethodEnd();
    }

    // Android Wear エラー画面に渡すインテント生成
    private Intent createErrorInstructionIntent() {
        Intent intent = new Intent();
        intent.setComponent( new ComponentName(getPackageName(), errorInstructionActivityName) );
        intent.putExtra( "KeyFinishMode", 1 );

        return intent;
    }

    // Android Wear アプリがインストールされているか確認
    private boolean isWearAppInstalled() {
        AppLog.logMethodStart();
        try {
            getPackageManager().getApplicationInfo(wearAppPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logWarning("Android Wear app NOT installed.");
            return false;
        }

        AppLog.logWarning("Android Wear app installed.");
        return true;
    }

    /**
     * Each activity name is paired with this app's package name in a ComponentName, so these
     * classes must be declared within this app.
     */
    private final String wearAppPackage = "com.google.android.wearable.app";
    private final String topActivityName = "com.dradania.cwd.wsdapps.SmartPlusTopActivity";
    private final String eulaActivityName = "com.dradania.cwd.wsdapps.eula.EulaInstructionActivity";
    private final String instructionActivityName = "com.dradania.cwd.wsdapps.instruction.InstructionActivity";
    private final String errorInstructionActivityName = "com.dradania.cwd.wsdapps.instruction.ErrorInstructionActivity";
    private final String cameraGuidanceActivityName = "com.dradania.cwd.wsdapps.guidance.CameraGuidanceActivity";
}
