/*
 * Builds a modal alert dialog whose message and buttons come from two integer codes. newInstance
 * stores a title resource, a message code and an action code in the fragment's arguments, and
 * onCreate copies them back into fields. onCreateDialog maps the message code to a string resource
 * and the action code to a set of button and key handlers. Each handler keeps this fragment and
 * reads its package-private listener, set through setListener, to report onPositive or onNegative
 * with the fragment's tag. Only SmartPlusTopActivity or InstructionActivity may host it; any other
 * host makes onAttach throw.
 */
package com.dradania.cwd.swpartner.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.instruction.InstructionActivity;

public class ErrorDialogFragment extends DialogFragment {

    /**
     * These are the bundle keys. Keeping the values in the arguments, not in constructor
     * parameters, lets them survive when the framework recreates the fragment.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MSG = "ARG_MSG";
    private static final String ARG_ACTION = "ARG_ACTION";

    /**
     * They are filled in onCreate and stay 0 when no arguments were set, which selects the default
     * message and the plain OK handling.
     */
    private int titleRes;
    private int messageRes;
    private int actionType;

    /**
     * Package-private so that the handlers in this package can read it. When it is null, the
     * handlers skip the callback but still cancel the dialog or finish the activity.
     */
    DialogActionCallback listener = null;

    /**
     * @param titleRes タイトルのリソースID
     * @param messageRes メッセージ種別
     * @param actionType 動作種別
     */
    public static ErrorDialogFragment newInstance(int titleRes, int messageRes, int actionType) {
        ErrorDialogFragment dialog = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MSG, messageRes);
        args.putInt(ARG_ACTION, actionType);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Returns 0 until onCreate has copied the code from the arguments.
     */
    public int getAction(){
        return actionType;
    }

    /**
     * The listener is not stored in the arguments, so a recreated fragment has none until this is
     * called again.
     */
    public void setListener(DialogActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than these two gets an UnsupportedOperationException at attach time,
        // before a dialog can be built.
        if (	(activity instanceof SmartPlusTopActivity) || 
        		(activity instanceof InstructionActivity) ) {
        } else {
        	throw new UnsupportedOperationException( "SmartPlusTopActivity 以外からの呼び出し" );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the three fields keep their current values, which are 0 for a new
        // instance.
        if (getArguments() != null) {
            titleRes = getArguments().getInt(ARG_TITLE);
            messageRes = getArguments().getInt(ARG_MSG);
            actionType = getArguments().getInt(ARG_ACTION);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	int title = titleRes;
        int message = 0;
        // Several codes share one string; for example, 4098 and 4104 both give
        // dialog_err_list_disconnect. Any code not listed, including 0, falls back to
        // dialog_err_occurred.
        switch (messageRes) {
		case 4098:
		case 4104:
			message = R.string.dialog_err_list_disconnect;
			break;
		case 4100:
			message = R.string.dialog_err_init;
			break;
		case 4101:
		case 4103:
			message = R.string.dialog_err_bt_unconnect;
			break;
		case 4102:
			message = R.string.dialog_err_gps_disable;
			break;
		case 4105:
			message = R.string.dialog_err_init_stop;
			break;
		case 4106:
			message = R.string.dialog_err_get_stop;
			break;
		case 4107:
			message = R.string.dialog_err_occurred_finish;
			break;
		case 4109:
			message = R.string.dialog_err_timeout_finish;
			break;
		case 4110:
			message = R.string.dialog_err_now_not_set;
			break;
		case 4111:
			message = R.string.dialog_err_now_gps;
			break;
		case 4112:
			message = R.string.dialog_err_now_location;
			break;
		case 4117:
			message = R.string.dialog_err_not_dl;
			break;
		case 4118:
			message = R.string.dialog_err_not_record;
			break;
		case 4119:
			message = R.string.per_location;
			break;
		case 4120:
			message = R.string.per_storage;
			break;
		case 4121:
			message = R.string.per_location_storage_check;
			break;
		case 4128:
			message = R.string.per_location_check;
			break;
		case 4129:
			message = R.string.per_storage_check;
			break;
		default:
			message = R.string.dialog_err_occurred;
			break;
		}


        // カスタムタイトルとして R.view を inflate する
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customTitle = inflater.inflate(R.layout.layout_dialog_custom_title, null);
    	AppLogger.logDebug("customTitle : " + customTitle);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.getActivity())
        	.setCustomTitle(customTitle);

        // タイトルの対象は、R.view.layout_dialog_custom_title
        TextView title_Text = (TextView) customTitle.findViewById(R.id.custom_title);
        // The title always shows the app name, whatever titleRes was passed in.
        title_Text.setText(R.string.app_name);

        builder.setMessage(message);
        
        // Each action code picks the buttons and the back-key handler, and so decides whether
        // closing the dialog also finishes the host activity.
        switch (actionType) {
		// OK finishes the host activity, and releasing the back key finishes it too. No callback
		// is reported.
		case 8194:
            builder.setPositiveButton(R.string.dialog_button_ok, new FinishOnOkListener(this));
            builder.setOnKeyListener(new FinishOnBackKeyListener(this));
            builder.setOnKeyListener(new FinishOnKeyEventListener(this));
            break;
		// Settings opens Bluetooth settings and finishes the activity. Cancel and back also finish
		// it, without reporting to the listener.
		case 8195:
	    	builder.setPositiveButton(R.string.dialog_button_setting, new BluetoothSettingsListener(this));
	        builder.setNegativeButton(R.string.dialog_button_cancel, new FinishOnCancelListener(this));
	        builder.setOnKeyListener(new FinishOnKeyCancelListener(this));
			break;
		// Settings opens location settings but keeps the activity. Cancel and back report
		// onNegative and only close the dialog.
		case 8196:
	    	builder.setPositiveButton(R.string.dialog_button_setting, new LocationSettingsListener(this));
	        builder.setNegativeButton(R.string.dialog_button_cancel, new CallbackDismissOnlyListener(this));
	        builder.setOnKeyListener(new CallbackKeyDismissListener(this));
			break;
		// This works like 8196, but the settings button, cancel and back all finish the host
		// activity as well; cancel and back also report onNegative.
		case 8197:
	    	builder.setPositiveButton(R.string.dialog_button_setting, new LocationSettingsFinishListener(this));
	        builder.setNegativeButton(R.string.dialog_button_cancel, new CallbackFinishListener(this));
	        builder.setOnKeyListener(new CallbackFinishKeyListener(this));
			break;
		// The settings button tries to launch another app and then finishes the activity. Cancel
		// and back only report onNegative, and the activity stays.
		case 8198:
	    	builder.setPositiveButton(R.string.dialog_button_setting, new WearAppLaunchListener(this));
	        builder.setNegativeButton(R.string.dialog_button_cancel, new CallbackOnlyListener(this));
	        builder.setOnKeyListener(new CallbackKeyListener(this));
			break;
		// The record button reports onPositive, and cancel and back report onNegative. In this
		// case no handler finishes the activity.
		case 8201:
	    	builder.setPositiveButton(R.string.dialog_button_record, new PositiveActionListener(this));
	        builder.setNegativeButton(R.string.dialog_button_cancel, new CallbackDismissListener(this));
	        builder.setOnKeyListener(new CallbackKeyCancelListener(this));
			break;
		// Any other code, including 0: OK and back both report onPositive, so leaving with the
		// back key counts as confirmation.
		default:
            builder.setPositiveButton(R.string.dialog_button_ok, new PositiveDismissListener(this));
            builder.setOnKeyListener(new PositiveKeyListener(this));
            break;
        }

        final android.support.v7.app.AlertDialog dlg = builder.create();

        // Touching outside does not close the dialog, so only the buttons or the back key can end
        // it.
        dlg.setCanceledOnTouchOutside(false);
        // The dialog is shown here so that its message and button views exist for the findViewById
        // lookups below.
        dlg.show();

        TextView messageText = (TextView) dlg.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.SANS_SERIF);

        // ポジティブボタン
        Button positive = (Button) dlg.findViewById(android.R.id.button1);
        // Each button lookup is checked for null before the sans-serif typeface is applied.
        if (null != positive) {
            AppLogger.logDebug("button1");
            positive.setTypeface(Typeface.SANS_SERIF);
        }

        // ネガティブボタン
        Button negative = (Button) dlg.findViewById(android.R.id.button2);
        if (null != negative) {
            AppLogger.logDebug("button2");
            negative.setTypeface(Typeface.SANS_SERIF);
        }

        // 三つ目のボタン
        Button neutral = (Button) dlg.findViewById(android.R.id.button3);
        if (null != neutral) {
            AppLogger.logDebug("button3Text");
            neutral.setTypeface(Typeface.SANS_SERIF);
        }

        // The dialog returned here is already showing.
        return dlg;
    }

}
