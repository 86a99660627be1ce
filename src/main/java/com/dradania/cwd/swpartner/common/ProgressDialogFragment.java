/*
 * Shows a modal spinner dialog from SmartPlusTopActivity and reports a user cancel or an elapsed
 * timeout to a ProgressDialogListener. newInstance stores the title, message and action codes as
 * arguments, and onCreate reads them and creates a TimeoutHandler. onCreateDialog builds the
 * dialog, picks the message text from the message code, adds a cancel button unless the action
 * code is 2, and starts the timeout. Cancel goes through CancelClickListener and timeout through
 * TimeoutHandler, both of which read the package-private listener field, and onDismiss cancels any
 * pending timeout.
 */
package com.dradania.cwd.swpartner.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;

/**
  * 定義：ProgressDialogFragment
  * プログレスダイアログフラグメント
 */
public class ProgressDialogFragment extends DialogFragment {
    private int titleRes;
    private int messageRes;
    private int actionType;
    private ProgressDialog progressDialog;
    /**
     * The delay before TimeoutHandler fires, in milliseconds. newInstance never sets ARG_TIMEOUT,
     * so instances built through it use the 10000 default from onCreate.
     */
    private int timeoutMillis;
    /**
     * Package-private so that CancelClickListener and TimeoutHandler can call it. It may be null,
     * in which case cancel and timeout do nothing.
     */
    ProgressDialogListener listener;
    private TimeoutHandler handler = null;
    private SmartPlusTopActivity activity = null;

    /**
     * プログレスダイアログフラグメントインスタンス生成。
     * @param titleRes タイトルリソースID
     * @param messageRes メッセージリソースID
     * @param actionType アクションタイプ
     * @return プログレスダイアログフラグメントインスタンス
     */
    public static ProgressDialogFragment newInstance(int titleRes, int messageRes, int actionType) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_TITLE", titleRes);
        args.putInt("ARG_MSG", messageRes);
        args.putInt("ARG_ACTION", actionType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * リスナー登録。
     * @param listener キャンセル・タイムアウト通知リスナー
     */
    public void setListener(ProgressDialogListener listener) {
        // Can be set before or after the dialog is shown, because the handlers read the field at
        // the moment they fire.
        this.listener = listener;
    }

    /**
     * アクティビティへのアタッチ。
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity throws, so this fragment can be shown only from
        // SmartPlusTopActivity; onCreateDialog builds the dialog on the activity stored here.
        if (activity instanceof SmartPlusTopActivity) {
            this.activity = (SmartPlusTopActivity) activity;
        } else {
            throw new UnsupportedOperationException("SmartPlusTopActivity 以外からの呼び出し");
        }
    }

    /**
     * onCreate
     * @param savedInstanceState Bundleインスタンス
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing argument keys default to 1, which selects the processing message and a cancel
        // button. Without any arguments the fields stay 0, and a timeoutMillis of 0 makes the
        // timeout fire at once.
        if (getArguments() != null) {
            titleRes = getArguments().getInt("ARG_TITLE", 1);
            messageRes = getArguments().getInt("ARG_MSG", 1);
            actionType = getArguments().getInt("ARG_ACTION", 1);
            timeoutMillis = getArguments().getInt("ARG_TIMEOUT", 10000);
        }
        // The handler must exist before onCreateDialog, which schedules the timeout on it.
        this.handler = new TimeoutHandler(this);
    }

    /**
     * onCreateDialog
     * @param savedInstanceState Bundleインスタンス
     * @return ダイアログ
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        int titleResId = this.titleRes;
        int messageId;

        // Message code 2, 3 or 4 selects the initialize, getting or setting text; any other code,
        // including the default 1, shows the processing text.
        switch (messageRes) {
            case 2:
                messageId = R.string.dialog_prg_initialize;
                break;
            case 3:
                messageId = R.string.dialog_prg_getting;
                break;
            case 4:
                messageId = R.string.dialog_prg_setting;
                break;
            default:
                messageId = R.string.dialog_prg_processing;
                break;
        }
        progressDialog = new ProgressDialog(activity);
        LayoutInflater li = (LayoutInflater) getActivity ().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = li.inflate(R.layout.layout_dialog_custom_title, null);
        AppLogger.logDebug("customTitle : "  + customTitle);
        TextView titleText = (TextView) customTitle.findViewById(R.id.custom_title);
        // The title view always shows app_name.
        titleText.setText(R.string.app_name);
        progressDialog.setCustomTitle(customTitle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getResources().getString(messageId));
        // Action code 2 leaves the dialog without a button; every other code adds a neutral cancel
        // button wired to CancelClickListener.
        switch (actionType) {
            case 2:
                break;
            default:
                progressDialog.setButton(
                        DialogInterface.BUTTON_NEUTRAL,
                        getString(R.string.dialog_button_cancel),
                        new CancelClickListener(this));
                break;
        }
        // タイムアウト監視開始
        handler.removeMessages(39030);
        handler.sendMessageDelayed(handler.obtainMessage(39030), (long) timeoutMillis);
        // show must come first, because the dialog's message and button views exist only once it
        // has been shown; findViewById before this would return null.
        progressDialog.show();
        ((TextView) progressDialog.findViewById(android.R.id.message)).setTypeface(Typeface.SANS_SERIF);
        TextView button1Text = (TextView) progressDialog.findViewById(android.R.id.button1);
        // Each button lookup is null-checked, so a button the dialog does not have is simply
        // skipped.
        if (button1Text != null) {
            AppLogger.logDebug("button1");
            button1Text.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button2Text = (TextView) progressDialog.findViewById(android.R.id.button2);
        if (button2Text != null) {
            AppLogger.logDebug("button2");
            button2Text.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button3Text = (TextView) progressDialog.findViewById(android.R.id.button3);
        if (button3Text != null) {
            AppLogger.logDebug("button3Text");
            button3Text.setTypeface(Typeface.SANS_SERIF);
        }
        return progressDialog;
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logMethodStart();
        // Drops the reference to the dialog once the fragment is destroyed.
        this.progressDialog = null;
    }

    /**
     * アクティビティからのデタッチ。
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * ダイアログ非表示時にタイムアウト監視を解除。
     * @param dialog ダイアログ
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLogger.logMethodStart();
        // Removes a pending timeout so that onTimeout is not reported after the dialog has gone,
        // however it was closed.
        if (this.handler != null) {
            this.handler.removeMessages(39030);
        }
    }

    /**
     *　フラグメント表示。
     * @param fm マネージャ
     * @param tag タグ
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        super.show(fm, tag);
        AppLogger.logMethodStart();
    }
}
