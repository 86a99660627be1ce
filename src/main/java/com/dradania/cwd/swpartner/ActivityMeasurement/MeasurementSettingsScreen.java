/*
 * Lets the user edit a five-digit goal one digit at a time and sends the result to the bound
 * measurement service. onResume sets the layout, binds ActivityMeasurementService and attaches the
 * touch listener. initViews, which needs service to be set, fills the digits from the unit setting
 * and goalValue. onWindowFocusChanged records each digit's screen rectangle so selectTouchedDigit
 * can map a raw touch point to a digit. The plus and minus areas cycle only the selected digit,
 * and the back button calls saveGoal before returning to ActivityMeasurement; onStop unbinds,
 * unregisters and drops the service reference, so each resume binds again.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.cwd.swpartner.ActivityMeasurement.Service.ActivityMeasurementService;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;
import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityNavigator;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

public class MeasurementSettingsScreen extends Activity implements View.OnClickListener {

    /**
     * Created anew in every onResume and cleared in onStop together with the binding it was used
     * for.
     */
    private Intent serviceIntent = null;
    /**
     * Registered only while null, so repeated onResume calls keep a single receiver; onStop
     * unregisters it and resets it to null so the next resume registers again.
     */
    private BroadcastReceiver receiver = null;

    /**
     * The view that plus and minus change and that carries selectedBackground; it is null until
     * the first selectDigit call, and onClick reads it without a check.
     */
    private TextView selectedDigit;

    TextView fiveDigitView;
    TextView fourDigitView;
    TextView threeDigitView;
    TextView twoDigitView;
    TextView oneDigitView;
    /**
     * Screen x and y of each digit's top-left corner, filled by getLocationOnScreen in
     * onWindowFocusChanged; they hold {0, 0} from onCreate until then.
     */
    int[] fiveDigitLocation;
    int[] fourDigitLocation;
    int[] threeDigitLocation;
    int[] twoDigitLocation;
    int[] oneDigitLocation;
    /**
     * Pixel sizes paired with the locations above; together they form the inclusive rectangles
     * tested in selectTouchedDigit.
     */
    int fiveDigitHeight;
    int fiveDigitWidth;
    int fourDigitHeight;
    int fourDigitWidth;
    int threeDigitHeight;
    int threeDigitWidth;
    int twoDigitHeight;
    int twoDigitWidth;
    int oneDigitHeight;
    int oneDigitWidth;

    TextView arrowTopMargin;
    TextView arrowBtmMargin;

    TextView unitText;

    // cooperate Wear service.
    ActivityMeasurementService service = null;
    private ServiceConnection serviceConnection = null;

    /**
     * Goal shown by initViews and replaced by saveGoal, which stores it after any feet-to-meter
     * conversion.
     */
    double goalValue = 2000.0;
    /**
     * Index into the array returned by ActivityNavigator.toDisplayGoals; initViews sets it to the
     * unit setting.
     */
    int digitIndex = 0;

    GestureDetector gestureDetector = null;
    Drawable selectedBackground;
    /**
     * Width given to both arrow margin views, indexed by digit position from one_digit (23) to
     * five_digit (215), rising by 48 per step.
     */
    private int[] digitWidths = { 23, 71, 119, 167, 215};

    /**
     * Builds the goal from the digit texts left to right, e.g. 0,6,5,6,2 gives "06562" and 6562;
     * with a non-zero unit setting that is divided by the feet-per-meter factor to about 2000.1.
     * The value reaches the wear service and service.goalHeight only when getWearService returns
     * non-null and the call does not throw, but goalValue is updated in every case. service must
     * be bound when this runs.
     */
    final void saveGoal(){

        ActivityLogger.start();

        String one = oneDigitView.getText().toString();
        String two = twoDigitView.getText().toString();
        String three = threeDigitView.getText().toString();
        String four = fourDigitView.getText().toString();
        String five = fiveDigitView.getText().toString();

        // The one digit is included even while hidden in meters; there it holds what showGoal
        // wrote, which is 0 for any goal below 10000.
        String temp = one + two + three + four + five;
        int parsedTotal = Integer.parseInt(temp);

        ActivityLogger.debug("[Before]total: " + parsedTotal);

        double total;
        // feet are converted to meters before saving
        if ((service.getUnitSetting() != 0) && (parsedTotal != 0)) {
            total = parsedTotal / 3.280839895013123;
        } else {
            total = parsedTotal;
        }

        ActivityLogger.debug("[After]total: " + total);

        ActivityLogger.info("goalHeight :" + total);
        ISmartPlusWearService wearService = service.getWearService();
        if (wearService != null) {
            try {
                wearService.setCalibrationValue(total);
                // goalHeight holds the goal that was just sent to the wear service.
                service.goalHeight = total;
            } catch (RemoteException e) {
                ActivityLogger.error(e.toString());
            }
        }
        ActivityLogger.end();

        this.goalValue = total;

        ActivityLogger.end();
    }

    /**
     * Takes the display value for the current unit from toDisplayGoals, zero-pads it to five
     * characters and writes one character per view, oneDigitView taking the leftmost. For 2000 the
     * string is "02000", so the views read 0,2,0,0,0; a value of 100000 or more formats to six
     * characters and its last character is not shown.
     */
    private void showGoal(double goalNum){

        ActivityLogger.info("goalNum: " + goalNum);

        /* Start Settings */

        int[] dispGoalNum = ActivityNavigator.toDisplayGoals(goalNum);
        int goal = dispGoalNum[digitIndex];

        ActivityLogger.debug("dispGoalNum: " + goal);

        String goalStr = String.format("%05d", goal);

        ActivityLogger.debug("goalStr: " + goalStr);

        for( int i = 1; i <= 5; i++ ){
            TextView digit;
            String digitNum = "0";
            switch (i){
                case 1 :
                    digit = oneDigitView;
                    break;
                case 2 :
                    digit = twoDigitView;
                    break;
                case 3 :
                    digit = threeDigitView;
                    break;
                case 4 :
                    digit = fourDigitView;
                    break;
                default :
                    digit = fiveDigitView;
                    break;
            }
            try {
                // i starts at 1, so character i-1 goes to the i-th view; digitNum keeps "0" if the
                // string is too short.
                digitNum = goalStr.substring(i-1, i);
            }catch (IndexOutOfBoundsException e){}

            ActivityLogger.debug("digitNum: " + digitNum);

            digit.setText(digitNum);
        }
        /* End Settings */

        ActivityLogger.end();

    }

    /**
     * Clears the background of the previously selected view, found by its id, then highlights the
     * new view and sets both arrow margins to its digitWidths entry. A view whose id is not one of
     * the five digits is still stored as selected, but it gets no highlight and the margins stay
     * as they were.
     */
    private void selectDigit(TextView digit){


        if (selectedDigit != null){

            ActivityLogger.start();

            switch (selectedDigit.getId()) {
                case R.id.one_digit:
                    ActivityLogger.debug("one_digit");
                    oneDigitView.setBackground(null);
                    break;
                case R.id.two_digit:
                    ActivityLogger.debug("two_digit");
                    twoDigitView.setBackground(null);
                    break;
                case R.id.three_digit:
                    ActivityLogger.debug("three_digit");
                    threeDigitView.setBackground(null);
                    break;
                case R.id.four_digit:
                    ActivityLogger.debug("four_digit");
                    fourDigitView.setBackground(null);
                    break;
                case R.id.five_digit:
                    ActivityLogger.debug("five_digit");
                    fiveDigitView.setBackground(null);
                    break;
                default:
                    break;
            }

            ActivityLogger.end();
        }

        this.selectedDigit = digit;

        ActivityLogger.start();

        switch (selectedDigit.getId()) {
            case R.id.one_digit:
                ActivityLogger.debug("one_digit");
                oneDigitView.setBackground(selectedBackground);
                arrowTopMargin.setWidth(digitWidths[0]);
                arrowBtmMargin.setWidth(digitWidths[0]);
                break;
            case R.id.two_digit:
                ActivityLogger.debug("two_digit");
                twoDigitView.setBackground(selectedBackground);
                arrowTopMargin.setWidth(digitWidths[1]);
                arrowBtmMargin.setWidth(digitWidths[1]);
                break;
            case R.id.three_digit:
                ActivityLogger.debug("three_digit");
                threeDigitView.setBackground(selectedBackground);
                arrowTopMargin.setWidth(digitWidths[2]);
                arrowBtmMargin.setWidth(digitWidths[2]);
                break;
            case R.id.four_digit:
                ActivityLogger.debug("four_digit");
                fourDigitView.setBackground(selectedBackground);
                arrowTopMargin.setWidth(digitWidths[3]);
                arrowBtmMargin.setWidth(digitWidths[3]);
                break;
            case R.id.five_digit:
                ActivityLogger.debug("five_digit");
                fiveDigitView.setBackground(selectedBackground);
                arrowTopMargin.setWidth(digitWidths[4]);
                arrowBtmMargin.setWidth(digitWidths[4]);
                break;
            default:
                break;
        }

        ActivityLogger.end();

    }

    private static void setDigitText(TextView view, String text) {
        view.setText(text);
    }

    // Selects the digit under the touch point; returns false when no digit was hit.
    boolean selectTouchedDigit(MotionEvent event) {

        // Starts true, so a touch on the one digit in meters still counts as a hit although
        // nothing is selected.
        boolean hit = true;

        ActivityLogger.start();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Rectangles are tested from five down to one with inclusive edges and the first match
        // wins; raw coordinates are used because the stored locations are screen coordinates.
        if (x >= fiveDigitLocation[0] && x <= fiveDigitLocation[0] + fiveDigitWidth
                && y >= fiveDigitLocation[1] && y <= fiveDigitLocation[1] + fiveDigitHeight) {
            selectDigit(fiveDigitView);
        } else if (x >= fourDigitLocation[0] && x <= fourDigitLocation[0] + fourDigitWidth
                && y >= fourDigitLocation[1] && y <= fourDigitLocation[1] + fourDigitHeight) {
            selectDigit(fourDigitView);
        } else if (x >= threeDigitLocation[0] && x <= threeDigitLocation[0] + threeDigitWidth
                && y >= threeDigitLocation[1] && y <= threeDigitLocation[1] + threeDigitHeight) {
            selectDigit(threeDigitView);
        } else if (x >= twoDigitLocation[0] && x <= twoDigitLocation[0] + twoDigitWidth
                && y >= twoDigitLocation[1] && y <= twoDigitLocation[1] + twoDigitHeight) {
            selectDigit(twoDigitView);
        } else if (x >= oneDigitLocation[0] && x <= oneDigitLocation[0] + oneDigitWidth
                && y >= oneDigitLocation[1] && y <= oneDigitLocation[1] + oneDigitHeight) {
            // the highest digit is only shown for feet
            if (service.getUnitSetting() != 0) {
                selectDigit(oneDigitView);
            }
        } else {
            hit = false;
        }

        ActivityLogger.end();

        return hit;
    }

    /**
     * Must run after setContentView and with service set, since it reads getUnitSetting. In meters
     * (unit 0) the one digit is hidden and two is selected; otherwise all five show and one is
     * selected, so selectedDigit is non-null once this returns.
     */
    void initViews() {

        ActivityLogger.start();

        fiveDigitView = (TextView) findViewById(R.id.five_digit);
        fourDigitView = (TextView) findViewById(R.id.four_digit);
        threeDigitView = (TextView) findViewById(R.id.three_digit);
        twoDigitView = (TextView) findViewById(R.id.two_digit);
        oneDigitView = (TextView) findViewById(R.id.one_digit);
        selectedBackground = getDrawable(R.drawable.am_trekking_slide_bg);
        arrowTopMargin = (TextView) findViewById(R.id.goalCounterArrowTopMargin);
        arrowBtmMargin = (TextView) findViewById(R.id.goalCounterArrowBtmMargin);
        unitText = (TextView) findViewById(R.id.unit);

        ImageView plusBtn = (ImageView) findViewById(R.id.plusBtn);
        ImageView minusBtn = (ImageView) findViewById(R.id.minusBtn);
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        plusBtn.setImageResource(R.drawable.am_plus_btn_image);
        minusBtn.setImageResource(R.drawable.am_minus_btn_image);

        findViewById(R.id.plusBtnArea).setOnClickListener(this);
        findViewById(R.id.minusBtnArea).setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // The digits show the goal in the unit set: toDisplayGoals gives meters, then feet.
        digitIndex = service.getUnitSetting();
        showGoal(goalValue);

        if (service.getUnitSetting() == 0) {
            oneDigitView.setVisibility(View.INVISIBLE);
            selectDigit(twoDigitView);
            unitText.setText(getString(R.string.am_meter));
        } else {
            oneDigitView.setVisibility(View.VISIBLE);
            selectDigit(oneDigitView);
            unitText.setText(getString(R.string.am_feet));
        }

        ActivityLogger.end();
    }

    @Override
    public void onClick(View v) {

        ActivityLogger.start();

        switch (v.getId()) {
            case  R.id.backBtn:
                ActivityLogger.debug("backBtn");
                // The goal is saved before the next screen starts, while the service is still
                // bound; onStop only unbinds afterwards.
                saveGoal();
                startActivity(new Intent(this, ActivityMeasurement.class));
                finish();
                break;
            case  R.id.minusBtnArea:
                ActivityLogger.debug("minusBtn");

                // Minus wraps 0 to 9 through (0 - 1 + 10) % 10; the neighbouring digits stay
                // unchanged, so there is no borrow.
                int counter = Integer.parseInt(selectedDigit.getText().toString());
                ActivityLogger.debug("[before] counter :" + counter);
                counter--;
                counter = (counter + 10) % 10;
                ActivityLogger.debug("[after] counter :" + counter);
                String disp = String.valueOf(counter);
                selectedDigit.setText(disp);

                break;
            case  R.id.plusBtnArea:
                ActivityLogger.debug("plusBtn");

                int counter2 = Integer.parseInt(selectedDigit.getText().toString());
                ActivityLogger.debug("[before] counter :" + counter2);
                // Plus wraps 9 to 0 through % 10, with no carry into the next digit.
                counter2++;
                counter2 %= 10;
                ActivityLogger.debug("[after] counter :" + counter2);
                String disp2 = String.valueOf(counter2);
                selectedDigit.setText(disp2);
                break;
        }

        ActivityLogger.end();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActivityLogger.start();

        // Allocated once here so getLocationOnScreen has arrays to fill; they are reused across
        // resumes.
        this.fiveDigitLocation = new int[2];
        this.fourDigitLocation = new int[2];
        this.threeDigitLocation = new int[2];
        this.twoDigitLocation = new int[2];
        this.oneDigitLocation = new int[2];

        ActivityLogger.end();

    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityLogger.start();

        /* Start BroadCastReceiver */
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dradania.cwd.swpartner.Service.ISmartplusWearService");
            receiver = new ServiceReceiver(this);
            this.registerReceiver(receiver, intentFilter);
        }

        /* Start Create Layout */
        setContentView(R.layout.am_setting_screen);

        // The layout is set on every resume, so view references taken from an earlier layout no
        // longer point at views on screen until initViews looks them up again.
        LinearLayout lay = (LinearLayout) findViewById(R.id.setting_screen);

        /* End Create Layout */

        /* Start Settings Activity Object */
        ActivityLogger.start();

        serviceIntent = new Intent(this, ActivityMeasurementService.class);
        serviceIntent.setPackage(this.getPackageName());

        serviceConnection = new ServiceConnector(this);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection object is kept
        // so onStop can unbind it.
        this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        ActivityLogger.end();

        /* End Settings Activity Object */

        /* Start Set Listener */
        gestureDetector = new GestureDetector(this, new GestureListener(this));

        // Touches on the root layout go to LayoutTouchListener, which is given this activity.
        lay.setOnTouchListener( new LayoutTouchListener(this) );
        /* End Set Listener */

        ActivityLogger.end();

    }

    @Override
    public void onStop(){

        ActivityLogger.start();

        super.onStop();

        // Unbinds only while a connection is held, so a second onStop without an onResume in
        // between does not unbind twice.
        if (serviceConnection != null) {
            this.unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (serviceIntent != null) {
            serviceIntent = null;
        }
        // The service reference is dropped with the binding; the methods that call service need
        // the connection made by the next onResume.
        if (service != null) {
            service = null;
        }
        /* Stop BroadCastReceiver */
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }

        ActivityLogger.end();

    }

    @Override
    public void onWindowFocusChanged( boolean b ){

        super.onWindowFocusChanged(b);

        ActivityLogger.start();
        // Positions and sizes are read here because they are known only after layout; this runs on
        // focus gain and loss alike, and the digit views must already be set by initViews.
        fiveDigitView.getLocationOnScreen(fiveDigitLocation);
        fourDigitView.getLocationOnScreen(fourDigitLocation);
        threeDigitView.getLocationOnScreen(threeDigitLocation);
        twoDigitView.getLocationOnScreen(twoDigitLocation);
        oneDigitView.getLocationOnScreen(oneDigitLocation);

        fiveDigitWidth = fiveDigitView.getWidth();
        fiveDigitHeight = fiveDigitView.getHeight();
        fourDigitWidth = fourDigitView.getWidth();
        fourDigitHeight = fourDigitView.getHeight();
        threeDigitWidth = threeDigitView.getWidth();
        threeDigitHeight = threeDigitView.getHeight();
        twoDigitWidth = twoDigitView.getWidth();
        twoDigitHeight = twoDigitView.getHeight();
        oneDigitWidth = oneDigitView.getWidth();
        oneDigitHeight = oneDigitView.getHeight();

        ActivityLogger.end();

    }

}
