/*
 * Shows one altimeter on/off row and passes taps on it to an AltimeterListener, which applies the
 * setting and returns a result code that is only logged. onCreateView inflates the layout, sends
 * back-button and row-frame taps to onClick, and copies the host activity's altimeter state into a
 * checkbox the user cannot toggle directly. onClick never changes the checkbox; it picks the
 * applySetting arguments from the checkbox state and from whether the listener's title contains
 * "F10". For such titles, switching on first needs the fine location permission. When that
 * permission must be requested, the callback repeats the frame click after a grant, so the same
 * decision runs again with the permission held.
 */
package com.dradania.cwd.wsdapps.settings;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.SmartPlusTopActivity;
import com.dradania.cwd.wsdapps.common.AppLog;
import com.dradania.cwd.wsdapps.common.PermissionHelper;

public class AltimeterSettingFragment extends h
   implements View.OnClickListener {
   /**
    * Receives every setting request; it is set by newInstance or setListener, and while it is null
    * onClick only logs an error.
    */
   private AltimeterListener listener;
   private View rootView;
   private ImageView backButton;
   private FrameLayout frame;
   private CheckBox checkBox;

   /**
    * Holds the last value given to setMode; starts at 20.
    */
   int mode = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();
        rootView = inflater.inflate(R.layout.tool_setting_altimeter, container, false);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titleText);
        titleTextView.setText(R.string.setting_alti_title);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        checkBox = (CheckBox) rootView.findViewById(R.id.altimeter_checkBox);

        /*
          Set up the UI elements and listeners
         */
        frame = (FrameLayout) rootView.findViewById(R.id.altimeter_frame);
        // Disabled so the checkbox only mirrors state; taps reach onClick through the surrounding
        // frame instead.
        checkBox.setEnabled(false);

        backButton.setOnClickListener(this);
        frame.setOnClickListener(this);

       // Runs after checkBox is bound; it casts the activity to SmartPlusTopActivity, so the host
       // must be that class.
       syncCheckBoxState();

        return rootView;
    }

   public void onShow() {
      AppLog.logMethodStart();
   }

    public void onHide() {
        AppLog.logMethodStart();
    }

    /**
     * Returns true when ACCESS_FINE_LOCATION is already held; otherwise it starts a request tagged
     * with requestID and returns false, so the caller must stop and wait for the callback.
     */
    private boolean ensureLocationPermission(int requestID) {
           if (!PermissionHelper.getInstance().hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
           PermissionHelper.getInstance().showErrorAndRequest(getActivity(), "android.permission.ACCESS_FINE_LOCATION", new AltimeterPermissionCallback(), requestID);
           return false;
        }
        return true;
    }



    /**
     * Resumes an altimeter click after a permission request: on a grant for request code 8 with a
     * listener set, it re-runs onClick(frame), which now passes the permission check.
     */
    public class AltimeterPermissionCallback implements PermissionHelper.PermissionCallback {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            // Only the first grant result is read, and an empty array counts as not granted.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppLog.logDebug("permission does not granted");
                return;
            }

            switch (requestCode){
            case 8:
                if( listener != null) {
                   onClick(frame);
                   }
                break;
            default:
                AppLog.logDebug("requestCode permission does not granted");
                break;
            }
        }
    }

    /**
     * For "F10" titles, forces the box off when either the GPS or the network provider is off; in
     * every other case it inverts the current check state, so each call flips it once. Needs the
     * listener set and an attached activity.
     */
    public void refreshCheckBox(){
       AppLog.logMethodStart();

       Activity a = getActivity();
       LocationManager locationManager = (LocationManager) a.getSystemService(getActivity().LOCATION_SERVICE);

       boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
       boolean networkEnabled = locationManager
               .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
       if (listener.getTitle().contains("F10") == true) {
          if ( (gpsEnabled == false) || (networkEnabled == false) ) {
             checkBox.setChecked(false);
             return;
          }
       }

          checkBox.setChecked(!checkBox.isChecked());

    }

    private void syncCheckBoxState() {
        AppLog.logMethodStart();
         boolean on = ((SmartPlusTopActivity)getActivity()).isAltimeterEnabled();
       if(checkBox != null) {
          checkBox.setChecked(on);
       }
     }

   @Override
   public void onClick(View view) {
      AppLog.logMethodStart();
      if (view == backButton) {
         getActivity().onBackPressed();
      } else if (view == frame) {
         AppLog.logDebug("Altimeter Click : "+checkBox.isChecked());
         if ((listener != null) && (checkBox != null)) {
            int result;
            AppLog.logDebug("Request Altimeter setting");
            // Titles without "F10": an unchecked box requests (true, false) and then calls
            // getSelection, whose return is dropped; a checked box requests (false, true).
            if (listener.getTitle().indexOf("F10") == -1) {
               if (!checkBox.isChecked()) {
                  result = listener.applySetting(true, false);
                  listener.getSelection();
               } else {
                  result = listener.applySetting(false, true);
               }
            }
            else {
               LocationManager locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
               if (!checkBox.isChecked()) {
                   // Request code 8 must match the case in AltimeterPermissionCallback; the -2
                   // recorded here is only logged while the request is pending.
                   if(!ensureLocationPermission(8)) {
                       result = -2;
                   }
                  else {
                       // Switching on sends (true, false) only with both GPS and network providers
                       // enabled; e.g. GPS on and network off sends applySetting(false, false).
                       if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                           result = listener.applySetting(true, false);
                       } else {
                           result = listener.applySetting(false, false);
                       }
                   }
               }

               else {
                  result = listener.applySetting(false, true);
               }
            }
            AppLog.logDebug("Altimeter setting result : " + result);
         } else {
            AppLog.logError("Error : Listener not set");
         }
      }
   }
   public void setListener(AltimeterListener listener) {
      this.listener = listener;
   }
      public interface AltimeterListener {
      public int applySetting(Boolean on, boolean selected);
      public int getSelection();
      public String getTitle();
   }
    /**
     * The listener goes into a field of the new instance, while Id goes into the arguments bundle
     * under ARG_FUNC_ID.
     */
    public static AltimeterSettingFragment newInstance(AltimeterListener listener, int Id){
        AppLog.logMethodStart();
        Bundle args = new Bundle();
        args.putInt("ARG_FUNC_ID", Id);
        AltimeterSettingFragment fragment = new AltimeterSettingFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

   /**
    * Value 40 sends applySetting(true, true) and any other value sends (false, false); listener
    * must already be set.
    */
   public void setMode(int mode) {
      AppLog.logMethodStart();
      this.mode = mode;

      if (mode == 40) {
         listener.applySetting(true, true);
      } else {
         listener.applySetting(false, false);
      }
   }
}
