/*
 * Shows a guide image in a modal dialog with a single OK button. newInstance stores an activity
 * type in the arguments, onCreate reads it, and onCreateDialog uses it to pick the drawable, with
 * the app name as the title. Pressing OK goes to PositiveCallbackListener, which calls onAction on
 * the listener set by setListener and then closes the dialog. Only SmartPlusTopActivity or
 * InstructionActivity may host it, and onAttach keeps the host in a field that onCreateDialog uses
 * for inflation.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.instruction.InstructionActivity;

public class MeasurementGuideDialogFragment extends DialogFragment {

    private static final String ARG_ACTIVITY_TYPE = "ARG_ACTIVITY_TYPE";

    /**
     * Stays 0 when no arguments are set, which selects the trekking image.
     */
    private int activityType;

    /**
     * Package-private so that PositiveCallbackListener can read it. When it is null, OK only
     * closes the dialog.
     */
    ActionCallback listener = null;

    public static MeasurementGuideDialogFragment newInstance(int activityType) {
    	MeasurementGuideDialogFragment dialog = new MeasurementGuideDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVITY_TYPE, activityType);

        dialog.setArguments(args);

        return dialog;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Set only for the two accepted hosts. onCreateDialog inflates through it, so the dialog has
     * to be built after attach.
     */
    Activity activity = null;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (	(activity instanceof SmartPlusTopActivity) || 
        		(activity instanceof InstructionActivity) ) {
        	this.activity = activity;
        } else {
        	throw new UnsupportedOperationException( "SmartPlusTopActivity 以外からの呼び出し" );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            activityType = getArguments().getInt(ARG_ACTIVITY_TYPE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		AppLogger.logMethodStart();

		// build an inflater
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.layout_measurement_guide, null);

        ImageView iv = (ImageView) customLayout.findViewById(R.id.guide_image);
        // 2 gives the fishing image and 3 the cycling image; any other value, including 0, gives
        // the trekking image.
        switch( activityType ) {
        case 2:
        	iv.setImageResource(R.drawable.measurement_guide_fishing);
        	break;
        case 3:
        	iv.setImageResource(R.drawable.measurement_guide_cycling);
        	break;
        default:
        	iv.setImageResource(R.drawable.measurement_guide_trekking);
        	break;
        }

        // カスタムタイトルとして R.view を inflate する
        View customTitle = inflater.inflate(R.layout.layout_dialog_custom_title, null);
    	AppLogger.logDebug("customTitle : " + customTitle);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.getActivity())
        	.setCustomTitle(customTitle);

        // タイトルの対象は、R.view.layout_dialog_custom_title
        TextView title_Text = (TextView) customTitle.findViewById(R.id.custom_title);
        title_Text.setText(R.string.app_name);

        // The guide layout fills the content area, and no message is set.
        builder.setView(customLayout);
        builder.setPositiveButton(R.string.dialog_button_ok, new PositiveCallbackListener(this));       
        
        final android.support.v7.app.AlertDialog dlg = builder.create();

        // The dialog is shown before the lookups so that its button views exist when they are
        // searched.
        dlg.show();

        // The dialog sets no message, so AlertController has removed the message view.
        TextView messageText = (TextView) dlg.findViewById(android.R.id.message);
        if (null != messageText) {
            messageText.setTypeface(Typeface.SANS_SERIF);
        }

        // ポジティブボタン
        TextView positive = (TextView) dlg.findViewById(android.R.id.button1);
        // Each button lookup is checked for null before the sans-serif typeface is applied.
        if (null != positive) {
            AppLogger.logDebug("button1");
            positive.setTypeface(Typeface.SANS_SERIF);
        }

        // ネガティブボタン
        TextView negative = (TextView) dlg.findViewById(android.R.id.button2);
        if (null != negative) {
            AppLogger.logDebug("button2");
            negative.setTypeface(Typeface.SANS_SERIF);
        }

        // 三つ目のボタン
        TextView neutral = (TextView) dlg.findViewById(android.R.id.button3);
        if (null != neutral) {
            AppLogger.logDebug("button3Text");
            neutral.setTypeface(Typeface.SANS_SERIF);
        }
        return dlg;
    }
}
