/*
 * Compass setting screen with one checkbox, which the user toggles by tapping its frame, never the
 * checkbox itself. A tap reads the current tick. When ticked, it calls the listener with (false,
 * true). When unticked, it first needs fine location permission, then passes (true, false) only if
 * both the GPS and network providers are on, and (false, false) otherwise. If permission is
 * missing, it requests the permission with code 7 through CompassPermissionCallback, which calls
 * onClick(compassFrame) again once the permission is granted. The checkbox starts out mirroring
 * HomeState.isLoaded.
 */
package com.dradania.cwd.swpartner.meter;

import android.Manifest;
import android.content.Context;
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
import com.dradania.cwd.swpartner.Service.appdata.HomeState;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PermissionHelper;

/**
 * 磁北／真北設定プリファレンスフラグメント
 */
public class CompassSettingFragment extends Fragment implements View.OnClickListener {
    private CheckBox compassCheckBox;
    private ImageView backButton;
    /**
     * Package-private so CompassPermissionCallback can pass this frame back to onClick after
     * permission is granted.
     */
    FrameLayout compassFrame;
    /**
     * Read by CompassPermissionCallback, which re-runs onClick only when this is non-null.
     */
    CompassListener listener;

    /**
     * Returns true when fine location is already granted. Otherwise it starts an asynchronous
     * request and returns false, and the caller must stop; the answer comes back later through
     * CompassPermissionCallback with this requestCode.
     */
    private boolean ensureLocationPermission(int requestCode) {
        boolean hasPermission = PermissionHelper.getInstance().hasPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (!hasPermission) {
            PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                    new CompassPermissionCallback(this), requestCode);
            return false;
        }

        return true;
    }

    public static CompassSettingFragment newInstance(CompassListener listener) {
        CompassSettingFragment ret = new CompassSettingFragment();
        ret.setListener(listener);

        return ret;
    }

    private void refreshCheckBox() {
        // Casts the host activity, so any activity other than SmartPlusTopActivity throws
        // ClassCastException here.
        HomeState state = ((SmartPlusTopActivity) getActivity()).getHomeState();
        if (compassCheckBox != null) {
            compassCheckBox.setChecked(state.isLoaded());
        } else {
            AppLogger.logError("Error : CheckBt not set");
        }
    }

    /**
     * Unticks the checkbox if either provider is off, and inverts the current tick only when both
     * are on; for example, ticked with both providers on becomes unticked. It must run after
     * onCreateView, because compassCheckBox is used without a null check.
     */
    public void refreshLocationState() {
        AppLogger.logMethodStart();
        LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //GPSなどの位置情報が有効かどうかを確認
        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER) == false ||
                service.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false) {
            //位置情報OFFの場合、UIはOFF状態になるようにする
            compassCheckBox.setChecked(false);
        } else {
            //CheckBoxの状態をトグルする（有効になったので、本来位置情報ONからチェックボックス設定）
            compassCheckBox.setChecked(!compassCheckBox.isChecked());
        }
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    public void logEnter() {
        AppLogger.logMethodStart();
    }

    public void logExit() {
        AppLogger.logMethodStart();
    }

    @Override
    public void onClick(android.view.View v) {
        if (v == backButton) {
            getActivity().onBackPressed();
        } else if (v == compassFrame) {
            int ret = -1;
            AppLogger.logDebug("Compus Click");
            if (listener != null && compassCheckBox != null) {
                AppLogger.logDebug("Request tool Compus setting");

                // Fetched before the permission check but used only in the unticked branch.
                LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                //このフラグの値は更新前のチェックボックスの状態を示しているので
                //本来とトグル状態にする必要がある
                boolean isChecked = compassCheckBox.isChecked();

                //まず、有効チェックを行う
                if (isChecked == true) { //チェックONの状態なので、有効にさせるための処理を行う
                    //有効(ON)にする
                    ret = listener.choose(false, true);
                } else {
                    //GPS許可確認
                    if (ensureLocationPermission(7) == false) {
                        // Logged as -2 while a permission request is pending; the listener is not
                        // called on this pass.
                        ret = -2;

                    } else {

                        //無効(OFF)にする前に位置情報が有効かどうかを確認
                        //GPSなどの位置情報が有効かどうかを確認
                        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER) == false
                                || service.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false) {
                            //位置情報OFFの場合、OFF状態で変更しない
                            ret = listener.choose(false, false);
                        } else {
                            // Reached only with permission granted and both providers enabled.
                            ret = listener.choose(true, false);
                        }
                    }
                }
                // The result is only logged; the checkbox is not changed here.
                AppLogger.logDebug("tool Compus setting result : " + ret);
            } else {
                AppLogger.logError("Error : Listener not set");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logMethodStart();
        View v = inflater.inflate(R.layout.tool_setting_compass, container, false);
        TextView titleText = (TextView) v.findViewById(R.id.titleText);
        titleText.setText(R.string.setting_compass_title);
        backButton = (ImageView) v.findViewById(R.id.back_button);
        compassCheckBox = (CheckBox) v.findViewById(R.id.compass_checkBox);
        compassFrame = (FrameLayout) v.findViewById(R.id.compass_frame);
        // Disabled so that taps reach only the frame, and the tick changes only from code.
        compassCheckBox.setEnabled(false);

        backButton.setOnClickListener(this);
        compassFrame.setOnClickListener(this);
        // Must follow the findViewById calls, because it needs compassCheckBox to be set.
        refreshCheckBox();
        return v;
    }


}
