/*
 * Shows a camera guidance screen with a toolbar and one positive button that closes the activity.
 * The toolbar's navigation icon only shows a toast telling the user to start the app from the
 * launcher.
 */
package com.dradania.cwd.wsdapps.guidance;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradania.cwd.wsdapps.R;
import com.dradania.cwd.wsdapps.common.AppLog;

public class CameraGuidanceActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Kept so the anonymous navigation listener can pass the activity to Toast, because inside
     * that listener this refers to the listener, not the activity.
     */
    private Context activityContext;
    private Button positiveButton;
/**
 * Camera Guidance
 */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating or adding anything, so no option items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * ボタン操作処理
     */
    @Override
    public void onClick(View v) {
        AppLog.logMethodStart();
        // Compares by reference with the button bound in onCreate, and ignores clicks from any
        // other view.
        if (v == positiveButton) {
            AppLog.logDebug("Activity will finish.");
            finish();
        }

    }

    @Override
    /**
     * デフォルト処理
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;
        setContentView(R.layout.activity_camera_guidance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_drawer_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activityContext, "This screen does not support this function.\n" +
                        "Please start application from Launcher.", Toast.LENGTH_SHORT).show();
            }
        });
        // Must be looked up before the listener is attached below, because onClick recognises the
        // button only through this field.
        positiveButton = (Button) findViewById(R.id.positive_button);


        positiveButton.setOnClickListener(this);

    }




}
