/*
 * Shows a fixed not-supported message whose layout is rebuilt on each onResume. A gesture detector
 * with UnsupportedGestureListener is created, and touches on the message text go to
 * UnsupportedTouchListener; both listeners receive this activity.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;
import com.dradania.cwd.swpartner.R;

public class NonSupportedDeviceMessageScreen extends Activity{

    GestureDetector gestureDetector = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ){

        ActivityLogger.start();

        super.onCreate(savedInstanceState);

        ActivityLogger.end();

    }

    @Override
    public void onResume(){

        ActivityLogger.start();

        super.onResume();

        //Create layout
        setContentView(R.layout.am_non_supported_screen);

        //Start Set Listener
        gestureDetector = new GestureDetector(this, new UnsupportedGestureListener(this));
        // The message view is looked up only after setContentView, since it exists only in that
        // layout.
        TextView messageView = (TextView)findViewById(R.id.non_supported_message);
        messageView.setOnTouchListener(new UnsupportedTouchListener(this));

        ActivityLogger.end();

    }

}
