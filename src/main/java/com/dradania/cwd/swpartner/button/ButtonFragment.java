/*
 * Shows the tool and app buttons over a background image. onCreateView finds the views and hides
 * them, and showWhenReady runs LayoutButtonsTask on the UI thread to place them once; later calls
 * only refresh the app button's icon from the activity's selected package. A tap on a tool or app
 * button or label disables all four controls for one second and reports a code to the
 * ButtonFragmentListener, while a tap on the background shows a tip. The activity is captured in
 * onAttach, and onDetach drops the view references and recycles the background bitmap.
 */
package com.dradania.cwd.swpartner.button;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.appdata.AppButtonList;
import com.dradania.cwd.swpartner.Service.appdata.AppEntry;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;

public class ButtonFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only through newInstance and may be null, so every call through it is guarded.
     */
    private ButtonFragmentListener listener;
    View rootView;
    ImageView tabImage;
    Button toolButton, appButton;
    TextView appLabel, toolLabel;
    /**
     * False after onCreateView. LayoutButtonsTask sets it to true once the buttons are placed.
     */
    boolean layoutReady;
    SmartPlusTopActivity activity = null;
    private Toast tipToast;
    /**
     * Background decoded by LayoutButtonsTask and kept for reuse. It is recycled in onDetach.
     */
    Bitmap backgroundBitmap;

    public static ButtonFragment newInstance(ButtonFragmentListener listener) {
        ButtonFragment fragment = new ButtonFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Finds the first entry whose flattened name unflattens to selectedName, posts its icon to the
     * app button on the UI thread, and returns whether any entry matched. A null selectedName
     * never matches, because equals(null) is false.
     */
    private boolean highlightMatch(ComponentName selectedName,
                                   AppEntry[] entries) {
        AppLogger.logMethodStart();
        boolean isApp = false;

        for (AppEntry entry : entries) {
            ComponentName entryKey = ComponentName.unflattenFromString(entry.getFlattenedComponentName());
            if (entryKey != null && entryKey.equals(selectedName)) {
                isApp = true;
                // アプリボタンにアイコンを表示
                final Bitmap iconBitmap = entry.getIcon();
                activity.runOnUiThread(new ShowIconTask(this,
                        iconBitmap));

                break;
            }
        }
        return isApp;
    }

    // Fragmentが保持するlistenerをセット
    private void setListener(ButtonFragmentListener listener) {
        this.listener = listener;
    }

    public void refreshSelection() {
        AppLogger.logMethodStart();
        // updateAppButtonList is called before getAppButtonList, so the read follows that update.
        activity.updateAppButtonList();
        AppButtonList appButtonList = activity.getAppButtonList();
        // A null or empty selection skips matching and only logs a warning. The app button
        // background is left as it was.
        if (appButtonList.getSelectedPackage() != null && !appButtonList.getSelectedPackage().isEmpty()) {

            ComponentName selectedName = ComponentName.unflattenFromString(appButtonList.getSelectedPackage());
            boolean isApp = highlightMatch(selectedName,
                    appButtonList.getAppEntries());

            if (!isApp) {
                //アプリが使用不可
                AppLogger.logWarning("WARNING : Select app is unavailable");
            }
        } else {
            //アプリは未だセットされていない
            AppLogger.logWarning("App button NOT set");
        }
    }

    public void showWhenReady() {
        AppLogger.logMethodStart();

        // The first call lays the buttons out, and LayoutButtonsTask itself ends with
        // refreshSelection. Later calls refresh directly.
        if (!layoutReady) {
            activity.runOnUiThread(new LayoutButtonsTask(this));

        } else {
            refreshSelection();
        }
    }

    @Override
    public void onAttach(Context activity) {
        AppLogger.logMethodStart();

        super.onAttach(activity);
        this.activity = (SmartPlusTopActivity) activity;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();
        // tool:0x3100, app:0x3002

        int buttonCode;

        if (v == toolButton || v == toolLabel) {
            buttonCode = 0x3100;
        } else if (v == appButton || v == appLabel) {
            buttonCode = 0x3002;
            // An app tap asks the listener to refresh before the button code is reported.
            if (listener != null) {
                listener.onRefresh();
            }
        } else if (v == tabImage) {
            // The previous tip is cancelled so that repeated taps do not queue several toasts.
            if (tipToast != null) {
                tipToast.cancel();
            }
            tipToast = Toast.makeText(activity, R.string.button_tap_guide,

                    Toast.LENGTH_SHORT);
            tipToast.show();
            return;
        } else {
            // Taps on any other view report nothing.
            return;
        }

        // Reached only for tool or app taps. All four controls are disabled for 1000 ms to block
        // repeated taps, and each one is re-enabled by its own posted task.
        if (v == toolButton || v == toolLabel
                || v == appButton || v == appLabel) {

            if (toolButton != null) {
                toolButton.setEnabled(false);
                // new Handler() binds to the current thread's looper, which is the UI thread
                // because click callbacks run there.
                Handler toolButtonHandler = new Handler();
                toolButtonHandler.postDelayed(new EnableToolButtonTask(this),
                        1000);
            }

            if (toolLabel != null) {
                toolLabel.setEnabled(false);
                Handler toolTextHandler = new Handler();
                toolTextHandler.postDelayed(new EnableToolTextTask(this),
                        1000);
            }

            if (appButton != null) {
                appButton.setEnabled(false);
                Handler appButtonHandler = new Handler();
                appButtonHandler.postDelayed(new EnableAppButtonTask(this),
                        1000);
            }

            if (appLabel != null) {

                appLabel.setEnabled(false);
                Handler appTextHandler = new Handler();
                appTextHandler.postDelayed(new EnableAppTextTask(this),
                        1000);
            }
        }

        // コールバック
        if (listener != null) {
            listener.onButtonPicked(buttonCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_button, container,
                false);
        tabImage = (ImageView) rootView.findViewById(R.id.button_tab_imageView);
        tabImage.setOnClickListener(this);

        toolButton = (Button) rootView.findViewById(R.id.tool_button);
        toolButton.setOnClickListener(this);
        toolLabel = (TextView) rootView.findViewById(R.id.tool_text);
        toolLabel.setOnClickListener(this);

        appButton = (Button) rootView.findViewById(R.id.app_button);
        appButton.setOnClickListener(this);

        appLabel = (TextView) rootView.findViewById(R.id.app_text);
        appLabel.setOnClickListener(this);

        // Buttons and labels stay invisible until LayoutButtonsTask has worked out their positions
        // from the measured tab image.
        toolLabel.setVisibility(View.INVISIBLE);
        toolButton.setVisibility(View.INVISIBLE);
        appLabel.setVisibility(View.INVISIBLE);
        appButton.setVisibility(View.INVISIBLE);

        // 画像レイアウト
        layoutReady = false;

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.logMethodStart();

        // LayoutButtonsTask decodes the bitmap again when it finds it null or recycled.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (rootView != null) {
            rootView = null;
        }

        if (tabImage != null) {
            tabImage.setImageDrawable(null);

            tabImage = null;
        }

        if (toolButton != null) {
            toolButton = null;
        }

        if (appButton != null) {

            appButton = null;
        }

        if (appLabel != null) {
            appLabel = null;
        }

        if (toolLabel != null) {
            toolLabel = null;
        }

        if (listener != null) {
            listener = null;
        }

        if (rootView != null) {
            rootView = null;
        }

        // After this, methods that use activity must not run until onAttach sets it again.
        if (activity != null) {
            activity = null;
        }

        System.gc();
        AppLogger.logMethodEnd();
    }

    @Override
    public void onPause() {
        AppLogger.logMethodStart();
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.logMethodStart();
        super.onResume();
        // Every resume asks the listener to refresh.
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
