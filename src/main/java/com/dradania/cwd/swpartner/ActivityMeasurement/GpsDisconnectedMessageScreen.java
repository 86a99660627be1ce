/*
 * Shows a full-screen GPS message whose text is a string resource id from the intent's "message"
 * extra, defaulting to am_gps_off, and passes touches on it to a GpsTouchListener.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;
import com.dradania.cwd.swpartner.R;

public class GpsDisconnectedMessageScreen extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)   {
        ActivityLogger.begin();
        super.onCreate(savedInstanceState);

        ActivityLogger.end();

    }

    @Override
    public void onResume() {
        ActivityLogger.begin();
        super.onResume();

        // The layout is set on each resume, so a new intent's message is shown when the screen
        // comes back.
        setContentView(R.layout.am_gps_off_msg_screen);

        TextView textView = (TextView)findViewById( R.id.gps_off_message );

        Intent intent = this.getIntent();
        int msgId = intent.getIntExtra("message", R.string.am_gps_off);
        textView.setText( msgId );
        textView.setOnTouchListener( new GpsTouchListener(this));
        ActivityLogger.end();
    }

}
