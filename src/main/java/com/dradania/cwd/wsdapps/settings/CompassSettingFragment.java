/*
 * Shows one compass on/off row and passes taps on it to a CompassListener, which applies the
 * setting and returns a result code that is only logged. onCreateView inflates the layout, binds
 * the back button and row frame to onClick, and initialises a checkbox the user cannot edit from
 * the host activity's isFlag0Set. For listener titles containing "F10", switching on needs
 * ACCESS_FINE_LOCATION and both location providers. A missing permission starts a request whose
 * callback repeats the frame click after a grant. The checkbox changes only through
 * syncCheckBoxState and refreshCheckBox, never in onClick.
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

public class CompassSettingFragment extends h
   implements View.OnClickListener {
   /**
    * Target of every setting request; onClick logs an error and does nothing while it is null.
    */
   private CompassListener listener;
   private ImageView backButton;
   private FrameLayout frame;
   private CheckBox checkBox;

   /**
    * Last value passed to setMode, starting at 20.
    */
   int mode = 20;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logMethodStart();
        View rootView = inflater.inflate(R.layout.tool_setting_compass, container, false);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titleText);
        titleTextView.setText(R.string.setting_compass_title);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        checkBox = (CheckBox) rootView.findViewById(R.id.compass_checkBox);

        /*
          Set up the UI elements and listeners
         */
        frame = (FrameLayout) rootView.findViewById(R.id.compass_frame);
        // Disabled so it only displays state; taps are caught by the frame around it.
        checkBox.setEnabled(false);

        backButton.setOnClickListener(this);
        frame.setOnClickListener(this);

       // Needs checkBox already bound and the host activity to be a SmartPlusTopActivity.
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
     * When the permission is missing, this only starts the request and returns false; the outcome
     * arrives later in CompassPermissionCallback with the same requestID.
     */
    private boolean ensureLocationPermission(int requestID) {
           if (!PermissionHelper.getInstance().hasPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
           PermissionHelper.getInstance().showErrorAndRequest(getActivity(), "android.permission.ACCESS_FINE_LOCATION", new CompassPermissionCallback(), requestID);
           return false;
        }
        return true;
    }


    /**
     * On a grant for request code 7 with a listener set, replays onClick(frame) so the switch-on
     * attempt runs again, now past the permission check.
     */
    public class CompassPermissionCallback implements PermissionHelper.PermissionCallback {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            // Reads only grantResults[0], and an empty array counts as not granted.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppLog.logDebug("permission does not granted");
                return;
            }

            switch (requestCode){
            case 7:
                if( listener != null) {
                   onClick(frame);
                }
                break;
            default:
                AppLog.logDebug("permission does not granted");
                break;
            }
        }
    }




    /**
     * With an "F10" title and either location provider off, the box is forced unchecked; otherwise
     * its state is inverted, e.g. checked becomes unchecked. Requires listener set and an attached
     * activity.
     */
    public void refreshCheckBox(){
       AppLog.logMethodStart();

       Activity a = getActivity();
       LocationManager locationManager = (LocationManager) a.getSystemService(getActivity().LOCATION_SERVICE);
       boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
       boolean networkEnabled = locationManager
               .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

       if (listener.getTitle().contains("F10") == true) {
          if ((gpsEnabled == false) || (networkEnabled == false)) {
             checkBox.setChecked(false);
             return;
          }
       }

      checkBox.setChecked( !checkBox.isChecked() );

    }

    /**
     * Reads isFlag0Set from the host activity; logs an error instead of crashing when the checkbox
     * is not bound yet.
     */
    private void syncCheckBoxState() {
      boolean on = ((SmartPlusTopActivity)getActivity()).isFlag0Set();
      if(checkBox != null) {
         checkBox.setChecked(on);
      }else {
         AppLog.logError("Error : CheckBt not set");
      }
    }

   @Override
   public void onClick(View view) {
       if (view == backButton) {
          getActivity().onBackPressed();
       } else if (view == frame) {
          AppLog.logDebug("Compus Click");
         if ((listener != null) && (checkBox != null)) {
            int result;
            AppLog.logDebug("Request tool Compus setting");
            // Titles without "F10" skip all location checks: unchecked requests (true, false) plus
            // a getSelection call whose result is dropped, checked requests (false, true).
            if (listener.getTitle().contains("F10") == false) {
               if (!checkBox.isChecked()) {
                  result = listener.applySetting(true, false);
                  listener.getSelection();
               } else {
                  result = listener.applySetting(false, true);
               }
            }
            else {
               AppLog.logDebug(" == indexOf 201 != -1");
               LocationManager locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
               if (!checkBox.isChecked()) {
                   // Request code 7 is the one CompassPermissionCallback handles; -2 stands in the
                   // log while the permission dialog is pending.
                   if(!ensureLocationPermission(7))
                       result= -2;
                   else {
                       // Both GPS and network providers must be on to request (true, false); with
                       // either off the call becomes (false, false).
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
            AppLog.logDebug("tool Compus setting result : " + result);
         } else {
            AppLog.logError("Error : Listener not set");
         }
      }
   }
   public void setListener(CompassListener listener) {
      this.listener = listener;
   }
   public interface CompassListener {
      public int applySetting(Boolean tone, Boolean vibrate);
      public int getSelection();
      public String getTitle();
   }
   /**
    * Unlike the altimeter screen, no arguments bundle is set; only the listener field is filled.
    */
   public static CompassSettingFragment newInstance(CompassListener listener){
   CompassSettingFragment fragment = new CompassSettingFragment();
      fragment.setListener(listener);

      return fragment;
   }

   /**
    * 40 sends applySetting(true, true), any other value (false, false); listener must be set
    * first.
    */
   public void setMode(int mode) {
      AppLog.logMethodStart();
      this.mode = mode;

      if (mode == 40) {
         listener.applySetting(true, true);
      } else {
         listener.applySetting(false,false);
      }
   }
}
