/*
 * Shows a one-button guide dialog with a fixed measurement guide image in an inflated layout and a
 * custom title view whose text is the app name. Its OK button notifies the registered
 * MeasurementGuideListener and then cancels the dialog. newInstance stores activityType in the
 * fragment arguments. onCreate reads it back, accepts only SmartPlusTopActivity or
 * InstructionActivity as the host, and keeps that host in activity for onCreateDialog. The dialog
 * is built and shown, then its message and button views get the sans-serif typeface before it is
 * returned.
 */
package com.dradania.cwd.wsdapps.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.instruction.InstructionActivity;

public class MeasurementGuideDialog extends DialogFragment {
    private static final String ARG_ACTIVITY_TYPE = "ARG_ACTIVITY_TYPE";

    /**
     * Read from the arguments in onCreate; stays 0 when no arguments were set.
     */
    private int activityType;

    private MeasurementGuideListener listener;
    Activity activity = null;

    public MeasurementGuideDialog() {
    }

    /**
     * The value travels in the arguments Bundle rather than a constructor so it is restored when
     * the system re-creates the fragment.
     */
    public static MeasurementGuideDialog newInstance(int activityType) {
        MeasurementGuideDialog dialog = new MeasurementGuideDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVITY_TYPE, activityType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            activityType = getArguments().getInt(ARG_ACTIVITY_TYPE);
        }
        // Any other host throws here, so onCreateDialog can use activity without a null check.
        if (getActivity() instanceof SmartPlusTopActivity || getActivity() instanceof InstructionActivity) {
                activity = this.getActivity();
        } else {
            throw new UnsupportedOperationException("SmartPlusTopActivity 以外からの呼び出し");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLog.logMethodStart();

        // ダイアログ LayoutInflaterを取得
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // ダイアログ レイアウトを設定
        View contentView = inflater.inflate(R.layout.layout_measurement_guide, null);
        ImageView guideImage = (ImageView) contentView.findViewById(R.id.guide_image);
        guideImage.setImageResource(R.drawable.measurement_guide_trekking);


        //ダイアログ タイトルを設定
        View customTitle = inflater.inflate(R.layout.layout_dialog_custom_title, null);
        AppLog.logDebug("customTitle : " + customTitle);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity()).d(customTitle);
        TextView titleView = (TextView) customTitle.findViewById(R.id.custom_title);
        titleView.setText(R.string.app_name);

        // ダイアログ ビューを設定
        alertDialog.k(contentView);

        // ボタン設定(OK)
        alertDialog.i(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional; with none set, OK only closes the dialog.
                if (listener != null) {
                    listener.onOkClicked();
                }
                dialog.cancel();
            }
        });

        // ダイアログを作成
        AlertDialog dialog = alertDialog.a();

        // ダイアログを表示
        dialog.show();

        // These lookups run after show() because the dialog's views exist only from then on; each
        // may still be null, so each is checked before its typeface is set.
        TextView textView_message = (TextView) dialog.findViewById(android.R.id.message);
        if (textView_message != null) {
            textView_message.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button1 = (TextView) dialog.findViewById(android.R.id.button1);
        if (button1 != null) {
            AppLog.logDebug("button1");
            button1.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button2 = (TextView) dialog.findViewById(android.R.id.button2);
        if (button2 != null) {
            AppLog.logDebug("button2");
            button2.setTypeface(Typeface.SANS_SERIF);
        }
        TextView button3 = (TextView) dialog.findViewById(android.R.id.button3);
        if (button3 != null) {
            AppLog.logDebug("button3Text");
            button3.setTypeface(Typeface.SANS_SERIF);
        }
        return dialog;
    }

    /**
     * Kept only in a field, not in the arguments, so a re-created fragment has no listener until
     * the host sets it again.
     */
    public void setListener(MeasurementGuideListener listener) {
        this.listener = listener;
    }

    public interface MeasurementGuideListener {
        void onOkClicked();
    }
}
