/*
 * Shows a spinner dialog while the host waits for work, with the app name as a custom title and a
 * message picked from the message argument. newInstance stores title, message and action in the
 * arguments. onCreate reads them back, requires a SmartPlusTopActivity host, and creates the
 * handler that times the wait. onCreateDialog arms a timeout message, and if it arrives while the
 * dialog is still open, the listener's onTimeout runs; dismissing first removes that message in
 * onDismiss. Unless action is 2, a neutral Cancel button calls the listener's onCancel.
 */
package com.dradania.cwd.wsdapps.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;

public class ProgressDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MSG = "ARG_MSG";
    private static final String ARG_ACTION = "ARG_ACTION";
    /**
     * newInstance never stores this key, so timeoutMillis falls back to
     * PKG_SMARTPLUS_DEFAULT_TIMEOUT, 10 000 ms.
     */
    private static final String ARG_TIMEOUT = "ARG_TIMEOUT";
    private static final int PKG_SMARTPLUS_DEFAULT_TIMEOUT = (10 * 1000);   // Default 10[s]
    /**
     * The what value that both arms and cancels the timeout; removeMessages matches on it.
     */
    private static final int MSG_TIMEOUT = 39030;

    private int title;
    private int message;
    private int action;
    private int timeoutMillis;

    private ProgressDialog progressDialog;
    private ProgressCancelListener listener;
    private TimeoutHandler timeoutHandler = null;

    private SmartPlusTopActivity activity = null;

    public interface ProgressCancelListener {
        void onTimeout();
        void onCancel();
    }

    public static ProgressDialogFragment newInstance(int title, int message, int action) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_MSG, message);
        args.putInt(ARG_ACTION, action);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof SmartPlusTopActivity) {
            activity = (SmartPlusTopActivity) getActivity();
        } else {
            throw new UnsupportedOperationException("SmartPlusTopActivity 以外からの呼び出し");
        }


        // Missing keys default to 1. With no arguments at all the fields keep 0, which would make
        // timeoutMillis 0 and the timeout be delivered almost at once.
        if (getArguments() != null) {
            title = getArguments().getInt(ARG_TITLE, 1);
            message = getArguments().getInt(ARG_MSG, 1);
            action = getArguments().getInt(ARG_ACTION, 1);
            timeoutMillis = getArguments().getInt(ARG_TIMEOUT, PKG_SMARTPLUS_DEFAULT_TIMEOUT);
        }

        // A Handler built without a Looper binds to the thread running onCreate, the main thread,
        // so onTimeout is called there.
        timeoutHandler = new TimeoutHandler();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLog.logMethodStart();

        int messageText = 0;
        // Message 2 shows the initialize text, 3 the getting text and 4 the setting text; anything
        // else, including the default 1, shows the processing text.
        if (message == 2) {
            messageText = R.string.dialog_prg_initialize;
        } else if (message == 3) {
            // 「データ取得中」
            messageText = R.string.dialog_prg_getting;
        } else if (message == 4) {
            // 「設定中」
            messageText = R.string.dialog_prg_setting;
        } else {
            // 「処理中」
            messageText = R.string.dialog_prg_processing;
        }
        progressDialog = new ProgressDialog(activity);

        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = inflater.inflate(R.layout.layout_dialog_custom_title, null);
        AppLog.logDebug("customTitle : " + customTitle);
        TextView titleView = (TextView) customTitle.findViewById(R.id.custom_title);
        titleView.setText(R.string.app_name);
        progressDialog.setCustomTitle(customTitle);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getResources().getString(messageText));

        // DIALOG_ACTION_DISMISS
        if (action != 2) {
            // 非同期処理のキャンセルボタンを設定
            String text = getString(R.string.dialog_button_cancel);
            // Only added when action is not 2. The click reports to the listener, and the dialog
            // then closes as AlertDialog buttons do, which runs onDismiss and clears the timeout.
            progressDialog.setButton(
                    Dialog.BUTTON_NEUTRAL,
                    text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    });
        }
        // タイムアウト検知用ハンドラ登録
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        // The older pending timeout is removed just above, so a repeated call still leaves only
        // one queued.
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(MSG_TIMEOUT), timeoutMillis);            // PKG_SMARTPLUS_DEFAULT_TIMEOUT = 10秒

        progressDialog.show();
        TextView textView_message = (TextView) progressDialog.findViewById(android.R.id.message);
        // Used without a null check because setMessage has given the dialog a message view.
        textView_message.setTypeface(Typeface.SANS_SERIF);
        TextView button1 = (TextView) progressDialog.findViewById(android.R.id.button1);
        if (button1 != null) {
            AppLog.logDebug("button1");
            button1.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button2 = (TextView) progressDialog.findViewById(android.R.id.button2);
        if (button2 != null) {
            AppLog.logDebug("button2");
            button2.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button3 = (TextView) progressDialog.findViewById(android.R.id.button3);
        if (button3 != null) {
            AppLog.logDebug("button3Text");
            button3.setTypeface(Typeface.SANS_SERIF);
        }
        return progressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logMethodStart();
        progressDialog = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLog.logMethodStart();
        // タイムアウト検知用ハンドラを解除
        if (timeoutHandler != null) {
            // Removing the message here keeps onTimeout from firing after the dialog has closed,
            // whether through Cancel or by the host.
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
    }

    /**
     * Kept only in a field, so after the fragment is re-created neither Cancel nor the timeout
     * reaches a listener until this is called again.
     */
    public void setListener(ProgressCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        AppLog.logMethodStart();
    }

    /**
     * Reads listener when the message is delivered, not when it was sent; it only notifies and
     * does not dismiss the dialog itself.
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AppLog.logMethodStart();
            AppLog.logDebug("msg.what : " + msg.what);
            switch (msg.what) {
                case MSG_TIMEOUT:
                    AppLog.logDebug("!!Service request is timed out!!");
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
                default: {
                    // logWarning prints nothing while warnEnabled is false in AppLog.
                    AppLog.logWarning("Unknown message received.");
                    break;
                }
            }
        }
    }
}
