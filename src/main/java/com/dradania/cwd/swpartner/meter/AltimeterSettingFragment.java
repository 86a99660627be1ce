/*
 * Shows an altimeter on/off screen whose checkbox cannot be toggled directly; taps on the
 * surrounding frame go to a BooleanChooser listener instead. The function ID travels from
 * newInstance through the arguments bundle to onCreate. onCreateView then calls refreshChecked to
 * seed the box, either from the first session group (ID 4100) or from the home state's dirty flag.
 * On a frame tap, a checked box asks the listener with (false, true). An unchecked box first needs
 * fine location permission, then passes whether both GPS and network providers are on.
 */
package com.dradania.cwd.swpartner.meter;

import android.Manifest;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.Service.appdata.SessionData;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionHelper;

public class AltimeterSettingFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;

    private CheckBox checkBox;

    /**
     * Set by newInstance through setListener rather than the arguments bundle. It is null after
     * the system recreates the fragment unless setListener is called again.
     */
    BooleanChooser listener;

    private int funcId;

    FrameLayout altimeterFrame;

    public AltimeterSettingFragment() {
    }

    /**
     * The listener goes on the instance while the ID goes into the bundle under ARG_FUNC_ID, which
     * onCreate reads back.
     */
    public static AltimeterSettingFragment newInstance(BooleanChooser listener, int funId) {
        AppLogger.logMethodStart();

        Bundle args = new Bundle();
        args.putInt("ARG_FUNC_ID", funId);

        AltimeterSettingFragment fragment = new AltimeterSettingFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Reads the bundle without a null check, so the fragment must be created through
        // newInstance.
        this.funcId = args.getInt("ARG_FUNC_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();

        rootView = inflater.inflate(R.layout.tool_setting_altimeter, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.titleText);
        title.setText(R.string.watch_setting_alti);

        backButton = (ImageView) rootView.findViewById(R.id.back_button);

        checkBox = (CheckBox) rootView.findViewById(R.id.altimeter_checkBox);

        altimeterFrame = (FrameLayout) rootView.findViewById(R.id.altimeter_frame);

        // The box only displays state; changes come through the frame's click handler.
        checkBox.setEnabled(false);

        backButton.setOnClickListener(this);
        altimeterFrame.setOnClickListener(this);

        // Runs after the views are found, because refreshChecked writes to checkBox and may swap
        // the altimeter row for error_text.
        refreshChecked();

        return rootView;
    }

    /**
     * 位置情報の権限チェック
     *
     * @param requestCode 権限要求のリクエストコード
     * @return 権限が許可されていれば true
     */
    private boolean ensureLocationPermission(int requestCode) {
        // Returns true at once when the permission is held. Otherwise it starts a request with the
        // given code and returns false, so the current click goes no further.
        boolean bResult = true;
        if (!PermissionHelper.getInstance().hasPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            bResult = false;
            PermissionHelper.getInstance().requestPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new ColorPermissionCallback(this), requestCode);
        }
        return bResult;
    }

    private void refreshChecked() {
        AppLogger.logMethodStart();
        if (this.funcId == 4100) {
            // Casts the host to SmartPlusTopActivity, so this fragment must be attached to that
            // activity.
            SessionData sessionData = ((SmartPlusTopActivity) this.getActivity()).getSessionData();
            // With an empty groups array there is no setting to show, so the altimeter row is
            // hidden and the error text shown.
            if (this.checkBox != null && sessionData.getGroups().length != 0) {
                this.checkBox.setChecked(sessionData.getGroups()[0].getAltiSettings());
            } else {
                View altiLayout = rootView.findViewById(R.id.altimeter_relativelayout);
                altiLayout.setVisibility(View.GONE);

                TextView errorText = (TextView) rootView.findViewById(R.id.error_text);
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            // For every other function ID the box mirrors the home state's dirty flag.
            HomeState homeState = ((SmartPlusTopActivity) this.getActivity()).getHomeState();
            if (this.checkBox != null) {
                this.checkBox.setChecked(homeState.isDirty());
            }
        }

    }

    /**
     * Flips the box only when both GPS and network providers are enabled. If either is off, the
     * box is forced unchecked; for example, a checked box with GPS on but network off ends
     * unchecked.
     */
    public void toggleAltimeter() {
        AppLogger.logMethodStart();
        LocationManager locMan = (LocationManager) this.getActivity().getSystemService(this.getActivity().LOCATION_SERVICE);
        if (locMan.isProviderEnabled(LocationManager.GPS_PROVIDER) && locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            this.checkBox.setChecked(!this.checkBox.isChecked());
        } else {
            this.checkBox.setChecked(false);
        }
    }

    public void setListener(BooleanChooser listener) {
        this.listener = listener;
    }

    /**
     * Both tracking hooks only log.
     */
    public void pauseTracking() {
        AppLogger.logMethodStart();
    }

    public void resumeTracking() {
        AppLogger.logMethodStart();
    }

    @Override
    public void onClick(View btn) {
        AppLogger.logMethodStart();
        if (btn == backButton) {
            getActivity().onBackPressed();
        } else if (btn == altimeterFrame) {
            AppLogger.logDebug("Altimeter Click : " + checkBox.isChecked());

            if (listener != null && checkBox != null) {
                AppLogger.logDebug("Request Altimeter setting");
                // The result is only logged; nothing else reads it.
                int requestResult = 0;
                // A checked box leads to chooseAltimeter(false, true). An unchecked box first needs fine
                // location permission.
                if (checkBox.isChecked()) {
                    requestResult = listener.chooseAltimeter(false, true);
                } else {
                    boolean snsApiResult = true;
                    snsApiResult = this.ensureLocationPermission(8);
                    // Without permission the listener is not called, and -2 is logged as the
                    // result.
                    if (!snsApiResult) {
                        // 位置情報の権限なし
                        requestResult = -2;
                    } else {
                        LocationManager locMan = (LocationManager) this.getActivity().getSystemService(this.getActivity().LOCATION_SERVICE);
                        // chooseAltimeter gets true as its first argument only when both the GPS and
                        // network providers are on.
                        if (locMan.isProviderEnabled(LocationManager.GPS_PROVIDER) && locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            requestResult = listener.chooseAltimeter(true, false);
                        } else {
                            requestResult = listener.chooseAltimeter(false, false);
                        }
                    }
                }
                AppLogger.logDebug("Altimeter setting result : " + requestResult);
            } else {
                AppLogger.logError("Error : Listener not set");
            }
        }
    }
}
