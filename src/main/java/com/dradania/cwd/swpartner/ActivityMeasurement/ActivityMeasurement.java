/*
 * Hosts a start pager of measurement kinds, binds the measurement service on resume, and either
 * forwards to the measurement screen or reveals the pager. The pager and indicator stay hidden
 * until startMeasurementFromIntent finds no running measurement (kind -1) and shows them. Paging
 * or the top stem button goes through onPageSelected, which starts the measurement screen and
 * writes the new kind, handler state, sensor manager and time receiver straight into the bound
 * service's fields. The chosen kind is saved in the "am_prefs" preferences and restored in
 * onNewIntent. onStop unbinds, unregisters and finishes, so each launch starts from onCreate.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;
import com.dradania.cwd.swpartner.ActivityMeasurement.Service.SensorLogCallback;
import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ServiceTimeReceiver;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityNavigator;
import com.dradania.cwd.swpartner.AppLifecycle;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;

public class ActivityMeasurement extends Activity implements AmbientListener
{
    ViewPager viewPager = null;
    /**
     * Current page index; restored from preferences and stepped 0 to 3 by the bottom stem button.
     */
    int measurementKind = 0;
    /**
     * Default goal, replaced by the service's goal height before the pager is shown.
     */
    double targetValue = 2000 ;

    StartPagerAdapter adapter = null;

    /**
     * Null until assigned outside this class and cleared in onStop; code that dereferences it
     * needs a connected service.
     */
    public ActivityMeasurementService service = null;
    private ServiceConnection serviceConnection = null;
    /**
     * Non-null once a bind has been made in this lifecycle; onResume uses it to tell a first
     * resume from a later one.
     */
    private Intent serviceIntent = null;

    ViewPagerIndicator indicator = null;

    private BroadcastReceiver receiver = null;
    /**
     * Gates both stem buttons so key presses before the first onResume are ignored.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityLogger.begin();
        resumed = false;
        ActivityLogger.begin();

        AppLifecycle.checkCasio();
        ActivityLogger.log( "isCasio? true" );

        setContentView(R.layout.am_start_pager);

        // Must be set before onNewIntent, which reads the saved kind from it.
        preferences = getSharedPreferences("am_prefs", Context.MODE_PRIVATE);

        ActivityLogger.log( "Call startService()" );
        // A started service keeps running independently of the bind made in onResume.
        this.startService(new Intent(this, ActivityMeasurementService.class));

        // The first launch shares the pager setup with later relaunch intents.
        onNewIntent(getIntent());
        ActivityLogger.end();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        ActivityLogger.log( "onNewIntent" );
        ActivityLogger.begin();
        // startMeasurementFromIntent reads the voice request from getIntent on the next resume.
        setIntent(intent);

        // Each new intent rebuilds the adapter and registers a new page listener on the pager.
        this.adapter = new StartPagerAdapter(this);
        adapter.listener = this;

        this.viewPager = (ViewPager)findViewById(R.id.pager);
        this.viewPager.setVisibility(View.GONE);
        this.viewPager.setAdapter(adapter);

        // Setter-saved values are clamped to 0 to 2; 0 is used when nothing is stored.
        this.measurementKind = preferences.getInt("am_shared_start_key", 0);

        indicator = (ViewPagerIndicator)findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);
        indicator.setPage(this.measurementKind);

        this.viewPager.setCurrentItem(this.measurementKind);
        pageChangeListener = new PageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        ActivityLogger.end();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ActivityLogger.begin();

        if(preferences == null)
            preferences = getSharedPreferences("am_prefs", Context.MODE_PRIVATE);

        // On a resume after a bind, an already connected service handles the intent right away and
        // skips the close broadcast below; a bind that has not yet delivered a service is dropped
        // and redone.
        if( serviceIntent != null )
        {
            if( service != null )
            {
                this.startMeasurementFromIntent();
                resumed = true;
                ActivityLogger.end();
                return;
            }
            else
            {
                serviceIntent = null;
            }
        }
        if( serviceIntent == null )
        {
            serviceIntent = new Intent(this, ActivityMeasurementService.class);
            serviceIntent.setPackage(getPackageName());
            this.serviceConnection = new MeasurementServiceConnection(this);
            // The bind creates the service if it is not running.
            this.bindService(serviceIntent,serviceConnection, Context.BIND_AUTO_CREATE);
        }

        resumed = true;
        // Sent on every path that binds, including a rebind.
        ActivityNavigator.sendAction(this,
                "com.dradania.cwd.swpartner.activitymeasurement.AM_ACTION_CLOSE_MEASUREMENTSCREENACTIVITY");

        ActivityLogger.end();
    }

    @Override
    public void onStop()
    {
        ActivityLogger.begin();
        super.onStop();

        if( this.serviceConnection != null )
        {
            // The connection is unbound before being cleared so the next onResume makes a new
            // bind.
            unbindService(this.serviceConnection);
            this.serviceConnection = null;
            this.serviceIntent = null;
        }

        if( this.receiver != null )
        {
            // Registered on this context by startMeasurementFromIntent, so it must be unregistered
            // here.
            this.unregisterReceiver(this.receiver);
            this.receiver = null;
        }

        if( this.service != null )
        {
            this.service = null;
        }

        if( this.pageChangeListener != null && this.viewPager != null )
        {
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
            this.pageChangeListener = null;
        }

        // The activity never outlives a stop.
        this.finish();

        ActivityLogger.end();
    }

    @Override
    public void openSettings()
    {
        ActivityLogger.begin();
        Intent intent = new Intent(ActivityMeasurement.this, MeasurementSettingsScreen.class);
        // Settings open with NEW_TASK and without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        ActivityLogger.end();
    }

    @Override
    public void onSettingsClosed()
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        ActivityLogger.beginWith( "page :" + position );
        // The listener is removed on every selection, so later swipes are not reported until
        // onNewIntent adds a new listener; the top button calls this method directly instead.
        this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        // Only pages 0, 1 and 2 start a measurement; any other position returns after the listener
        // has already been removed from the pager.
        if((position!=0)
                && (1!=position)
                && ((2 != position)))
        {
            return;
        }

        // On page 2 a GPS setting below 4 shows the service's error screen instead of starting.
        if ( this.service.getGpsSetting() < 4 && 2 == position )
        {
            this.service.showGpsErrorScreen();
        }
        else
        {
            ActivityLogger.beginWith( "page :" + position );
            Intent intent = new Intent(ActivityMeasurement.this, MeasurementScreenActivity.class);
            // AM_KIND tells the measurement screen which kind to run.
            intent.putExtra("AM_KIND", position);
            ActivityMeasurement.this.startActivity(intent);
            ActivityMeasurement.this.overridePendingTransition(0, 0);

            // Switch the service to the selected measurement kind.
            ActivityMeasurementService measurementService = this.service;
            ActivityLogger.beginWith("mMeasurementKind :" + measurementService.measurementKind + "("
                    + ActivityNavigator.kindName(measurementService.measurementKind)
                    + "), measurementKind :" + position + "(" + ActivityNavigator.kindName(position)
                    + ")");
            // Pending handler work for the previous kind is dropped before the kind changes.
            measurementService.handler.removeCallbacksAndMessages(null);
            measurementService.handlerActive = false;
            measurementService.measurementKind = position;
            // Kind 2 does not create a sensor manager; other kinds create and bind one only if
            // none exists.
            if (measurementService.cwdSensorManager == null && 2 != measurementService.measurementKind)
            {
                ActivityLogger.log("mCwdSensorManager is null");
                measurementService.cwdSensorManager = new CwdSensorManager(measurementService);
                SensorLogCallback callback = new SensorLogCallback(measurementService);
                measurementService.cwdSensorManager.bindSensorLogService(callback);
            }
            ActivityLogger.begin();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dradania.cwd.swpartner.Service.ISmartplusWearService");
            filter.addAction("android.intent.action.TIME_SET");
            // The time receiver is registered once on the service's context and reused on later
            // selections; the filter is only used then.
            if (measurementService.timeReceiver == null)
            {
                measurementService.timeReceiver = new ServiceTimeReceiver(measurementService, (byte) 0);
                measurementService.registerReceiver(measurementService.timeReceiver, filter);
            }
            ActivityLogger.end();
            ActivityLogger.end();
            ActivityLogger.end();
        }

        ActivityLogger.end();
    }

    @Override
    public void checkGpsState()
    {
        ActivityNavigator.checkGps(ActivityMeasurement.this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        // True consumes the event; false stops it from reaching the default handling.
        boolean result = true;

        // Only key-down events are handled here; all others go to the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyEvent.getKeyCode())
            {
                // bottom button
                case KeyEvent.KEYCODE_STEM_2:
                    // A repeat count of 0 ignores auto-repeat while the button is held. Example:
                    // page 2 steps to 3, and page 3 wraps to 0.
                    if (keyEvent.getRepeatCount() == 0 && this.resumed )
                    {
                        ActivityLogger.log("bottom button pushed first!!!!!");
                        ActivityLogger.log("current page :" + this.measurementKind);
                        measurementKind = (measurementKind +1) %4;
                        this.viewPager.setCurrentItem(measurementKind);
                        break;
                    }
                    result = false;
                    break;

                // top button: start the measurement of the current page, once the service has
                // connected.
                case KeyEvent.KEYCODE_STEM_1:
                    // Requires a service because onPageSelected dereferences it.
                    if ( keyEvent.getRepeatCount() == 0 && this.resumed && this.service != null )
                    {
                        ActivityLogger.log("top button pushed first!!!!!");
                        ActivityLogger.log("current page :" + this.measurementKind);
                        this.onPageSelected(this.measurementKind);
                        break;
                    }
                    result = false;
                    break;

                default:
                    result = super.dispatchKeyEvent(keyEvent);
                    break;
            }

            ActivityLogger.logReturn( "return :" + result );
        }
        else
        {
            result = super.dispatchKeyEvent(keyEvent);
        }
        return result;
    }

    public final int getUnit()
    {
        ActivityLogger.begin();
        // Requires a connected service.
        final int unit = this.service.getUnitSetting();
        ActivityLogger.log("unit: " + unit);
        ActivityLogger.end();
        return unit;
    }

    //  Value is saved in SharedPreferences.
    final void setMeasurementKind(int measurementKind )
    {
        // The field and pager take the raw value, but the saved value is clamped to 0 to 2; for
        // example 3 shows page 3 but stores 2, and -1 stores 0.
        ActivityLogger.beginWith("measurementKind:" + measurementKind);
        this.measurementKind = measurementKind;
        if(this.viewPager!=null)
            this.viewPager.setCurrentItem(this.measurementKind);

        if (measurementKind<0)
            measurementKind = 0;
        else if (measurementKind>2)
            measurementKind = 2;

        SharedPreferences prefs = preferences;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("am_shared_start_key", measurementKind);
        prefsEditor.apply();
        ActivityLogger.end();
    }

    final void startMeasurementFromIntent()
    {
        ActivityLogger.begin();
        int i;
        int j;

        // The service's current kind; -1 is treated below as no running measurement.
        i = service.getMeasurementKind();
        ActivityLogger.begin();
        final String voiceAction = getIntent().getAction();
        final String voiceType = getIntent().getType();
        String actionStatus;
        ActivityLogger.log("voiceAction: " + voiceAction + ", voiceType:" + voiceType + ", actionStatus:" + getIntent().getStringExtra("actionStatus"));
        // Only a fitness TRACK action with a type is handled; any other intent just continues to
        // the launch step.
        if("vnd.google.fitness.TRACK".equals(voiceAction) && voiceType != null)
        {
            switch (voiceType)
            {
                case "vnd.google.fitness.activity/biking":
                    {
                        j = 2;
                        ActivityLogger.beginWith("measurementKind:" + i + ", measurementKindVoice:" + j);
                        actionStatus = getIntent().getStringExtra("actionStatus");
                        ActivityLogger.log("actionStatus:" + actionStatus);
                        if("ActiveActionStatus".equals(actionStatus))
                        {
                            // The condition reduces to i != 2, and only i == -1 then starts biking
                            // through the same path as selecting page 2.
                            if((j != i)
                                     || (2 != i ))
                            {
                                if(-1 == i)
                                {
                                    // Start biking
                                    onPageSelected(2);
                                    setMeasurementKind(2);
                                }
                            }
                        }
                        else if("CompletedActionStatus".equals(actionStatus))
                        {
                            // A running biking measurement (i == 2) is finished; with none running
                            // (-1), page 2 is only saved for the pager.
                            if((j == i)
                                    && (2 == i ))
                            {
                                // finish biking
                                this.service.finishMeasurement();
                                setMeasurementKind(2);
                            }
                            else
                            {
                                if(-1 == i)
                                {
                                    setMeasurementKind(2);
                                }
                            }
                        }
                        ActivityLogger.end();
                        break;
                    }

                case "vnd.google.fitness.activity/other":
                {
                    j = 0;
                    ActivityLogger.beginWith("measurementKind:" + i + ", measurementKindVoice:" + j);
                    actionStatus = getIntent().getStringExtra("actionStatus");
                    ActivityLogger.log("actionStatus:" + actionStatus);
                    if("ActiveActionStatus".equals(actionStatus) )
                    {
                        // With nothing running, kind 0 is only saved so the pager opens on it; no
                        // measurement starts here.
                        if(-1 == i)
                        {
                            // Start walkingrunning
                            setMeasurementKind(j);
                        }
                    }
                    else if("CompletedActionStatus".equals(actionStatus) )
                    {
                        // Completion finishes whatever kind is running, biking included, and saves
                        // that kind; with nothing running kind 0 is saved.
                        if(-1 != i)
                        {
                            // finish biking or walkingrunning
                            this.service.finishMeasurement();
                            setMeasurementKind(i);
                        }
                        else
                        {
                            setMeasurementKind(j);
                        }
                    }
                    ActivityLogger.end();
                    break;
                }

                default:
                    break;
            }
        }

        // Re-read because the branches above may have started or finished a measurement.
        int tmpFlag = service.getMeasurementKind();
        ActivityLogger.log("measurementKind:" + tmpFlag);

        // Registered once per activity instance and unregistered in onStop.
        if( this.receiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dradania.cwd.swpartner.Service.ISmartplusWearService");
            filter.addAction("com.dradania.cwd.swpartner.activitymeasurement.AM_ACTION_CLOSE_ACTIVITYMEASUREMENT");
            this.receiver = new ActionReceiver(this);
            this.registerReceiver(this.receiver, filter);
        }

        // launch measurement screen
        if(-1 != tmpFlag)
        {
            ActivityLogger.begin();
            Intent intent = new Intent(ActivityMeasurement.this, MeasurementScreenActivity.class);
            intent.putExtra("AM_KIND", tmpFlag);
            ActivityMeasurement.this.startActivity(intent);
            ActivityMeasurement.this.overridePendingTransition(0, 0);
            ActivityLogger.end();
        }
        else
        {
            ActivityLogger.begin();
            // With no measurement, the notification is dismissed and the adapter gets the
            // service's goal and unit before the pager and indicator become visible.
            this.service.dismissNotification();
            targetValue = this.service.getGoalHeight();
            adapter.setTargetValue(targetValue);
            adapter.updateViews();
            int u = ActivityMeasurement.this.getUnit();
            adapter.setUnit(u);
            this.viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            ActivityLogger.end();
        }

        ActivityLogger.end();
    }

    /**
     * Private "am_prefs" file; onResume reloads it if it is null.
     */
    private SharedPreferences preferences;

    private ViewPager.OnPageChangeListener pageChangeListener;
}
