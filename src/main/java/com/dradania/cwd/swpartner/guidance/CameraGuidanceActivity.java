/*
 * Displays a camera guidance screen whose only action button closes it. The toolbar's navigation
 * icon is wired to ToolbarNavListener, which shows a toast instead of navigating. That listener
 * reads the context field, so onCreate must set the field before the icon can be tapped.
 */
package com.dradania.cwd.swpartner.guidance;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.common.AppLogger;

public class CameraGuidanceActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;

    private Button positiveButton;

    /**
     * Button tap action.
     */
    @Override
    public void onClick(View v) {
        AppLogger.logMethodStart();

        if (v == positiveButton) {
            AppLogger.logDebug("Activity will finish.");
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ToolbarNavListener reads this field to build its toast.
        context = this;

        setContentView(R.layout.activity_camera_guidance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Setting a navigation icon makes the toolbar show a tappable control, which the next line
        // handles.
        toolbar.setNavigationIcon(R.drawable.ic_drawer_button);
        toolbar.setNavigationOnClickListener(new ToolbarNavListener(this));

        positiveButton = (Button) findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, but no items are added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
