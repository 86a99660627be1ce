/*
 * Builds and shows a modal alert dialog whose title, message and buttons are chosen from three
 * integer codes given to newInstance. newInstance puts the codes in the fragment arguments.
 * onCreate checks the host activity and copies the codes into fields. onCreateDialog maps them to
 * string resources and to a set of buttons. Each button and the back key either finishes the host
 * activity, opens a system settings screen, or reports to the ActionListener given through
 * setCallback, passing the fragment tag so that one listener can tell dialogs apart. The message
 * and button fonts are set only after the dialog has been shown.
 */
package com.dradania.cwd.wsdapps.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.instruction.InstructionActivity;

/**
 * 共通ダイアログ表示用
 */
public class MessageDialog extends android.support.v4.app.DialogFragment {

    /**
     * ダイアログ コールバック
     */
    public interface ActionListener {

        // ダイアログでOKが選択された
        void onConfirm(String tag);

        // ダイアログでキャンセルが選択された
        void onCancel(String tag);
    }

    // ダイアログに出すメッセージ
    private int message;

    // 選択されたactionによって変更したい処理を分岐させるためのtag
    private int action;

    // 選択されたtitleによって変更するためのtag
    private int title;

    // コールバック
    private ActionListener callback;

    /**
     * Title code: onCreateDialog uses the per-location title for this value and the application
     * name for every other value.
     */
    public static final int ERR_TITLE_PER_LOCTION = 0x1020;


    /**
     * Message codes are matched to string resources in onCreateDialog, and any code without a case
     * there shows the generic error text. ERR_MSG_SETTING_LOCATION_PROVIDER holds the same value
     * as ERR_TITLE_PER_LOCTION, but title and message are looked up in separate switches.
     */
    static final int DIALOG_MSG_LIST_DISCONNECT = 0x1002;
    static final int ERR_MSG_INIT = 0x1004;
    static final int ERR_MSG_BT_UNCONNECT = 0x1005;
    static final int ERR_MSG_GPS_DISABLE = 0x1006;
    static final int ERR_MSG_BT_STOP = 0x1007;
    static final int ERR_MSG_LIST_DISCONNECT = 0x1008;
    static final int ERR_MSG_RECORD_STOP = 0x1009;
    static final int ERR_MSG_MEASURE_STOP = 0x100A;
    static final int ERR_MSG_MEASURE_FINISH = 0x100B;
    static final int ERR_MSG_RECORD_FINISH = 0x100D;
    static final int ERR_MSG_SETTING_INI = 0x100E;
    static final int ERR_MSG_SETTING_GPS = 0x100F;
    static final int ERR_MSG_SETTING_LOCATION = 0x1010;
    static final int ERR_MSG_SETTING_WARNINGS = 0x1011;
    static final int DIALOG_MSG_LIST_ERROR = 0x1015;
    static final int DIALOG_MSG_LIST_UNCONNECT = 0x1016;
    static final int ERR_MSG_SETTING_PER_LOCTION = 0x1017;
    static final int ERR_MSG_SETTING_LOCATION_PROVIDER = 0x1020;
    /**
     * This code maps to -1 in onCreateDialog, and only positive resource ids are passed on, so the
     * dialog gets no message text.
     */
    static final int ERR_MSG_NO_MESSAGE = 0x1022;        // メッセージなし


    /**
     * Action codes choose which buttons appear and what they do. Any value without a case below
     * gets a single OK button that reports onConfirm.
     */
    static final int ERR_ACT_OK = 0x2002;         // タイトル・メッセージ・OKボタン(→finish)
    static final int ERR_ACT_BT_ENABLE = 0x2003;  // タイトル・メッセージ・設定ボタン・キャンセルボタン
    static final int ERR_ACT_WD_ENABLE = 0x2006;  // タイトル・メッセージ・設定ボタン・キャンセルボタン
    /**
     * The two GPS codes differ only in the activity's fate: ERR_ACT_GPS_CANCEL finishes the host
     * activity after either button or the back key, while ERR_ACT_GPS_CANCEL2 leaves it open.
     */
    static final int ERR_ACT_GPS_CANCEL = 0x2005;  // タイトル・メッセージ・設定ボタン(遷移→finish)・キャンセルボタン(→finish)
    static final int ERR_ACT_GPS_CANCEL2 = 0x2004;  // タイトル・メッセージ・設定ボタン・キャンセルボタン

    /**
     * This action never finishes the host activity: the record button reports onConfirm, and the
     * cancel button and back key report onCancel.
     */
    static final int ERR_ACT_STOP = 0x2009;  // タイトル・メッセージ・記録ボタン・キャンセルボタン


    /**
     * インスタンスの生成
     */
    public static MessageDialog newInstance(int title, int arg, int action) {
        // The codes travel in the arguments Bundle rather than being set on fields, so they are
        // still there when the framework recreates the fragment through its no-argument
        // constructor.
        MessageDialog dialog = new MessageDialog();
        // 引数をBundleに格納
        Bundle args = new Bundle();
        AppLog.logDebug("title:" + title + " (" + Integer.toHexString(title));
        args.putInt("ARG_TITLE", title);
        args.putInt("ARG_MSG", arg);
        args.putInt("ARG_ACTION", action);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Bundleに格納した引数を取得
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host check runs before any argument is read, so an unsupported activity fails while
        // the fragment is being created rather than later inside a click handler.
        if (!(getActivity() instanceof SmartPlusTopActivity) && !(getActivity() instanceof InstructionActivity)) {
            // SmartPlusTopActivity, InstructionActivityを親とするダイアログ呼び出しのみをサポートする。
            // 他のActivityから呼び出されたとき即時終了を促すために例外を投げる。
            throw new UnsupportedOperationException("SmartPlusTopActivity 以外からの呼び出し");
        }

        // Without arguments all three codes stay 0, which gives the application-name title, the
        // generic error message and the default OK button.
        if (getArguments() != null) {
            title = getArguments().getInt("ARG_TITLE");
            message = getArguments().getInt("ARG_MSG");
            action = getArguments().getInt("ARG_ACTION");
        }
        AppLog.logDebug("title:" + title + " (" + Integer.toHexString(title));
    }

    /**
     * ダイアログの生成
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int resTitle;
        int resMessage = -1;
        AppLog.logDebug("title:" + title);
        switch (title) {
            default:
                resTitle = R.string.app_name;
                break;
            case ERR_TITLE_PER_LOCTION:
                resTitle = R.string.per_location_title;
                break;
        }

        // Every path assigns resMessage. Several codes share one string: for example,
        // ERR_MSG_BT_UNCONNECT and ERR_MSG_BT_STOP both give dialog_err_bt_unconnect.
        switch (message) {
            default:
                resMessage = R.string.dialog_err_occurred;
                break;

            case ERR_MSG_INIT:
                resMessage = R.string.dialog_err_init;
                break;

            case ERR_MSG_MEASURE_STOP:
                resMessage = R.string.dialog_err_get_stop;
                break;
            case ERR_MSG_RECORD_STOP:
                resMessage = R.string.dialog_err_init_stop;
                break;
            case ERR_MSG_MEASURE_FINISH:
                resMessage = R.string.dialog_err_occurred_finish;
                break;
            case ERR_MSG_RECORD_FINISH:
                resMessage = R.string.dialog_err_timeout_finish;
                break;
            case ERR_MSG_SETTING_INI:
                resMessage = R.string.dialog_err_now_not_set;
                break;
            case ERR_MSG_SETTING_GPS:
                resMessage = R.string.dialog_err_now_gps;
                break;
            case ERR_MSG_SETTING_LOCATION:
                resMessage = R.string.dialog_err_now_location;
                break;
            case ERR_MSG_SETTING_WARNINGS:
                resMessage = R.string.now_warnings_position;
                break;
            case ERR_MSG_GPS_DISABLE:
                resMessage = R.string.dialog_err_gps_disable;
                break;
            case ERR_MSG_BT_UNCONNECT:
            case ERR_MSG_BT_STOP:
                resMessage = R.string.dialog_err_bt_unconnect;
                break;
            case DIALOG_MSG_LIST_UNCONNECT:
                resMessage = R.string.dialog_err_not_record;
                break;
            case ERR_MSG_SETTING_PER_LOCTION:
                resMessage = R.string.per_location;
                break;
            case ERR_MSG_SETTING_LOCATION_PROVIDER:
                resMessage = R.string.per_location_check;
                break;
            case DIALOG_MSG_LIST_ERROR:
                resMessage = R.string.dialog_err_not_dl;
                break;
            case DIALOG_MSG_LIST_DISCONNECT:
            case ERR_MSG_LIST_DISCONNECT:
                resMessage = R.string.dialog_err_list_disconnect;
                break;
            case ERR_MSG_NO_MESSAGE:
                resMessage = -1;
                break;
        }

        // The title's length in characters is measured on the resolved string and decides the font
        // size set below.
        int titleLength = getString(resTitle).length();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflated view is handed to the builder, and its custom_title TextView carries the
        // title text and size.
        View view = inflater.inflate(R.layout.layout_dialog_custom_title, null);

        AppLog.logDebug("title Len:" + titleLength + " View:customTitle : " + view);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.getActivity()).d(view);
        TextView customTitle = (TextView) view.findViewById(R.id.custom_title);
        customTitle.setText(resTitle);
        // Titles longer than 25 characters get size 13.2. A 30-character title is shrunk, while a
        // 20-character title keeps the size set by the layout.
        if (25 < titleLength) {
            customTitle.setTextSize(13.2f);
        }
        // Only positive ids go to the builder, so ERR_MSG_NO_MESSAGE (-1) leaves the dialog
        // without message text.
        if (0 < resMessage) {
            builder.f(resMessage);
        }

        switch (action) {
            case ERR_ACT_OK: //　タイトル・メッセージ・OKボタン
                builder.i(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The host activity is finished first and then the dialog is cancelled. In
                        // this layout OK ends the screen and does not call the callback.
                        getActivity().finish();
                        dialog.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the release of the back key is handled, so one press acts once.
                        // Returning false leaves the event unconsumed for the dialog's own
                        // handling. The other key listeners below use the same test.
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        getActivity().finish();
                        dialog.cancel();
                        return false;
                    }
                });
                break;
            case ERR_ACT_BT_ENABLE: // タイトル・メッセージ・設定ボタン・キャンセルボタン
                builder.i(R.string.dialog_button_setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Bluetooth有効化画面に推移
                        Intent intent = new Intent();
                        // Opens the system Bluetooth settings and finishes the host activity in
                        // the same click.
                        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        dialog.cancel();
                    }
                });
                // Cancel also finishes the host activity here, so with this action every exit
                // closes the screen.
                builder.g(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getActivity().finish();
                        dialog.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        getActivity().finish();
                        dialog.cancel();
                        return false;
                    }
                });
                break;
            case ERR_ACT_WD_ENABLE:// タイトル・メッセージ・設定ボタン・キャンセルボタン
                builder.i(R.string.dialog_button_setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Wearアプリ起動
                        PackageManager pm = getActivity().getPackageManager();

                        // Asks the package manager for the launch intent of a fixed package,
                        // starts it, and then finishes the host activity.
                        Intent wearIntent =
                                pm.getLaunchIntentForPackage("com.google.android.wearable.app");
                        AppLog.logDebug("wearIntent : " + wearIntent);
                        getActivity().startActivity(wearIntent);
                        getActivity().finish();
                        dialog.cancel();

                    }
                });
                builder.g(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel reports to the callback instead of finishing, leaving the host to
                        // decide what happens next. Nothing is reported if no callback was set.
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        dialog.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        // Back reports onCancel but does not call cancel itself, unlike the cancel
                        // button. Returning false lets the dialog's own back handling run.
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        return false;
                    }
                });
                break;
            case ERR_ACT_GPS_CANCEL: //　タイトル・メッセージ・設定ボタン・キャンセルボタン
                builder.i(R.string.dialog_button_setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // GPS有効化画面に推移
                        Intent myIntent = new Intent();
                        // Opens the system location settings and finishes the host activity.
                        myIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(myIntent);
                        getActivity().finish();
                        dialog.cancel();
                    }
                });
                builder.g(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The callback runs before finish, so the listener still sees a live
                        // activity.
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        getActivity().finish();
                        dialog.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        getActivity().finish();
                        dialog.cancel();
                        return false;
                    }
                });
                break;

            // Same buttons as ERR_ACT_GPS_CANCEL, but no handler here finishes the host activity.
            case ERR_ACT_GPS_CANCEL2:
                builder.i(R.string.dialog_button_setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // GPS有効化画面に推移
                        Intent myIntent = new Intent();
                        myIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(myIntent);
                        dialog.cancel();
                    }
                });
                builder.g(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        dialog.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        dialog.cancel();
                        return false;
                    }
                });
                break;
            case ERR_ACT_STOP:
                // The record button is the confirming choice and reports onConfirm with this
                // fragment's tag.
                builder.i(R.string.dialog_button_record, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onConfirm(getTag());
                        }
                        dialog.cancel();
                    }
                });
                builder.g(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        dialog.cancel();
                    }
                });
                // Back counts as cancelling here and reports onCancel without calling cancel
                // itself.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        if (callback != null) {
                            callback.onCancel(getTag());
                        }
                        return false;
                    }
                });
                break;
            default:
                // The fallback layout has a single OK button that reports onConfirm.
                builder.i(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (callback != null) {
                            callback.onConfirm(getTag());
                        }
                        dialog.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                            return false;
                        }
                        // In the fallback layout back also reports onConfirm, so the listener gets
                        // onConfirm whichever way the dialog is left.
                        if (callback != null) {
                            callback.onConfirm(getTag());
                        }
                        dialog.cancel();
                        return false;
                    }
                });
                break;
        }

        // ダイアログを生成
        android.support.v7.app.AlertDialog alertDialog = builder.a();
        // Touches outside the dialog are ignored, leaving the buttons and the back key, all
        // handled above, as the only exits.
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown here, before it is returned, so the views looked up below already
        // exist.
        alertDialog.show();

        // Uses the same guard as when the message was passed to the builder, so the message view
        // is only looked up when there is message text.
        if (0 < resMessage) {
            TextView message_Text = (TextView) alertDialog.findViewById(android.R.id.message);
            message_Text.setTypeface(Typeface.SANS_SERIF);
        }

        // Each button is null-checked before its font is set, so a dialog without that button is
        // skipped.
        Button button1 = (Button) alertDialog.findViewById(android.R.id.button1);
        if (button1 != null) {
            AppLog.logDebug("button1");
            button1.setTypeface(Typeface.SANS_SERIF);
        }

        Button button2 = (Button) alertDialog.findViewById(android.R.id.button2);
        if (button2 != null) {
            AppLog.logDebug("button2");
            button2.setTypeface(Typeface.SANS_SERIF);
        }

        Button button3 = (Button) alertDialog.findViewById(android.R.id.button3);
        if (button3 != null) {
            AppLog.logDebug("button3Text");
            button3.setTypeface(Typeface.SANS_SERIF);
        }

        return alertDialog;
    }

    /**
     * ダイアログ閉じ時
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * ダイアログのアクション種別取得
     */
    public int getAction() {
        // Returns the action code read from the arguments in onCreate. It is 0 before onCreate has
        // run.
        return action;
    }

    /**
     * 通知コールバックの設定
     */
    public void setCallback(ActionListener callback) {
        // The callback is held only in this field and is not saved with the arguments. After the
        // fragment is recreated it is null until set again, and every listener call above is
        // skipped while it is null.
        this.callback = callback;
    }
}
