package com.dradania.cwd.swpartner.ExilimLink;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.GridViewPager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;

public class MainActivity extends WearableActivity
{
    /**
     * Static, so it outlives a single activity instance within the process. onCreate and the
     * connect buttons set it back to 5, and response 1 replaces it with the model the camera
     * reports. The values 3, 5 and 6 select different button grids, guide icons, highlight icon
     * sets and the zoom limit.
     */
    public static int cameraModel = 5;

    /**
     * Read from byte 2 of the response-12 payload (true when it equals 3). startShutter then sends
     * shutter code 8 instead of 5 and waits in timer state 3, and the through screen shows the
     * continuous icon.
     */
    public static boolean continuousShooting = false;

    /**
     * Highlight mode taken from byte 21 of the response-12 payload and from byte 1 of a status
     * payload. findSoundIndex turns it into a position in SettingValues.highlightModes, and that
     * position picks the icon and the settings screen holding the option.
     */
    public static int intervalIndex = 1;

    /**
     * Interval in seconds, rebuilt from the response-12 payload as byte 19 × 60 + byte 20, with 0
     * replaced by 5; for example bytes 1 and 30 give 90. findIntervalTimeIndex maps it to screen
     * 29 or 30.
     */
    public static int intervalTime = 60;

    /**
     * Preference keys of the two camera slots. Its length, not that of cameraAddresses, bounds
     * every slot loop.
     */
    private static final String[] cameraPrefKeys = { "CAMERA1", "CAMERA2" };

    /**
     * Bluetooth addresses of the saved cameras by slot, where null marks an empty slot. onResume
     * fills it from preferences and saveCameraList writes it back.
     */
    public static String[] cameraAddresses = new String[2];

    /**
     * Slot currently being connected or tried. It is -1 when a newly found camera has no slot yet,
     * and saveCameraList assigns one in that case.
     */
    public static int connectedCameraIndex = -1;

    /**
     * Slot of the last registered camera, persisted under ConnectedCameraNum. It is -1 when none
     * is stored or when the stored slot turned out empty in onResume. It also indexes
     * cameraSelectImages.
     */
    public static int connectedCameraNum = -1;

    /**
     * Number of non-null entries in cameraAddresses. Two or more enables the camera-switch icon
     * and the try-the-other-slot path in handleConnectMessage.
     */
    public static int savedCameraCount = 0;

    /**
     * Slot picked on the camera selection screen and cleared by the delete confirmation.
     */
    public static int selectedCameraIndex = 0;

    /**
     * Set to 0, 1 or 2 in handleConnectMessage just before screen 2 or 40 is shown.
     */
    public static int connectStage = 0;

    final String logTag = "CameraMain";

    /**
     * Interval type from byte 14 of the response-12 payload, matched against
     * SettingValues.intervalTypes by the type radio buttons.
     */
    int intervalType = 3;

    /**
     * connectMode values. connectLast reconnects the stored camera, connectPairing scans for a new
     * one, and connectChange switches to the other saved slot; the retry button branches on them.
     */
    private final int connectLast = 0;

    private final int connectPairing = 1;

    private final int connectChange = 2;

    private final int stateIdle = 0;

    private final int stateActive = 1;

    /**
     * Camera and connection state number. It comes from arg1 of state messages and is also set
     * directly: 8 while scanning or connecting, 7 after onPause disconnects, and 12 after the
     * command sent on entering screen 14.
     */
    int screenState;

    /**
     * Last state that handleStateMessage acted on. A message carrying the same state is ignored,
     * and the previous value decides whether a new state 1 sets connectWaitA or connectWaitB.
     */
    int previousScreenState;

    /**
     * From byte 24 of the response-12 payload. When it is 1, a shutter only marks the activity
     * busy, and the rest of the flow is driven by state 3 messages and the next status payload
     * instead of a wait screen.
     */
    int cameraMode;

    /**
     * Screen shown before currentScreen. It is read to return from screen 28 to 13 and to tell how
     * screen 31 was reached.
     */
    int previousScreen;

    /**
     * Index into screenTransitions and screenButtonTargets (0 to 42). changeScreen is the normal
     * way to set it; some handlers assign it directly, which changes the logical screen without
     * replacing the fragment or button grid.
     */
    int currentScreen;

    Vibrator vibrator;

    /**
     * Layout value of the fragment now in the pager. It starts at -1 so the first changeScreen
     * always builds one.
     */
    private int fragmentId;

    /**
     * changeScreen does nothing when its aliased target equals this value; resetState sets it to
     * 0.
     */
    int currentSceneId;

    /**
     * True between bindService in connectCamera and unbindService in disconnectService. onResume
     * only reconnects while it is false.
     */
    private boolean serviceBound = false;

    /**
     * Created in onCreate. startBluetoothScan fills its fields and starts discovery, and onPause
     * and onDestroy stop it.
     */
    BluetoothScanner bluetoothScanner;

    /**
     * State handed to the status timer by showWaitScreen, showScreenAfterReset and
     * showVersionError; stopStatusTimer sets it to 100. On screen 20 it is also the countdown
     * digit passed to showCountdownImage.
     */
    int pendingState;

    BluetoothSvc bluetoothSvc;

    /**
     * Session for the connected camera. It is null whenever the link is down, so every command
     * path checks it first.
     */
    CameraSession cameraSession;

    protected ScreenSettings settingsHelper;

    /**
     * Image decoded from the latest camera payload, or null when the payload had no bytes past the
     * 20-byte header. updateScreenView puts it into the current screen's background view.
     */
    private Bitmap currentBitmap = null;

    /**
     * Last image kept for a movie on the play screen. handleCameraMessage uses it when a later
     * play payload arrives without an image.
     */
    Bitmap lastBitmap = null;

    /**
     * Shared decode options: onCreate turns inScaled off, and the sample size and mutability are
     * set before each decode.
     */
    private BitmapFactory.Options bitmapOptions;

    /**
     * Set when a status request was sent from a screen that is not showing the live image.
     * clearWaitingFlag resumes the live image and clears the flag once controls are enabled again.
     */
    boolean pendingRedraw = false;

    GridViewPager pager = null;

    /**
     * True while countdownController was started for screen 23; stopCountdown only touches the
     * controller when it is set.
     */
    private boolean countdownRunning = false;

    CountdownController countdownController;

    /**
     * Set when a view still needs the current image or result. updateScreenView clears it once an
     * ImageView or the result frame was filled, so a later call can retry if the layout was not
     * inflated yet.
     */
    boolean needsRedraw = false;

    /**
     * Controls whether the guides over the play and movie-recording screens are shown. Taps toggle
     * it, and every real screen change sets it back to true.
     */
    private boolean guideVisible = false;

    /**
     * Cleared when a play-side command is sent (play image, shutter press or release, reload,
     * delete, play movie). Responses 7, 10 and 12, and errors from 17 or 18, set it again, so only
     * one such command is in flight at a time.
     */
    boolean inputEnabled = true;

    /**
     * Cleared when a live-image request or command 19 is sent and by several state messages;
     * responses 6, 8, 9 and 10 set it again. onPageSelected only forwards play-screen pages while
     * it is true.
     */
    boolean controlsEnabled = true;

    /**
     * Set by response 20 so that a following response 21 switches back to screen 7 even when the
     * current screen is not 32.
     */
    boolean waitingForCameraReady = false;

    /**
     * True between onPause and onResume. Most message handlers ignore connection and state
     * messages while it is set.
     */
    boolean paused;

    /**
     * One row per screen number, 0 to 42. Each row holds the layout value to build a fragment from
     * (values below 1 keep the current fragment), then the pager row and column recorded when the
     * screen is configured. Screens 10, 11 and 12 share layout 7 and differ only in their starting
     * row (2, 1, 0), so moving among them keeps the same fragment.
     */
    private final int[][] screenTransitions = 
        {
            new int[]{ -1, 0, 0 },
            new int[]{ 1, 0, 0 },
            new int[]{ 2, 0, 0 },
            new int[]{ 3, 0, 0 },
            new int[]{ 4, 0, 0 },
            new int[]{ 5, 0, 0 },
            new int[]{ -1, 0, 0 },
            new int[]{ 6, 1, 1 },
            new int[]{ -1, 0, 0 },
            new int[]{ -1, 0, 0 },
            new int[]{ 7, 2, 1 },
            new int[]{ 7, 1, 1 },
            new int[]{ 7, 0, 1 },
            new int[]{ 13, 0, 0 },
            new int[]{ 14, 0, 1 },
            new int[]{ 15, 0, 0 },
            new int[]{ 8, 1, 1 },
            new int[]{ 8, 0, 1 },
            new int[]{ 9, 0, 1 },
            new int[]{ 28, 0, 1 },
            new int[]{ 10, 0, 1 },
            new int[]{ 11, 0, 1 },
            new int[]{ 12, 1, 1 },
            new int[]{ 16, 0, 1 },
            new int[]{ -1, 0, 1 },
            new int[]{ 17, 1, 1 },
            new int[]{ 18, 0, 0 },
            new int[]{ 19, 1, 1 },
            new int[]{ 20, 0, 0 },
            new int[]{ 21, 1, 1 },
            new int[]{ 21, 0, 1 },
            new int[]{ 22, 0, 1 },
            new int[]{ 23, 0, 1 },
            new int[]{ -1, 0, 1 },
            new int[]{ -1, 0, 1 },
            new int[]{ 24, 0, 1 },
            new int[]{ 25, 0, 1 },
            new int[]{ 26, 0, 2 },
            new int[]{ 27, 0, 1 },
            new int[]{ 29, 0, 1 },
            new int[]{ 30, 0, 0 },
            new int[]{ 31, 0, 1 },
            new int[]{ 32, 0, 1 }
        };

    /**
     * For each screen, the screen number that each pager page leads to, laid out as [row][column].
     * A null entry means no grid, and 0 means the page does nothing. On screen 4, row 0 column 1
     * leads to 10 and row 1 leads to 7. For screens such as 4, 7 and 10, the starting page names
     * the screen itself, so settling there changes nothing.
     */
    private final int[][][] screenButtonTargets = 
        {
            null,
            null,
            new int[][]{ new int[]{ 0, 3 } },
            null,
            new int[][]{ new int[]{ 4, 10 }, new int[]{ 7, 7 } },
            new int[][]{ new int[]{ 5 } },
            new int[][]{ new int[]{ 6 } },
            new int[][]{ new int[]{ 4, 4, 4 }, new int[]{ 9, 7, 8 } },
            new int[][]{ new int[]{ 4, 4, 4 }, new int[]{ 9, 7, 8 } },
            new int[][]{ new int[]{ 4, 4, 4 }, new int[]{ 9, 7, 8 } },
            new int[][]{ new int[]{ 4, 12, 18 }, new int[]{ 4, 11, 18 }, new int[]{ 4, 10, 18 } },
            new int[][]{ new int[]{ 4, 12, 18 }, new int[]{ 4, 11, 18 }, new int[]{ 4, 10, 18 } },
            new int[][]{ new int[]{ 4, 12, 18 }, new int[]{ 4, 11, 18 }, new int[]{ 4, 10, 18 } },
            new int[][]{ new int[]{ 13, 14 } },
            new int[][]{ new int[]{ 13, 14 } },
            null,
            new int[][]{ new int[]{ 18, 17, 19 }, new int[]{ 18, 16, 19 } },
            new int[][]{ new int[]{ 18, 17, 19 }, new int[]{ 18, 16, 19 } },
            new int[][]{ new int[]{ 10, 18, 19 } },
            new int[][]{ new int[]{ 18, 19, 36 } },
            new int[][]{ new int[]{ 4, 0 } },
            new int[][]{ new int[]{ 7, 21 } },
            new int[][]{ new int[]{ 22, 4 }, new int[]{ 7, 22 } },
            new int[][]{ new int[]{ 16, 23 } },
            new int[][]{ new int[]{ 16, 23 } },
            new int[][]{ new int[]{ 0, 4, 0 }, new int[]{ 9, 25, 8 } },
            null,
            new int[][]{ new int[]{ 0, 4, 0 }, new int[]{ 4, 27, 4 } },
            null,
            new int[][]{ new int[]{ 10, 30 }, new int[]{ 10, 29 } },
            new int[][]{ new int[]{ 10, 30 }, new int[]{ 10, 29 } },
            new int[][]{ new int[]{ 29, 31 } },
            new int[][]{ new int[]{ 34, 32, 33 } },
            new int[][]{ new int[]{ 34, 32, 33 } },
            new int[][]{ new int[]{ 34, 32, 33 } },
            new int[][]{ new int[]{ 7, 35 } },
            new int[][]{ new int[]{ 19, 36 } },
            new int[][]{ new int[]{ 19, 38, 37 } },
            new int[][]{ new int[]{ 19, 38, 37 } },
            new int[][]{ new int[]{ 1, 39 } },
            null,
            new int[][]{ new int[]{ 19, 41 } },
            new int[][]{ new int[]{ 41, 42 } }
        };

    /**
     * Replacement grids chosen in applyScreenConfig: [0] for screen 18 and [1] for screen 19, used
     * when cameraModel is not 3.
     */
    private final int[][][] alternateButtonTargetsA = 
        { 
          new int[][]{ new int[]{ 10, 18, 16 } },
          new int[][]{ new int[]{ 16, 19, 36 } }
        };

    /**
     * Grid for screen 19 when cameraModel is 3.
     */
    private final int[][][] alternateButtonTargetsB = { new int[][]{ new int[]{ 18, 19 } } };

    /**
     * Grid for screen 10 when cameraModel is 6, used with the starting page at row 1, column 1.
     */
    private final int[][][] alternateButtonTargetsC = { new int[][]{ new int[]{ 4, 11, 18 }, new int[]{ 4, 10, 18 } } };

    /**
     * These texts match the literals passed to getSharedPreferences and the editor in onCreate,
     * onResume and saveCameraList.
     */
    final protected String bluetoothPrefsKey = "BluetoothAddress";

    final protected String cameraAddressKey = "CameraAddress";

    final protected String connectedCameraNumKey = "ConnectedCameraNum";

    protected final int pageFirst = 0;

    protected final int pageSecond = 1;

    protected final int pageThird = 2;

    /**
     * Written by setPendingValues: selectedIndex holds the pager row and selectedRow holds the
     * column.
     */
    int selectedIndex = 0;

    int selectedRow = 0;

    /**
     * intervalIndex as it was before the last highlight radio tap. It is restored if the camera
     * answers response 12 with 1027.
     */
    int savedIntervalIndex;

    ScanResultListener shutterListener = new PageChangeListener(this);

    /**
     * Starts as connectLast. The connect buttons set it, and the retry button,
     * handleConnectMessage and saveCameraList read it.
     */
    int connectMode = connectLast;

    /**
     * One-second repeating timer started in onResume and stopped in onPause; startRefreshTimer
     * does nothing while one exists.
     */
    Timer refreshTimer = null;

    RefreshTask refreshTask = null;

    /**
     * idleCounter is reset to idleCountStart (90) on every tap and key press and by
     * stopRefreshTimer. onKeyDown treats a value at or below ambientThreshold (20) as the ambient
     * display, so the key press then only wakes the screen.
     */
    final private int idleCountStart = 90;

    final int ambientThreshold = 20;

    int idleCounter;

    ISmartPlusWearService wearService;

    GridViewPager.OnAdapterChangeListener pagerAdapterListener = new AdapterChangeListener(this);

    GridViewPager.OnPageChangeListener pagerPageListener = new PagerSelectListener(this);

    /**
     * Address of the camera being connected. handleConnectMessage gives it to the Bluetooth
     * service, and saveCameraList stores it in the chosen slot.
     */
    String currentAddress;

    /**
     * Grid in use for the current screen, taken by applyScreenConfig from screenButtonTargets or
     * from one of the alternate tables.
     */
    int[][] screenButtons;

    int motionTimeIndex = 0;

    private final int optionA = 0;

    private final int optionB = 1;

    private final int optionC = 2;

    private final int optionD = 3;

    private final int optionE = 3;

    /**
     * Selects the through-screen guide shown by showThroughGuides: 1 shooting, 2 zoom, 3 EV, 0
     * none. The stem keys act as zoom or EV keys in modes 2 and 3, and as shutter and movie keys
     * otherwise.
     */
    int throughMode = 1;

    /**
     * Cleared when an EV change was accepted by the session. Response 12 sets it again, and so
     * does showThroughGuides in every mode except 3. Shutter, zoom and EV input all require it.
     */
    boolean shootingEnabled = true;

    String pendingName = null;

    /**
     * Set by allowReturn. onPageSelected only leaves screen 23 for 16 while it is true, and
     * starting or stopping the countdown clears it.
     */
    boolean returnAllowed = false;

    CameraCallbackHolder cameraCallbacks = new CameraCallbacks(this);

    /**
     * Option values paired position by position with the radio ids below; selectRadio and
     * handleRadioStateSync rely on the two arrays lining up.
     */
    final private int[] motionTimeValues = { 0, 1 };

    final private int[] motionTimeButtonIds = { R.id.ec_motion_time1, R.id.ec_motion_time2 };

    /**
     * For each highlight mode position, the settings screen that holds its radio button: the first
     * three are on screen 11 and the rest on screen 12.
     */
    final private int[] intervalSettingValues = { 11, 11, 11, 12, 12, 12 };

    final private int[] intervalIntervalButtonIds = 
        {
            R.id.ec_interval_interval,
            R.id.ec_interval_intelligent,
            R.id.ec_interval_walking,
            R.id.ec_interval_cycling,
            R.id.ec_interval_party,
            R.id.ec_interval_scenery
        };

    /**
     * Settings screen for each interval time position: the first three are on screen 29 and the
     * last two on screen 30. findIntervalTimeIndex returns one of these values.
     */
    final private int[] intervalTimeValues = { 29, 29, 29, 30, 30 };

    final private int[] intervalTimeButtonIds = 
        {
            R.id.ec_interval_time5sec,
            R.id.ec_interval_time15sec,
            R.id.ec_interval_time30sec,
            R.id.ec_interval_time1min,
            R.id.ec_interval_time2min
        };

    final private int[] intervalTypeButtonIds = 
        {
            R.id.ec_interval_type_snap,
            R.id.ec_interval_type_video,
            R.id.ec_interval_type_mix
        };

    final private int[] intervalTypeRadioIds = 
        {
            R.id.ec_interval_type_snap_radio,
            R.id.ec_interval_type_video_radio,
            R.id.ec_interval_type_mix_radio
        };

    /**
     * Binding for the wear service opened by ec_onClickUsedCamera.
     */
    ServiceConnection serviceConnection = new ServiceConnectionHelper(this);

    /**
     * onKeyDown handles only these two and passes other keys to the superclass.
     */
    final private int keyCodeUp = KeyEvent.KEYCODE_STEM_1;

    final private int keyCodeDown = KeyEvent.KEYCODE_STEM_2;

    private Timer statusTimer;

    private StatusTask statusTask;

    /**
     * Set after response 8 so that the status timer runs the post-shot wait. While it is set,
     * shooting is blocked, the continuous and battery icons stay hidden, and handleCameraMessage
     * stops after the header bytes. stopStatusTimer clears it.
     */
    boolean intervalWaiting = false;

    /**
     * Marks that showWaitScreen set busy, so stopStatusTimer clears busy only in that case.
     */
    boolean waitingForShot = false;

    boolean errorShown = false;

    /**
     * Countdown digits. showCountdownImage uses index count - 1, so counts 1 to 5 map to entries 0
     * to 4.
     */
    final private int[] countdownImages = 
        { 
          R.drawable.ec_countdown1,
          R.drawable.ec_countdown2,
          R.drawable.ec_countdown3,
          R.drawable.ec_countdown4,
          R.drawable.ec_countdown5
        };

    /**
     * Switch-camera icon chosen by connectedCameraNum (slot 0 or 1).
     */
    final private int[] cameraSelectImages = 
        { 
          R.drawable.ec_layout_01_icon_connect1cam,
          R.drawable.ec_layout_01_icon_connect2cam
        };

    /**
     * Set by state 3 outside cameraMode 1 when the error code counts as idle. The next status
     * payload whose byte 2 is not 2 restores the hidden preview and guides and clears it.
     */
    boolean shutterPending = false;

    /**
     * True while a command waits for its result or a wait screen is up; nearly every command path
     * checks it.
     */
    boolean busy = false;

    /**
     * arg2 of the last state message or response; 0 means no error. isIdleState treats 261, 1028
     * and 1029 the same as 0.
     */
    int lastErrorCode = 0;

    boolean playPending = false;

    String errorText;

    /**
     * Screen to jump to for the last error code, or -1. setErrorCode sets 27 for 513 and 25 for
     * 514.
     */
    int errorRetryScreen;

    final public Handler.Callback callback = new HandlerCallback(this);

    /**
     * Binding that connectCamera uses for BluetoothSvc and that disconnectService releases.
     */
    private CameraServiceConnection cameraServiceConnection = new CameraServiceConnection(this, (byte) 0);

    Handler handler = new Handler(callback);

    /**
     * Play position in seconds from parsePlayData, reset to 0 for every payload. On screen 21, a
     * value above 10 starts playback through tryPlayMovie.
     */
    private int playSeconds = 0;

    /**
     * Latest payload from the session: a 20-byte header, optionally followed by encoded image
     * bytes.
     */
    private byte[] responseData = null;

    /**
     * Low four bits of header byte 0 in a response-7 payload, passed to CameraSession.isMovie.
     */
    private int playCategory;

    private String movieCounterText;

    private String playDateText;

    /**
     * Two 16-bit values read big-endian from header bytes 1-2 and 3-4 of a response-7 payload; for
     * example 0x01, 0x02 gives 258. They are sent back with the play and delete commands.
     */
    private int hilightX = 0;

    private int hilightY = 0;

    /**
     * Header byte 15. currentRotation maps 3, 6 and 8 to 180, 90 and 270 degrees and any other
     * value to 0.
     */
    private int imageRotation = 1;

    /**
     * Zoom ratio from a status payload: bytes 11-12 divided by bytes 13-14, shown with one
     * decimal.
     */
    private float zoomValue = 0.0F;

    /**
     * Header byte 17 read as a signed byte and divided by 3; for example -2 gives -0.666…, which
     * is shown as -0.7.
     */
    private float evValue = 0.0F;

    /**
     * Header byte 16; the low-battery icon appears at 1 or below.
     */
    private int batteryLevel = 100;

    /**
     * Header byte 18 of a response-7 payload, or -1 before one arrives. The value 2 selects the
     * progress path for movies and stops a missing image from falling back to lastBitmap.
     */
    private int playDataType = -1;

    /**
     * Set when screen 7 was chosen from screen 21; a later response 7 with data type 2 then calls
     * tryPlayMovie. trySendStop does nothing while it is set.
     */
    boolean playPendingFlag = false;

    /**
     * connectWaitA and connectWaitB are set by state messages that follow a connect (previous
     * state 16) or state 10. The next status payload restarts or resumes the session and clears
     * them.
     */
    boolean connectWaitB = false;

    boolean connectWaitA = false;

    /**
     * Set once the session was restarted after connecting. It blocks the status follow-up request,
     * and while it is set a 1027 answer to response 12 calls retrySettings.
     */
    boolean sessionEnding = false;

    /**
     * Header byte 2 of the last status payload. The value 1 blocks shooting and the interval and
     * motion start buttons; the value 2 skips the status follow-up and the image update.
     */
    private int pendingCameraState;

    /**
     * Set by state 3 in cameraMode 1. The next status payload whose byte 2 is not 2 clears busy
     * and calls restoreScreen.
     */
    boolean stopPending = false;

    /**
     * Counts shown on screen 14, copied from the session on response 10.
     */
    IntervalResult intervalResult = null;

    /**
     * Highlight mode icons indexed by the findSoundIndex position; hilightIconsB is used instead
     * when cameraModel is 5.
     */
    final private int[] hilightIconsA = 
        { 
          R.drawable.ec_layout_01_icon_hl_int,
          R.drawable.ec_layout_01_icon_hl_interval,
          R.drawable.ec_layout_01_icon_hl_hiking,
          R.drawable.ec_layout_01_icon_hl_cycle,
          R.drawable.ec_layout_01_icon_hl_snow,
          R.drawable.ec_layout_01_icon_hl_leisure
        };

    final private int[] hilightIconsB = 
        { 
          R.drawable.ec_layout_01_icon_hl_int,
          R.drawable.ec_layout_01_icon_hl_interval,
          R.drawable.ec_layout_01_icon_hl_hiking_not_int,
          R.drawable.ec_layout_01_icon_hl_cycle_not_int,
          R.drawable.ec_layout_01_icon_hl_snow_not_int,
          R.drawable.ec_layout_01_icon_hl_leisure_not_int
        };

    /**
     * Set while a play-movie command is outstanding. It blocks shutter press and release,
     * cancelCapture, another play, and the live-image request in onPageSelected until a response-7
     * payload releases it.
     */
    boolean locked = false;

    public MainActivity()
    {
        super();
    }

    /**
     * Does nothing unless the motion end layout is inflated.
     */
    final void hideMotionStop()
    {
        if (findViewById(R.id.ec_motion_end_frame) != null)
        {
            hideMotionViews();
            findViewById(R.id.ec_motion_stop_main).setVisibility(View.INVISIBLE);
        }
    }

    private void showMotionStop()
    {
        if (findViewById(R.id.ec_motion_end_frame) != null)
        {
            hideMotionViews();
            findViewById(R.id.ec_motion_stop_main).setVisibility(View.VISIBLE);
        }
    }

    // Tries to release the shutter; otherwise re-arms the countdown timer for one second.
    static void handleMotionTrigger(MainActivity activity)
    {
        activity.returnAllowed = false;
        // The one-second retry is re-armed unless the shutter was sent in cameraMode 1. In that
        // mode restoreScreen restarts the controller after the shot.
        if (!activity.startShutter() || activity.cameraMode != 1)
        {
            CountdownController controller = activity.countdownController;
            // Cancels any pending task first, so only one retry is scheduled at a time.
            controller.cancelTimer();
            controller.timer = new Timer();
            controller.timerTask = new CountdownTimerTask(controller, (byte) 0);
            try
            {
                controller.timer.schedule(controller.timerTask, 1000L);
            }
            catch (Exception e)
            {
                new StringBuilder("e:").append(e.toString());
            }
        }
    }

    /**
     * Same checks as canOperateCamera plus no stored error, so zoom and EV still work while an
     * error is shown but shutter and movie do not.
     */
    private boolean canStartShooting()
    {
        return shootingEnabled && !intervalWaiting && !busy && controlsEnabled && inputEnabled && pendingCameraState != 1 && lastErrorCode == 0;
    }

    static boolean allowReturn(MainActivity activity)
    {
        activity.returnAllowed = true;
        return true;
    }

    private boolean canOperateCamera()
    {
        return shootingEnabled && !intervalWaiting && !busy && controlsEnabled && inputEnabled && pendingCameraState != 1;
    }

    private void releaseSession()
    {
        if (cameraSession != null)
        {
            cameraSession.triggerAction();
        }
    }

    static void restartResultTimer(MainActivity activity)
    {
        activity.showScreenAfterReset(3);
    }

    /**
     * Returns true when the shutter command was handed to the session. Continuous shooting waits
     * in timer state 3 and single shots outside cameraMode 1 wait in state 1. In cameraMode 1 only
     * busy is set, because state 3 messages and the next status payload drive the rest.
     */
    final boolean startShutter()
    {
        boolean result = false;
        if (canStartShooting() && cameraSession != null)
        {
            CameraSession session = cameraSession;
            if (continuousShooting)
                session.sendShutter((byte) 8);
            else
                session.sendShutter((byte) 5);

            result = true;
            if (continuousShooting)
                showWaitScreen(3);
            else if (cameraMode != 1)
                showWaitScreen(1);
            else
                busy = true;
        }
        return result;
    }

    static String formatClock24(MainActivity activity)
    {
        return activity.formatClock(true);
    }

    /**
     * Starts recording when shooting is allowed; the status timer then waits in state 2.
     */
    private void startMovieRecord()
    {
        if (canStartShooting() && cameraSession != null)
        {
            CameraSession session = cameraSession;
            if (!session.stopped)
                session.startMovie();
            showWaitScreen(2);
        }
    }

    /**
     * Only acts while screenState is 4 and nothing is in flight. It calls trySendStop and shows
     * screen 28.
     */
    private void stopMovieRecord()
    {
        if (screenState == 4 && !busy)
        {
            trySendStop();
            changeScreen(28);
        }
    }

    /**
     * Moves zoom up one table entry, capped at maxZoomStep, or at 5 for model 6; with a cap of 5,
     * step 5 stays at 5. The new zoom is stored in currentZoom, and trySendStop requests a fresh
     * live image.
     */
    private void zoomIn()
    {
        if (canOperateCamera() && cameraSession != null)
        {
            CameraSession session = cameraSession;
            session.zoomStep += 1;
            int maxZoom = session.maxZoomStep;
            if (session.model == 6)
                maxZoom = 5;

            if (session.zoomStep > maxZoom)
                session.zoomStep = maxZoom;

            session.currentZoom = session.zoomTable[session.zoomStep];
            trySendStop();
        }
    }

    /**
     * Moves zoom down one entry, stopping at step 0, then requests a live image the same way
     * zoomIn does.
     */
    private void zoomOut()
    {
        if (canOperateCamera() && cameraSession != null)
        {
            CameraSession session = cameraSession;
            session.zoomStep -= 1;
            if (session.zoomStep < 0)
                session.zoomStep = 0;

            session.currentZoom = session.zoomTable[session.zoomStep];
            trySendStop();
        }
    }

    /**
     * Sends the EV change through the session. If the session accepts it, shootingEnabled stays
     * false, which blocks further shutter, zoom and EV input until response 12 or
     * showThroughGuides sets it back.
     */
    private void increaseEv()
    {
        if (canOperateCamera() && cameraSession != null && shootingEnabled)
        {
            if (cameraSession.increaseEv())
                shootingEnabled = false;
        }
    }

    /**
     * Same as increaseEv, in the other direction.
     */
    private void decreaseEv()
    {
        if (canOperateCamera() && cameraSession != null && shootingEnabled)
        {
            if (cameraSession.decreaseEv())
                shootingEnabled = false;
        }
    }

    /**
     * Asks the session for a live image unless a movie play is queued. On success, controls stay
     * disabled until response 6, 8, 9 or 10 re-enables them.
     */
    final boolean trySendStop()
    {
        boolean result = false;
        if (!playPendingFlag && cameraSession != null)
        {
            if (cameraSession.requestThroughImage())
            {
                controlsEnabled = false;
                result = true;
            }
        }
        return result;
    }

    /**
     * Resumes the live image after a status round trip, but only once controls are enabled again.
     * The flag stays set if the session refuses.
     */
    final void clearWaitingFlag()
    {
        if (pendingRedraw && controlsEnabled && cameraSession != null && cameraSession.resumeThroughImage())
            pendingRedraw = false;
    }

    /**
     * Requests the play image; input stays disabled until response 7 arrives. Returns false when
     * shooting is blocked or input is already disabled.
     */
    final boolean tryBeginFocus()
    {
        boolean result = false;
        if (cameraSession != null && shootingEnabled)
        {
            if (inputEnabled)
            {
                if (cameraSession.requestPlayImage())
                {
                    inputEnabled = false;
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Sends movePlayback 2 for pages 9 and 34. Input is disabled even when the session is stopped.
     */
    final void sendShutterPress()
    {
        if (inputEnabled && !locked && cameraSession != null)
        {
            inputEnabled = false;
            CameraSession session = cameraSession;
            if (!session.stopped)
                session.movePlayback((byte) 2);

        }
    }

    /**
     * Same as sendShutterPress but sends movePlayback 1; used for pages 8 and 33.
     */
    final void sendShutterRelease()
    {
        if (inputEnabled && !locked && cameraSession != null)
        {
            inputEnabled = false;
            CameraSession session = cameraSession;
            if (!session.stopped)
                session.movePlayback((byte) 1);
        }
    }

    static void hideVersionError(MainActivity activity)
    {
        activity.findViewById(R.id.ec_version_error).setVisibility(View.INVISIBLE);
    }

    /**
     * Returns 0, the value of connectLast.
     */
    static int resetConnectMode(MainActivity activity)
    {
        activity.connectMode = activity.connectLast;
        return 0;
    }

    /**
     * Asks the session to reload the play image; responses 20 and 21 call it.
     */
    final void cancelCapture()
    {
        if (inputEnabled && !locked && cameraSession != null)
        {
            inputEnabled = false;
            cameraSession.reloadPlayImage();
        }
    }

    /**
     * Sends play command 5 with the hilight position and shows wait state 1. It sets locked so
     * that no other play input is accepted until a response-7 payload arrives. Returns true only
     * when the command was sent.
     */
    private boolean tryPlayMovie()
    {
        boolean result = false;
        if (!busy)
        {
            if (inputEnabled)
            {
                if (!locked)
                {
                    if (cameraSession != null)
                    {
                        inputEnabled = false;
                        playPendingFlag = false;
                        locked = true;
                        cameraSession.sendPlayCommand((byte) 5, hilightX, hilightY);
                        showWaitScreen(1);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True for no error and for codes 261, 1028 and 1029; the state 3 paths in handleStateMessage
     * treat these like success.
     */
    final boolean isIdleState()
    {
        return lastErrorCode == 1029 ||
               lastErrorCode == 261 ||
               lastErrorCode == 1028 ||
               lastErrorCode == 0;
    }

    /**
     * Finds the position of intervalIndex in SettingValues.highlightModes by linear search, and
     * returns the array length when it is absent.
     */
    private static int findSoundIndex()
    {
        int idx;
        for (idx = 0; idx < SettingValues.highlightModes.length && SettingValues.highlightModes[idx] != intervalIndex; idx++)
            continue;
        return idx;
    }

    static boolean clearBusy(MainActivity activity)
    {
        activity.busy = false;
        return false;
    }

    /**
     * Puts the latest image or interval result into whatever screen is inflated, and fills that
     * screen's number and icon views on the way.
     */
    final void updateScreenView()
    {
        // Screen 14 shows counts instead of an image; the progress view is hidden once
        // intervalResult exists.
        if (currentScreen == 14)
        {
            needsRedraw = true;
            if (intervalResult != null)
            {
                if (findViewById(R.id.ec_interval_result_frame) != null)
                {
                    findViewById(R.id.ec_interval_result_progress).setVisibility(View.INVISIBLE);
                    ((TextView) findViewById(R.id.ec_interval_result_photo_number)).setText(String.valueOf(intervalResult.photoCount));
                    ((TextView) findViewById(R.id.ec_interval_result_movie_number)).setText(String.valueOf(intervalResult.movieCount));
                    setHilightIcon((ImageView) findViewById(R.id.ec_interval_result_mode_icon));
                    needsRedraw = false;
                }
            }
        }
        else
        {
            needsRedraw = false;
            if (currentBitmap != null)
            {
                needsRedraw = true;
                ImageView imageView = null;
                switch (currentScreen)
                {
                    case 4:
                        if (findViewById(R.id.ec_through_frame) != null)
                        {
                            imageView = (ImageView) findViewById(R.id.ec_background_img);
                            showErrorText(R.id.ec_through_error_text);
                            // Only the guide matching throughMode has a number to refresh: the
                            // zoom ratio in mode 2 and the EV value in mode 3.
                            switch (throughMode)
                            {
                                case 2:
                                    TextView textView = (TextView) findViewById(R.id.ec_through_zoom_num);
                                    if (textView != null)
                                        textView.setText(String.format(Locale.US, "%1.1f", new Object[]{ zoomValue }));
                                    break;
                                case 3:
                                    textView = (TextView) findViewById(R.id.ec_through_ev_num);
                                    if (textView != null)
                                        textView.setText(String.format(Locale.US, "%1.1f", new Object[]{ evValue }));
                                    break;
                            }
                            updateContinuousIcon();
                            updateBatteryIcon();
                        }
                        // While a play-movie request is outstanding, the image counts as drawn.
                        if (locked)
                            needsRedraw = false;
                        break;
                    case 5:
                        if (cameraModel == 5)
                            findViewById(R.id.ec_rec_movie_black_belt).setVisibility(View.INVISIBLE);

                        imageView = (ImageView) findViewById(R.id.ec_rec_movie_background_img);
                        ((TextView) findViewById(R.id.ec_movieRecCounter)).setText(movieCounterText);
                        break;
                    case 7:
                    case 32:
                    case 35:
                        if (findViewById(R.id.ec_play_frame) != null)
                        {
                            imageView = (ImageView) findViewById(R.id.ec_play_background_img);
                            updatePlayGuide();
                            ((TextView) findViewById(R.id.ec_play_date)).setText(playDateText);
                            // For movies, data type 2 keeps the progress spinner. Any other type
                            // shows the play button and keeps the bitmap in lastBitmap for later
                            // payloads that carry no image.
                            if (cameraSession != null && CameraSession.isMovie(playCategory))
                            {
                                if (playDataType != 2)
                                {
                                    locked = false;
                                    lastBitmap = currentBitmap;
                                    setPlayProgressVisible(false);
                                    setPlayButtonVisible(true);
                                    break;
                                }
                                else
                                {
                                    setPlayProgressVisible(true);
                                    break;
                                }
                            }
                            else
                            {
                                locked = false;
                                setPlayProgressVisible(false);
                                setPlayButtonVisible(false);
                            }
                        }
                        break;
                    case 13:
                        if (findViewById(R.id.ec_interval_through_frame) != null)
                        {
                            imageView = (ImageView) findViewById(R.id.ec_interval_through_background_img);
                            setHilightIcon((ImageView) findViewById(R.id.ec_interval_icon));
                            showErrorText(R.id.ec_interval_through_error_text);
                        }
                        break;
                    case 20:
                        imageView = (ImageView) findViewById(R.id.ec_background_img);
                        showCountdownImage((ImageView) findViewById(R.id.ec_count_down),
                                pendingState,
                                intervalWaiting ? false : true,
                                5);
                        break;
                    case 21:
                        if (findViewById(R.id.ec_play_movie_frame) != null)
                        {
                            imageView = (ImageView) findViewById(R.id.ec_play_mv_background_img);
                            findViewById(R.id.ec_play_movie_progress).setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.ec_play_movie_counter)).setText(movieCounterText);
                        }
                        // Screen 21 only stays up while the data type is 2, and playback starts
                        // once more than 10 seconds are available. In the other case the method
                        // returns before the image is set.
                        if (playDataType != 2)
                        {
                            changeScreen(7);
                            return;
                        }
                        else if (playSeconds > 10)
                        {
                            tryPlayMovie();
                            changeScreen(22);
                        }
                        break;
                    case 23:
                        imageView = (ImageView) findViewById(R.id.ec_motion_preview_background_img);
                        break;
                }
                if (imageView != null)
                {
                    imageView.setImageBitmap(currentBitmap);
                    // The movie recording screen rotates its container rather than the image view.
                    if (currentScreen != 5)
                        imageView.setRotation(currentRotation());
                    else
                        findViewById(R.id.ec_rec_movie_background).setRotation(currentRotation());
                    needsRedraw = false;
                }
            }
        }
    }

    /**
     * Maps 3 to 180, 6 to 90 and 8 to 270 degrees; any other value leaves the image unrotated.
     */
    private float currentRotation()
    {
        float value = 0.0F;
        switch (imageRotation)
        {
            case 3:
                value = 180.0F;
                break;
            case 6:
                value = 90.0F;
                break;
            case 8:
                value = 270.0F;
                break;
        }
        return value;
    }

    /**
     * Checks the radio whose id equals viewId and unchecks the rest. Returns the value paired with
     * it, or -1 when viewId is none of radioIds.
     */
    private int handleRadioStateSync(int viewId, int[] values, int[] radioIds)
    {
        int result = -1;
        for (int i = 0; i < radioIds.length; i++)
        {
            RadioButton radioButton = (RadioButton) findViewById(radioIds[i]);
            if (radioButton != null)
            {
                if (viewId == radioIds[i])
                {
                    result = values[i];
                    radioButton.setChecked(true);
                }
                else
                {
                    radioButton.setChecked(false);
                }
            }
        }
        return result;
    }

    /**
     * Hour of day in two columns, in 12-hour form unless is24Hour is set or the system uses 24
     * hours. 15:07 gives " 3:07" in 12-hour form and "15:07" otherwise.
     */
    private String formatClock(boolean is24Hour)
    {
        GregorianCalendar calendar = new GregorianCalendar();
        String clockStr0 = String.format(Locale.US, "%2d", new Object[]{ Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) });
        if (!DateFormat.is24HourFormat(this) && !is24Hour)
        {
            clockStr0 = String.format(Locale.US, "%2d", new Object[]{ Integer.valueOf(calendar.get(Calendar.HOUR)) });
        }
        clockStr0 += String.format(Locale.US, ":%02d", new Object[]{ Integer.valueOf(calendar.get(Calendar.MINUTE)) });
        return clockStr0;
    }

    /**
     * Like connectCamera, it sets screenState to 0 while switching to screen 1 and to 8
     * afterwards. It hands the scanner the known addresses and the start slot (callers pass -1
     * when no slot is targeted), registers for the discovery-finished, name-changed and
     * device-found broadcasts, and cancels any running discovery before starting a new one.
     */
    private void startBluetoothScan(int startIndex)
    {
        screenState = 0;
        disconnectService();
        changeScreen(1);
        screenState = 8;
        BluetoothScanner scanner = bluetoothScanner;
        String[] addresses = cameraAddresses;
        scanner.foundDevices.clear();
        scanner.targetIndex = startIndex;
        scanner.knownAddresses = addresses;
        scanner.adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        filter.addAction("android.bluetooth.device.action.NAME_CHANGED");
        filter.addAction("android.bluetooth.device.action.FOUND");
        scanner.context.registerReceiver(scanner.receiver, filter);
        scanner.discovering = true;
        if (scanner.adapter.isDiscovering())
            scanner.adapter.cancelDiscovery();

        scanner.adapter.startDiscovery();
    }

    private void setPendingValues(int a, int b)
    {
        selectedIndex = a;
        selectedRow = b;
    }

    /**
     * Finds the first page, row by row, whose target is targetButton and moves the pager there.
     * Does nothing if no page matches or there is no grid. In screen 7's grid, target 4 is at row
     * 0, column 0.
     */
    private void selectScreenButton(int targetButton, boolean animate)
    {
        if (screenButtons != null)
        {
            for (int i = 0; i < screenButtons.length; i++)
            {
                for (int j = 0; j < screenButtons[i].length; j++)
                {
                    if (screenButtons[i][j] == targetButton)
                    {
                        setPendingValues(i, j);
                        pager.setCurrentItem(i, j, animate);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Handles the payloads of responses 6, 7, 8 and 9. It reads the common header bytes, runs the
     * per-response logic, then decodes the image that follows the 20-byte header.
     */
    private void handleCameraMessage(Message msg)
    {
        if (cameraSession == null)
            return;

        playSeconds = 0;
        responseData = (byte[]) msg.obj;
        playDataType = -1;
        // Header bytes 15-17 are read before any early return, so rotation, battery and EV stay
        // current.
        imageRotation = (char) responseData[15] & 0xff;
        batteryLevel = responseData[16] & 0xff;
        evValue = (float) responseData[17] / 3.0F;
        // During the post-shot wait nothing else is processed and no image is decoded.
        if (intervalWaiting)
            return;

        // An error that has a retry screen switches to it and skips the rest of the payload.
        if (lastErrorCode != 0)
        {
            setErrorCode(lastErrorCode);
            if (errorRetryScreen >= 0)
            {
                changeScreen(errorRetryScreen);
                return;
            }
        }
        switch (msg.arg1)
        {
            case 6:
            {
                int previousState = screenState;
                // Byte 0 is a set of flags. 0 sets state 1 and moves from screen 13 to 4; any bit
                // in 0x33 reads the mode from byte 1 and brings up interval screen 13.
                int statusFlags = (char) responseData[0] & 0xff;
                pendingCameraState = (char) responseData[2] & 0xff;
                // Ratio of two big-endian 16-bit values; bytes 0, 30 over 0, 10 give 3.0.
                zoomValue = (float) (((char) responseData[11] << 8 & 0xff00) + ((char) responseData[12] & 0xff)) / (float) (((char) responseData[13] << 8 & 0xff00) + ((char) responseData[14] & 0xff));
                if (statusFlags == 0)
                {
                    screenState = 1;
                    if (currentScreen == 13)
                    {
                        changeScreen(4);
                    }
                }
                else if ((statusFlags & 0x33) != 0)
                {
                    intervalIndex = (char) responseData[1] & 0xff;
                    // State 12, set when screen 14 was entered, keeps this payload from sending
                    // the display back to screen 13.
                    if (screenState != 12)
                    {
                        screenState = 14;
                        if (currentScreen != 28)
                        {
                            if (currentScreen != 13)
                            {
                                changeScreen(13);
                            }
                            else if (!busy && findViewById(R.id.ec_interval_through_frame) != null)
                            {
                                findViewById(R.id.ec_interval_through_progress).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                // After a fresh connection the session is restarted and sessionEnding is set;
                // after state 10 it is only resumed. Both flags are consumed here once.
                if (connectWaitA)
                {
                    if (cameraSession != null)
                    {
                        CameraSession session = cameraSession;
                        if (!session.stopped)
                        {
                            session.restartPending = true;
                            session.extraData = null;
                            session.restartSession();
                        }
                        sessionEnding = true;
                    }
                    connectWaitB = false;
                    connectWaitA = false;
                }
                else if (connectWaitB)
                {
                    if (cameraSession != null)
                    {
                        CameraSession session = cameraSession;
                        if (!session.stopped)
                        {
                            session.restartPending = true;
                            session.resumeSession();
                        }
                    }
                    connectWaitB = false;
                }
                // A byte 2 value of 2 skips everything below, including the image.
                if (pendingCameraState != 2)
                {
                    if (shutterPending)
                    {
                        if (shutterPending)
                        {
                            shutterPending = false;
                            if (currentScreen == 23)
                            {
                                showMotionStop();
                            }
                            else if (findViewById(R.id.ec_through_frame) != null)
                            {
                                showThroughGuides();
                                updateContinuousIcon();
                                updateBatteryIcon();
                                findViewById(R.id.ec_background_img).setVisibility(View.VISIBLE);
                            }
                            else if (findViewById(R.id.ec_interval_through_frame) != null)
                            {
                                findViewById(R.id.ec_interval_through_background_img).setVisibility(View.VISIBLE);
                                findViewById(R.id.ec_interval_through_guide).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Finishes a cameraMode-1 shot started in handleStateMessage state 3: busy is
                    // cleared and the screen restored.
                    if (stopPending)
                    {
                        stopPending = false;
                        busy = false;
                        if (currentScreen == 28 && (previousScreen == 14 || previousScreen == 13))
                        {
                            changeScreen(13);
                        }
                        restoreScreen();
                    }
                    // The payload image is shown only on screens 4, 20 and 13. Screens 7 and 32
                    // instead ask for the play image, but only when the state was not already 2.
                    // Screen 14 stops, and every other screen requests another status, with
                    // pendingRedraw bringing the live image back later.
                    if (currentScreen != 4 &&
                        currentScreen != 20 &&
                        currentScreen != 13)
                    {
                        if (currentScreen != 14)
                        {
                            if (currentScreen != 7 && currentScreen != 32)
                            {
                                if (pendingCameraState != 1 &&
                                    currentScreen != 23 &&
                                    !sessionEnding &&
                                    cameraSession != null &&
                                    cameraSession.requestStatus())
                                {
                                    pendingRedraw = true;
                                }
                                return;
                            }
                            if (previousState != 2 && !busy)
                            {
                                tryBeginFocus();
                                return;
                            }
                        }
                        return;
                    }
                    pendingRedraw = false;
                    break;
                }
                return;
            }
            case 7:
                if (currentScreen == 4)
                {
                    // A response 7 with no image and error 519 marks the screen as 32 without
                    // rebuilding the layout. Otherwise a live image is requested and, if that
                    // succeeds, the payload is dropped.
                    if (responseData.length - 20 == 0 && lastErrorCode == 519)
                        currentScreen = 32;
                    else if (trySendStop())
                        return;
                }
                // playPending chooses between screen 7 and screen 32.
                if (playPending && currentScreen == 7)
                    changeScreen(32);
                else if (!playPending && currentScreen == 32)
                    changeScreen(7);

                playCategory = (char) responseData[0] & 0xf;
                hilightX = (((char) responseData[1] & 0xff) << 8) + ((char) responseData[2] & 0xff);
                hilightY = (((char) responseData[3] & 0xff) << 8) + ((char) responseData[4] & 0xff);
                // Bytes 11-14 are formatted as "%2d/%2d %2d:%02d"; for example 3, 14, 9, 5 gives "
                // 3/14  9:05".
                playDateText = String.format(Locale.US, "%2d/%2d %2d:%02d", new Object[]{ Integer.valueOf(responseData[11] & 0xff),
                        Integer.valueOf(responseData[12] & 0xff),
                        Integer.valueOf(responseData[13] & 0xff),
                        Integer.valueOf(responseData[14] & 0xff) });
                playDataType = (char) responseData[18] & 0xff;
                String.format("PlayDataType:%02X", new Object[]{ Integer.valueOf(playDataType) });
                // For a movie with a play command outstanding, the queued flag is dropped and
                // locked is released unless the data type is 2. Otherwise a queued play starts
                // once the data type reaches 2.
                if (cameraSession != null && CameraSession.isMovie(playCategory))
                {
                    parsePlayData(7);
                    if (locked)
                    {
                        playPendingFlag = false;
                        if (playDataType != 2)
                        {
                            locked = false;
                        }
                    }
                    else if (playPendingFlag && playDataType == 2)
                    {
                        tryPlayMovie();
                    }
                }
                else
                {
                    locked = false;
                    lastBitmap = null;
                }
                if (lastErrorCode == 258)
                {
                    trySendStop();
                }
                if (lastErrorCode == 519)
                {
                    locked = false;
                    lastBitmap = null;
                }
                break;
            // Response 8: vibrate, return screens 7 and 32 to page 4, restore the preview views,
            // then run the post-shot wait in timer state 1.
            case 8:
                stopPending = false;
                if (currentScreen != 7 && currentScreen != 32)
                {
                    if (currentScreen == 28 && (previousScreen == 14 || previousScreen == 13))
                    {
                        changeScreen(13);
                    }
                }
                else
                {
                    selectScreenButton(4, true);
                }
                vibrator.vibrate(200L);
                if (currentScreen == 23)
                {
                    setMotionProgressVisible(false);
                }
                else if (findViewById(R.id.ec_through_frame) != null)
                {
                    findViewById(R.id.ec_background_img).setVisibility(View.VISIBLE);
                    findViewById(R.id.ec_through_progress).setVisibility(View.INVISIBLE);
                }
                else if (findViewById(R.id.ec_interval_through_frame) != null)
                    setIntervalGuideVisible(false);

                // stopStatusTimer clears intervalWaiting and pendingState, so both must be set
                // after it and before startStatusTimer.
                stopStatusTimer();
                busy = false;
                intervalWaiting = true;
                pendingState = 1;
                startStatusTimer();
                busy = false;
                break;
            case 9:
                parsePlayData(9);
                if (lastErrorCode != 0)
                    stopMovieRecord();

                break;
            default:
                break;
        }
        // The image starts after the 20-byte header; a header-only payload leaves currentBitmap
        // null.
        if (responseData != null)
        {
            bitmapOptions.inSampleSize = 1;
            bitmapOptions.inMutable = true;
            currentBitmap = null;
            if (responseData.length - 20 != 0)
                currentBitmap = BitmapFactory.decodeByteArray(responseData, 20, responseData.length - 20, bitmapOptions);
        }
        // For play payloads whose data type is set and is not 2, a missing image falls back to
        // lastBitmap.
        if (playDataType < 0 || playDataType == 2)
        {
            updateScreenView();
        }
        else
        {
            if (currentBitmap == null)
                currentBitmap = lastBitmap;

            updateScreenView();
        }
    }

    private void setHilightIcon(ImageView view)
    {
        // Model 5 uses the not_int icon variants for positions 2 to 5.
        int[] iconSet =  (cameraModel == 5) ? hilightIconsB : hilightIconsA;
        view.setImageResource(iconSet[findSoundIndex()]);
    }

    /**
     * Shows countdownImages[capturedCount - 1] when show is true and the count is between 1 and
     * maxCount; otherwise hides the view. With capturedCount 3 and maxCount 5 the third image is
     * shown; with 6 the view is hidden.
     */
    final void showCountdownImage(ImageView view, int capturedCount, boolean show, int maxCount)
    {
        if (view != null)
        {
            if (show && capturedCount > 0 && capturedCount <= maxCount)
            {
                if (capturedCount > 0 && capturedCount <= maxCount)
                {
                    view.setVisibility(View.VISIBLE);
                    view.setImageResource(countdownImages[capturedCount - 1]);
                }
            }
            else
            {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    static void showScreen(MainActivity activity, int targetScreen)
    {
        activity.changeScreen(targetScreen);
    }

    // Handles a page selection in the pager grid.
    static void onPageSelected(MainActivity activity, int row, int column)
    {
        // Remembered before any change, so pages 34 and 33 can return to the same screen.
        int screen = activity.currentScreen;
        try
        {
            // A page whose target is 0 selects nothing. Any exception, including a row or column
            // outside the grid, is caught below and the selection is ignored.
            if (activity.screenButtons != null && activity.screenButtons[row][column] != 0)
            {
                int target = activity.screenButtons[row][column];
                // Swiping to page 4 outside states 1 and 3 requests a live image. If none can be
                // sent, only currentScreen is set to 4, so image updates for that screen apply.
                if (target == 4 && activity.screenState != 1 && activity.screenState != 3)
                {
                    if (activity.inputEnabled && !activity.locked)
                    {
                        activity.needsRedraw = false;
                        if (!activity.trySendStop())
                            activity.currentScreen = 4;
                    }
                    else
                    {
                        activity.currentScreen = 4;
                    }
                }
                else if (target == 7 && activity.screenState != 2)
                {
                    // Swiping to page 7 outside state 2 requests the play image, with the same
                    // fallback of setting only currentScreen.
                    if (!activity.intervalWaiting && !activity.busy && activity.controlsEnabled)
                    {
                        if (!activity.tryBeginFocus())
                            activity.currentScreen = 7;
                    }
                    else
                    {
                        activity.currentScreen = 7;
                    }
                }
                else if (activity.controlsEnabled && activity.screenState == 2)
                {
                    // In state 2 with controls enabled, pages 9/34 and 8/33 send press and
                    // release. Coming from 21 queues playback, and coming from 35 marks a redraw.
                    if (target == 9)
                    {
                        activity.sendShutterPress();
                        activity.changeScreen(7);
                    }
                    else if (target == 8)
                    {
                        activity.sendShutterRelease();
                        activity.changeScreen(7);
                    }
                    else if (target == 34)
                    {
                        activity.sendShutterPress();
                        activity.changeScreen(screen);
                    }
                    else if (target == 33)
                    {
                        activity.sendShutterRelease();
                        activity.changeScreen(screen);
                    }
                    else if (screen == 21 && target == 7)
                    {
                        activity.playPendingFlag = true;
                        activity.changeScreen(target);
                    }
                    else if (screen == 35 && target == 7)
                    {
                        activity.needsRedraw = true;
                        activity.changeScreen(target);
                    }
                    else
                    {
                        activity.changeScreen(target);
                    }
                }
                else if (target == 13)
                {
                    // Entering screen 13 sends command 19 and disables controls until a response;
                    // entering 14 sends command 7 and sets state 12.
                    if (activity.cameraSession != null)
                    {
                        activity.controlsEnabled = false;
                        activity.cameraSession.sendCommand((byte) 19);
                    }
                    activity.changeScreen(target);
                }
                else if (target == 14)
                {
                    if (activity.cameraSession != null)
                    {
                        CameraSession session = activity.cameraSession;
                        if (!session.stopped)
                            session.sendCommand((byte) 7);
                    }
                    activity.screenState = 12;
                    activity.changeScreen(target);
                }
                else if (screen == 23 && target == 16 && activity.returnAllowed)
                {
                    activity.stopStatusTimer();
                    activity.changeScreen(16);
                }
                else if (target == 29 && screen == 31 && activity.previousScreen == 30)
                {
                    activity.changeScreen(30);
                }
                else if (screen == 19 && target == 36 && savedCameraCount >= 2)
                {
                    // With two saved cameras, target 36 from screen 19 becomes screen 38.
                    activity.changeScreen(38);
                }
                else
                {
                    // Choosing page 1 on screen 39 reconnects the stored camera before the screen
                    // changes.
                    if (screen == 39 && target == 1)
                    {
                        activity.connectMode = activity.connectLast;
                        activity.connectLastCamera();
                    }
                    activity.changeScreen(target);
                }
            }
        }
        catch (Exception ignored)
        {
        }
    }

    // Handles messages from the Bluetooth connection.
    static void handleConnectMessage(MainActivity activity, Message message)
    {
        switch (message.arg1)
        {
            // Case 1 starts a connect thread to currentAddress, cancelling any earlier one, and
            // puts the service in state 2.
            case 1:
                if (!activity.paused)
                {
                    BluetoothSvc service = activity.bluetoothSvc;
                    service.deviceName = activity.currentAddress;
                    service.disconnect();
                    if (service.workerThread != null)
                        service.workerThread.cancel();
                    service.workerThread = new BluetoothSvc.ConnectThread(service, service.deviceName);
                    service.workerThread.start();
                    service.setState(2);
                }
                break;
            case 2:
                activity.screenState = 8;
                break;
            // Case 4 opens a session for model 3 if that is the current model, and for model 5
            // otherwise. The wait screen then runs in state 2 with input disabled. If the activity
            // is paused, the link is dropped and state 7 set instead.
            case 4:
                activity.connectWaitB = false;
                activity.connectWaitA = false;
                if (!activity.paused)
                {
                    if (cameraModel != 3)
                        activity.cameraSession = activity.bluetoothSvc.connect(5);
                    else
                        activity.cameraSession = activity.bluetoothSvc.connect(cameraModel);
                    activity.screenState = 16;
                    activity.previousScreenState = 16;
                    activity.inputEnabled = false;
                    activity.stopPending = false;
                    activity.showWaitScreen(2);
                    break;
                }
                if (activity.bluetoothSvc != null)
                {
                    activity.disconnectService();
                    activity.screenState = 7;
                }
                break;
            // Case 5 drops the session and shows screen 3.
            case 5:
                if (!activity.paused)
                {
                    activity.cameraSession = null;
                    activity.changeScreen(3);
                }
                break;
            // Case 6 with no stored camera shows screen 2. With one saved camera it rescans for
            // it, or shows choice screen 39. With two, the other slot is tried: stored slot 0 and
            // index 0 move to slot 1; if slot 1 then fails, the index wraps to 0, which equals the
            // stored slot, so screen 40 is shown.
            case 6:
                if (!activity.paused)
                {
                    if (connectedCameraNum < 0)
                    {
                        connectStage = 0;
                        activity.changeScreen(2);
                        break;
                    }
                    if (savedCameraCount < 2)
                    {
                        if (activity.connectMode == activity.connectLast)
                        {
                            activity.startBluetoothScan(connectedCameraNum);
                            break;
                        }
                        activity.changeScreen(39);
                        break;
                    }
                    // An index of -1 means no saved slot was being tried, as after a scan found a
                    // new camera.
                    if (connectedCameraIndex < 0)
                    {
                        connectStage = 2;
                        activity.changeScreen(40);
                        break;
                    }
                    if (++connectedCameraIndex >= savedCameraCount)
                        connectedCameraIndex = 0;
                    if (connectedCameraIndex != connectedCameraNum && (activity.currentAddress = cameraAddresses[connectedCameraIndex]) != null)
                    {
                        activity.connectCamera();
                        break;
                    }
                    if (activity.connectMode == activity.connectLast)
                    {
                        connectStage = 1;
                        activity.changeScreen(40);
                        break;
                    }
                    if (++connectedCameraIndex >= savedCameraCount)
                        connectedCameraIndex = 0;
                    activity.changeScreen(39);
                    break;
                }
                // While paused, case 6 resets the flags and ends the activity.
                activity.resetState();
                activity.currentScreen = 0;
                activity.finish();
                break;
            default:
                break;
        }
    }

    static void showCountdownDigit(MainActivity activity, ImageView view, int count)
    {
        activity.showCountdownImage(view, count, true, 3);
    }

    /**
     * Unchecks every radio, then checks the one paired with currentValue.
     */
    private void selectRadio(int[] values, int[] radioIds, int currentValue)
    {
        int targetIndex;
        for (targetIndex = 0; targetIndex < values.length && values[targetIndex] != currentValue; targetIndex++);

        for (int id : radioIds)
        {
            RadioButton radioButton;
            radioButton = (RadioButton) findViewById(id);
            if (radioButton != null)
            {
                radioButton.setChecked(false);
            }
        }
        RadioButton target = (RadioButton) findViewById(radioIds[targetIndex]);
        if (target != null)
        {
            target.setChecked(true);
        }
    }

    /**
     * Shows the version error overlay and runs the status timer in state 3 with errorShown set.
     */
    private void showVersionError(int stringId)
    {
        idleCounter = idleCountStart;
        findViewById(R.id.ec_version_error).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ec_version_error_txt)).setText(stringId);
        stopStatusTimer();
        pendingState = 3;
        errorShown = true;
        startStatusTimer();
    }

    // Handles camera state changes reported by the session.
    static void handleStateMessage(MainActivity activity, Message message)
    {
        // arg1 is the new state and arg2 its error code. State 15 closes the activity, and a state
        // equal to the previous one is ignored.
        activity.screenState = message.arg1;
        if (!activity.paused && activity.screenState == 15)
        {
            activity.finish();
        }
        else if (activity.previousScreenState != activity.screenState && !activity.paused)
        {
            activity.stopPending = false;
            activity.lastErrorCode = message.arg2;
            switch (message.arg1)
            {
                // State 1 records which post-connect action the next status payload performs,
                // based on the previous state. Unless a wait, screen 13, previous state 6 or a
                // pending redraw stands in the way, the live screen is shown.
                case 1:
                    activity.controlsEnabled = false;
                    if (activity.previousScreenState == 10)
                        activity.connectWaitB = true;
                    else if (activity.previousScreenState == 16)
                        activity.connectWaitA = true;
                    if (!activity.intervalWaiting && activity.previousScreenState != 6 && activity.currentScreen != 13 && !activity.pendingRedraw)
                    {
                        if (activity.previousScreenState == 10 && activity.currentScreen == 7)
                        {
                            activity.selectScreenButton(4, true);
                            break;
                        }
                        activity.changeScreen(4);
                    }
                    break;
                // State 2 opens screen 7 with input disabled until the play image arrives.
                case 2:
                    activity.inputEnabled = false;
                    activity.playPending = true;
                    activity.changeScreen(7);
                    break;
                // State 3 in cameraMode 1 with an idle code keeps busy and stopPending set and
                // shows a progress spinner until a status payload; screens 13 and 14 go to 28 with
                // state 14 instead. Outside cameraMode 1 the live screen is restored at once, and
                // an idle code vibrates and hides the preview until the next status.
                case 3:
                    activity.controlsEnabled = false;
                    if (activity.cameraMode == 1)
                    {
                        if (activity.isIdleState())
                        {
                            activity.stopPending = true;
                            activity.busy = true;
                            if (activity.currentScreen != 14 && activity.currentScreen != 13)
                            {
                                if (activity.currentScreen == 23)
                                {
                                    activity.setMotionProgressVisible(true);
                                    activity.screenState = 1;
                                    break;
                                }
                                if (activity.currentScreen == 7)
                                    activity.selectScreenButton(4, true);
                                else if (activity.currentScreen != 4)
                                    activity.changeScreen(4);
                                if (activity.findViewById(R.id.ec_through_frame) != null)
                                {
                                    activity.hideThroughGuides();
                                    activity.findViewById(R.id.ec_through_progress).setVisibility(View.VISIBLE);
                                }
                                activity.screenState = 1;
                                break;
                            }
                            activity.changeScreen(28);
                            activity.screenState = 14;
                            break;
                        }
                        activity.stopStatusTimer();
                        activity.busy = false;
                        activity.screenState = 1;
                        activity.stopPending = false;
                        break;
                    }
                    if (activity.currentScreen == 7)
                        activity.selectScreenButton(4, true);
                    else if (activity.currentScreen != 13 && activity.currentScreen != 4 && activity.currentScreen != 23)
                        activity.changeScreen(4);
                    activity.stopStatusTimer();
                    activity.busy = false;
                    activity.screenState = 1;
                    if (activity.isIdleState())
                    {
                        activity.shutterPending = true;
                        activity.vibrator.vibrate(200L);
                        if (activity.currentScreen == 23)
                        {
                            activity.hideMotionStop();
                            break;
                        }
                        if (activity.findViewById(R.id.ec_through_frame) != null)
                        {
                            activity.hideThroughGuides();
                            activity.findViewById(R.id.ec_background_img).setVisibility(View.INVISIBLE);
                            activity.findViewById(R.id.ec_through_progress).setVisibility(View.INVISIBLE);
                            break;
                        }
                        if (activity.findViewById(R.id.ec_interval_through_frame) != null)
                        {
                            activity.findViewById(R.id.ec_interval_through_background_img).setVisibility(View.INVISIBLE);
                            activity.findViewById(R.id.ec_interval_through_guide).setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                // State 4 shows screen 5, whose views are the movie recording ones, unless an
                // error came with it.
                case 4:
                    if (activity.previousScreenState == 16)
                        activity.connectWaitA = true;
                    if (activity.lastErrorCode != 0)
                    {
                        activity.stopStatusTimer();
                        activity.busy = false;
                        activity.screenState = 1;
                        break;
                    }
                    activity.showWaitScreen(3);
                    activity.changeScreen(5);
                    break;
                case 5:
                    activity.changeScreen(15);
                    break;
                case 6:
                    activity.connectWaitA = true;
                    activity.changeScreen(10);
                    break;
                case 7:
                    activity.finish();
                    break;
                // State 10 clears every in-flight flag and stops the countdown.
                case 10:
                    activity.controlsEnabled = false;
                    activity.pendingRedraw = false;
                    activity.stopStatusTimer();
                    activity.busy = false;
                    activity.stopCountdown();
                    if (activity.currentScreen == 23)
                        activity.changeScreen(4);
                    activity.playPendingFlag = false;
                    activity.locked = false;
                    activity.stopPending = false;
                    break;
                case 11:
                    activity.controlsEnabled = false;
                    if (activity.currentScreen == 7)
                        activity.selectScreenButton(4, true);
                    else if (activity.currentScreen != 4)
                        activity.changeScreen(4);
                    if (!activity.waitingForShot)
                        activity.showWaitScreen(3);
                    activity.screenState = 1;
                    break;
                case 12:
                    activity.changeScreen(14);
                    break;
                case 14:
                    activity.controlsEnabled = false;
                    if (activity.previousScreenState == 16)
                    {
                        activity.connectWaitB = true;
                        activity.changeScreen(15);
                    }
                    break;
                default:
                    break;
            }
            // Stores the value after the switch, which may have changed screenState to 1 or 14, so
            // the next message is compared with that value.
            activity.previousScreenState = activity.screenState;
        }
    }

    private void setPlayProgressVisible(boolean visible)
    {
        if (findViewById(R.id.ec_play_frame) != null)
        {
            if (visible)
            {
                findViewById(R.id.ec_play_progress).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.ec_play_progress).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Records the starting page from screenTransitions and takes the grid from
     * screenButtonTargets, then swaps in model-specific grids for screens 10, 18 and 19.
     */
    private void applyScreenConfig(int targetScreen)
    {
        setPendingValues(screenTransitions[targetScreen][1], screenTransitions[targetScreen][2]);
        screenButtons = screenButtonTargets[targetScreen];
        if (targetScreen == 19)
        {
            if (cameraModel == 3)
                screenButtons = alternateButtonTargetsB[0];
            else
                screenButtons = alternateButtonTargetsA[1];
        }
        else if (targetScreen == 10)
        {
            if (cameraModel == 6)
            {
                setPendingValues(1, 1);
                screenButtons = alternateButtonTargetsC[0];
            }
        }
        else if (targetScreen == 18)
        {
            if (cameraModel != 3)
                screenButtons = alternateButtonTargetsA[0];
        }
    }

    static void configureScreen(MainActivity activity, int targetScreen)
    {
        activity.applyScreenConfig(targetScreen);
    }

    // Handles command responses from the camera session.
    static void handleResponseMessage(MainActivity activity, Message message)
    {
        if (!activity.paused)
        {
            // arg1 is the command answered, arg2 a result or error code, and obj the payload.
            switch (message.arg1)
            {
                // Response 1 reports the camera model in arg2. Model 3 reported while another
                // model is set shows the version error. When it is the only stored camera reached
                // through connectLast, the model is kept, the link dropped and the list saved
                // first.
                case 1:
                    if (message.arg2 == 3 && cameraModel != 3)
                    {
                        new StringBuilder("CameraMax=").append(savedCameraCount).append(" NowCamera=").append(connectedCameraIndex);
                        if (savedCameraCount <= 1 && connectedCameraIndex <= 0 && activity.connectMode == activity.connectLast)
                        {
                            cameraModel = message.arg2;
                            activity.disconnectService();
                            activity.saveCameraList();
                        }
                        activity.showVersionError(R.string.ec_strErrVerCamera);
                        return;
                    }
                    cameraModel = message.arg2;
                    activity.saveCameraList();
                    return;
                // Responses 6, 8 and 9 re-enable controls and release the play locks. lastBitmap
                // is dropped, so an older play image is not reused.
                case 6:
                case 8:
                case 9:
                    activity.controlsEnabled = true;
                    activity.lastErrorCode = message.arg2;
                    activity.lastBitmap = null;
                    activity.handleCameraMessage(message);
                    activity.playPendingFlag = false;
                    activity.locked = false;
                    return;
                case 7:
                    activity.inputEnabled = true;
                    activity.lastErrorCode = message.arg2;
                    activity.handleCameraMessage(message);
                    return;
                case 10:
                    activity.controlsEnabled = true;
                    activity.inputEnabled = true;
                    activity.lastErrorCode = message.arg2;
                    if (activity.currentScreen == 14 && activity.cameraSession != null)
                    {
                        activity.intervalResult = activity.cameraSession.intervalResult;
                        activity.updateScreenView();
                    }
                    return;
                case 11:
                    break;
                // Response 12 with arg2 1027 rolls back the highlight choice, or retries after a
                // restart. Otherwise the next screen follows from the one that sent the command,
                // and the remaining screens fall through to parse the payload.
                case 12:
                    activity.shootingEnabled = true;
                    if (message.arg2 == 1027)
                    {
                        if (activity.sessionEnding)
                        {
                            activity.inputEnabled = false;
                            if (activity.cameraSession != null)
                                activity.cameraSession.retrySettings();
                            return;
                        }
                        activity.sessionEnding = false;
                        activity.inputEnabled = true;
                        if (activity.currentScreen == 11)
                        {
                            intervalIndex = activity.savedIntervalIndex;
                            activity.selectScreenButton(10, false);
                            return;
                        }
                        if (activity.currentScreen == 12)
                        {
                            intervalIndex = activity.savedIntervalIndex;
                            activity.selectScreenButton(11, false);
                            activity.selectScreenButton(10, false);
                        }
                        return;
                    }
                    activity.sessionEnding = false;
                    continuousShooting = ((byte[]) message.obj)[2] == 3;
                    if (activity.currentScreen == 18)
                    {
                        activity.changeScreen(4);
                        return;
                    }
                    if (activity.currentScreen == 19)
                    {
                        activity.clearWaitingFlag();
                        activity.changeScreen(20);
                        activity.showScreenAfterReset(5);
                        return;
                    }
                    if (activity.currentScreen != 11 && activity.currentScreen != 12)
                    {
                        if (activity.currentScreen == 16)
                        {
                            activity.changeScreen(23);
                            return;
                        }
                        // Screens 11 and 12 move on to the interval time screen for the current
                        // time.
                        break;
                    }
                    activity.changeScreen(activity.findIntervalTimeIndex(intervalTime));
                    return;
                case 17:
                case 18:
                    activity.lastErrorCode = message.arg2;
                    if (activity.lastErrorCode != 0)
                    {
                        activity.inputEnabled = true;
                        activity.setErrorCode(activity.lastErrorCode);
                        if (activity.errorRetryScreen >= 0)
                        {
                            activity.changeScreen(activity.errorRetryScreen);
                            return;
                        }
                    }
                    return;
                case 20:
                    activity.waitingForCameraReady = true;
                    activity.cancelCapture();
                    return;
                case 21:
                    activity.playPending = false;
                    if (activity.currentScreen != 32 && !activity.waitingForCameraReady)
                        return;
                    activity.waitingForCameraReady = false;
                    activity.needsRedraw = true;
                    activity.changeScreen(7);
                    activity.cancelCapture();
                    return;
                case 22:
                    activity.showVersionError(R.string.ec_strErrVerCamera);
                    return;
                case 23:
                    activity.showVersionError(R.string.ec_strErrVerApp);
                    return;
                case 24:
                    activity.changeScreen(7);
                    return;
                default:
                    return;
            }
            // Payload layout: byte 2 continuous flag, 24 cameraMode, 21 interval index, 14 type,
            // 19 minutes and 20 seconds. The values are handed back to the session so its copy
            // matches.
            activity.inputEnabled = true;
            byte[] settings = (byte[]) message.obj;
            continuousShooting = settings[2] == 3;
            activity.cameraMode = (char) settings[24] & 0xff;
            intervalIndex = (char) settings[21] & 0xff;
            activity.intervalType = (char) settings[14] & 0xff;
            int minutes = ((char) settings[19] & 0xff) * 60;
            if ((intervalTime = ((char) settings[20] & 0xff) + minutes) == 0)
                intervalTime = 5;
            if (activity.cameraSession != null)
                activity.cameraSession.applySettings(intervalIndex, activity.intervalType, intervalTime);
            if (activity.paused && activity.bluetoothSvc != null)
                activity.bluetoothSvc.disconnect();
        }
    }

    static void setMotionClock(MainActivity activity, String text)
    {
        if (activity.findViewById(R.id.ec_motion_end_frame) != null)
        {
            ((TextView) activity.findViewById(R.id.ec_motion_clock)).setText(text);
        }
    }

    private void setPlayButtonVisible(boolean visible)
    {
        if (findViewById(R.id.ec_play_frame) != null)
        {
            if (visible)
            {
                findViewById(R.id.ec_play_button).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.ec_play_button).setVisibility(View.INVISIBLE);
            }
        }
    }

    private ScreenFragment createFragment(int resId)
    {
        fragmentId = resId;
        return new ScreenFragment(getFragmentManager(), resId);
    }

    private void setIntervalGuideVisible(boolean visible)
    {
        if (findViewById(R.id.ec_interval_through_frame) != null)
            if (visible)
                findViewById(R.id.ec_interval_through_guide).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.ec_interval_through_guide).setVisibility(View.INVISIBLE);
    }

    /**
     * Clears in-flight flags and display modes; the connection, screen numbers and camera list are
     * left untouched.
     */
    final void resetState()
    {
        shootingEnabled = true;
        throughMode = 1;
        waitingForCameraReady = false;
        playPending = false;
        inputEnabled = true;
        controlsEnabled = true;
        currentSceneId = 0;
        countdownRunning = false;
        guideVisible = true;
        continuousShooting = false;
        pendingRedraw = false;
        busy = false;
        waitingForShot = false;
        intervalWaiting = false;
        needsRedraw = false;
        pendingCameraState = 0;
        shutterPending = false;
        lastErrorCode = 0;
        batteryLevel = 100;
        stopPending = false;
        sessionEnding = false;
    }

    /**
     * Screens 8 and 9 are aliases of 7, and 33 and 34 of 32. A new fragment is built when the
     * target's layout differs from fragmentId, and always for 7 and 32. Otherwise only the grid
     * and the starting page values change: 11 to 12 keeps layout 7 and records row 0, column 1.
     */
    private void changeScreen(int targetScreen)
    {
        switch (targetScreen)
        {
            case 8:
            case 9:
                targetScreen = 7;
                break;
            case 33:
            case 34:
                targetScreen = 32;
                break;
        }
        if (currentSceneId == targetScreen)
            return;

        ScreenFragment fragment = null;
        if (screenTransitions[targetScreen][0] > 0)
        {
            if (targetScreen == 7 || targetScreen == 32)
            {
                fragment = createFragment(screenTransitions[targetScreen][0]);
            }
            else if (fragmentId != screenTransitions[targetScreen][0])
            {
                fragment = createFragment(screenTransitions[targetScreen][0]);
            }
        }
        // A real screen change resets the guides and throughMode, except when entering 28.
        if (currentScreen != targetScreen && targetScreen != 28)
        {
            guideVisible = true;
            throughMode = 1;
        }
        // Moving to any screen but 23 stops the countdown.
        if (targetScreen != 23)
            stopCountdown();

        switch (targetScreen)
        {
            case 2:
                showScreenAfterReset(15);
                break;
            case 11:
            case 12:
                showIntervalIntervalSetting();
                break;
            case 29:
            case 30:
                showIntervalTimeSetting();
                break;
            case 31:
                showIntervalTypeSetting();
                break;
            // Returning to 10 from a settings screen sends the edited interval values to the
            // session.
            case 10:
                if (currentScreen == 11 ||
                    currentScreen == 12 ||
                    currentScreen == 29 ||
                    currentScreen == 30 ||
                    currentScreen == 31)
                {
                    if (cameraSession != null)
                        cameraSession.applySettings(intervalIndex, intervalType, intervalTime);
                }
                break;
            case 27:
                screenState = 9;
                break;
            case 25:
                screenState = 2;
                break;
            case 17:
                showMotionTypeSetting();
                break;
            // Starts the countdown controller at step 2 with a one-second interval, provided its
            // step index is in range.
            case 23:
                if (!countdownRunning)
                {
                    CountdownController controller = countdownController;
                    int countVal;
                    if (controller.stepIndex >= 0 && controller.stepIndex < controller.steps.length)
                    {
                        controller.stepIndex = 2;
                        controller.intervalMillis = 1000L;
                        controller.running = true;
                        controller.start();
                        countVal = 1;
                    }
                    else
                    {
                        countVal = 0;
                    }
                    if (countVal != 0)
                    {
                        countdownRunning = true;
                        pendingName = null;
                        returnAllowed = false;
                    }
                }
                break;
        }
        // Both fields are updated before clearWaitingFlag runs and before the adapter is replaced.
        previousScreen = currentScreen;
        currentScreen = targetScreen;
        // In state 1, arriving at screen 4 resumes the live image if a status round trip left it
        // paused.
        if (screenState == 1)
        {
            if (targetScreen == 4)
            {
                clearWaitingFlag();
            }
        }
        // When a new fragment is set, applyScreenConfig is not called here.
        if (fragment != null)
        {
            if (pager != null)
                pager.setAdapter(fragment);
        }
        else
        {
            applyScreenConfig(targetScreen);
        }
    }

    /**
     * Hiding the progress also shows the preview image and hides the countdown.
     */
    private void setMotionProgressVisible(boolean visible)
    {
        if (findViewById(R.id.ec_motion_end_frame) != null)
        {
            if (visible)
            {
                findViewById(R.id.ec_motion_progress).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.ec_motion_preview_background_img).setVisibility(View.VISIBLE);
                findViewById(R.id.ec_motion_progress).setVisibility(View.INVISIBLE);
                findViewById(R.id.ec_motion_count_down).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Finds the position of value in SettingValues.intervalTimes and turns it into the settings
     * screen (29 or 30) that holds that time.
     */
    final int findIntervalTimeIndex(int value)
    {
        int targetIndex;
        for (targetIndex = 0; targetIndex < SettingValues.intervalTimes.length && SettingValues.intervalTimes[targetIndex] != value; targetIndex++);

        return intervalTimeValues[targetIndex];
    }

    /**
     * Always disconnects; the session and service references are cleared only when the service was
     * bound.
     */
    final void disconnectService()
    {
        if (bluetoothSvc != null)
        {
            bluetoothSvc.disconnect();
            if (serviceBound)
            {
                cameraSession = null;
                unbindService(cameraServiceConnection);
                serviceBound = false;
                bluetoothSvc = null;
            }
        }
    }

    /**
     * Counts the slots, gives a newly found camera (index -1) a slot, then writes both slots and
     * the connected slot to preferences.
     */
    final void saveCameraList()
    {
        int i;
        int count = 0;

        for (i = 0; i < cameraPrefKeys.length; i++)
        {
            if (cameraAddresses[i] != null)
                count += 1;
        }

        savedCameraCount = count;
        if (connectedCameraIndex < 0)
        {
            int foundIndex = 0;
            // Keeps the stored slot when it is empty or already holds currentAddress. Otherwise,
            // with connectLast and fewer than two saved cameras, both slots are cleared and slot 0
            // is used. In the remaining case the last slot whose address differs from the stored
            // one is taken: slots A, B with A stored put the new camera in slot 1.
            if (connectedCameraNum >= 0)
            {
                String pendingAddr = cameraAddresses[connectedCameraNum];
                if (pendingAddr == null)
                {
                    foundIndex = connectedCameraNum;
                }
                else if (pendingAddr.equals(currentAddress))
                {
                    foundIndex = connectedCameraNum;
                }
                else
                {
                    if (connectMode == connectLast && savedCameraCount < 2)
                    {
                        cameraAddresses[1] = null;
                        cameraAddresses[0] = null;
                        foundIndex = 0;
                    }
                    else
                    {
                        foundIndex = 0;
                        for (int j = 0; j < cameraPrefKeys.length; j++)
                        {
                            if (!pendingAddr.equals(cameraAddresses[j]))
                                foundIndex = j;
                        }
                    }
                }
            }
            connectedCameraIndex = foundIndex;
            cameraAddresses[foundIndex] = currentAddress;
        }

        SharedPreferences sharedPrefs = getSharedPreferences("BluetoothAddress", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // Recounts, because the steps above may have filled or cleared slots.
        savedCameraCount = 0;
        for (i = 0; i < cameraPrefKeys.length; i++)
        {
            editor.putString(cameraPrefKeys[i], cameraAddresses[i]);
            if (cameraAddresses[i] != null)
                savedCameraCount += 1;
        }
        // The slot just used becomes the stored one.
        connectedCameraNum = connectedCameraIndex;
        editor.putInt("ConnectedCameraNum", connectedCameraNum);
        editor.apply();
    }

    /**
     * Restarts the status timer in newState with busy cleared.
     */
    final void showScreenAfterReset(int newState)
    {
        stopStatusTimer();
        busy = false;
        pendingState = newState;
        startStatusTimer();
    }

    /**
     * Sets screenState to 0 while switching to screen 1 and to 8 afterwards, then binds
     * BluetoothSvc through cameraServiceConnection with all flags reset.
     */
    final void connectCamera()
    {
        disconnectService();
        screenState = 0;
        changeScreen(1);
        screenState = 8;
        // disconnectService above clears serviceBound when it unbinds.
        if (!serviceBound)
        {
            previousScreenState = 0;
            screenState = 0;
            resetState();
            cameraSession = null;
            Intent bindIntent = new Intent(this, BluetoothSvc.class);
            bindService(bindIntent, cameraServiceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    /**
     * Restarts the status timer in the given state with busy and waitingForShot set, so
     * stopStatusTimer later clears busy again.
     */
    final void showWaitScreen(int state)
    {
        stopStatusTimer();
        busy = true;
        waitingForShot = true;
        pendingState = state;
        startStatusTimer();
    }

    /**
     * Shows the ambient overlay, with the recording view on screen 5 and the mode text otherwise.
     * The AM/PM label is blank in 24-hour mode.
     */
    static void showAmbientView(MainActivity activity)
    {
        activity.findViewById(R.id.ec_ambientbase).setVisibility(View.VISIBLE);
        if (activity.currentScreen == 5)
        {
            activity.findViewById(R.id.ec_ambientmode_text).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.ec_ambient_rec_movie).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.ec_ambient_interval).setVisibility(View.INVISIBLE);
        }
        else
        {
            activity.findViewById(R.id.ec_ambientmode_text).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.ec_ambient_rec_movie).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.ec_ambient_interval).setVisibility(View.INVISIBLE);
        }
        TextView ampmView = (TextView) activity.findViewById(R.id.ec_ambienttime_ampm);
        GregorianCalendar calendar = new GregorianCalendar();
        ampmView.setText(DateFormat.is24HourFormat(activity) ? "" : calendar.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM");
        ((TextView) activity.findViewById(R.id.ec_ambienttime)).setText(activity.formatClock(false));
    }

    /**
     * Without a stored slot the scan starts with a negative index; otherwise the stored slot's
     * address is connected.
     */
    final void connectLastCamera()
    {
        if (connectedCameraNum < 0)
        {
            startBluetoothScan(connectedCameraNum);
        }
        else
        {
            connectedCameraIndex = connectedCameraNum;
            currentAddress = cameraAddresses[connectedCameraIndex];
            connectCamera();
        }
    }

    /**
     * The default text is the code in eight hex digits, so 1031 gives "ERROR CODE = 00000407", and
     * 0 gives null. Listed codes replace the text with a string resource, and 513 and 514 also set
     * a retry screen.
     */
    final void setErrorCode(int errorCode)
    {
        errorRetryScreen = -1;
        errorText = String.format(Locale.US, "ERROR CODE = %08X", new Object[]{ errorCode });
        if (errorCode == 0)
        {
            errorText = null;
        }
        switch (errorCode)
        {
            case 258:
                errorText = getString(R.string.ec_strErrCardFail);
                break;
            case 261:
                errorText = getString(R.string.ec_strErrMemoryFull);
                break;
            case 262:
                errorText = getString(R.string.ec_strErrNoMakeFolder);
                break;
            case 513:
                errorText = getString(R.string.ec_strErrNoFile);
                errorRetryScreen = 27;
                break;
            case 514:
                errorText = null;
                errorRetryScreen = 25;
                break;
            case 1025:
                errorText = getString(R.string.ec_strProcessing);
                break;
            case 1281:
            case 1282:
                errorText = getString(R.string.ec_strErrUnavailable);
                break;
            case 1537:
            case 1538:
                errorText = getString(R.string.ec_strErrLowBattery);
                break;
            case 2305:
            case 2306:
                errorText = getString(R.string.ec_strErrTooHeat);
                break;
        }
    }

    /**
     * Returns 1, the shooting-guide mode.
     */
    static int resetThroughMode(MainActivity activity)
    {
        activity.throughMode = 1;
        return 1;
    }

    /**
     * Fixed-rate one-second task; no second timer is created while one is running.
     */
    final void startRefreshTimer()
    {
        if (refreshTimer == null)
        {
            refreshTimer = new Timer();
            refreshTask = new RefreshTask(this, (byte) 0);
            refreshTimer.scheduleAtFixedRate(refreshTask, 1000L, 1000L);
        }
    }

    // Reads the hh:mm:ss play position at bytes 8..10 as seconds and builds the counter text.
    private void parsePlayData(int command)
    {
        // Bytes 8, 9 and 10 are weighted 3600, 60 and 1, so bytes 0, 1, 5 give 65 seconds.
        playSeconds = 0;
        int i = 2;
        int multiplier = 1;
        for (; i >= 0; multiplier *= 60)
        {
            playSeconds += ((char) responseData[i + 8] & 0xff) * multiplier;
            i--;
        }
        // The counter shows bytes 9 and 10 as mm:ss. For response 7, bytes 6 and 7 follow after a
        // slash, for example "01:05/02:30".
        movieCounterText = String.format(Locale.US, "%02d:%02d", new Object[]{ responseData[9] & 0xff, responseData[10] & 0xff });
        if (command == 7)
        {
            movieCounterText = movieCounterText + "/" + String.format(Locale.US, "%02d:%02d", new Object[]{ responseData[6] & 0xff, responseData[7] & 0xff });
        }
    }

    /**
     * Cancels the task and timer and resets idleCounter.
     */
    final void stopRefreshTimer()
    {
        if (refreshTimer != null)
        {
            refreshTask.cancel();
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
            refreshTask = null;
            idleCounter = idleCountStart;
        }
    }

    /**
     * Visible only when an error is stored and has text; 514 has no text, so the view stays hidden
     * for it.
     */
    private void showErrorText(int viewId)
    {
        TextView textView = (TextView) findViewById(viewId);
        if (textView != null)
        {
            if (lastErrorCode != 0 && errorText != null)
            {
                textView.setVisibility(View.VISIBLE);
                textView.setText(errorText);
            }
            else
            {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideAmbientView()
    {
        findViewById(R.id.ec_ambientbase).setVisibility(View.INVISIBLE);
    }

    static void resetIdleCounter(MainActivity activity)
    {
        activity.idleCounter = activity.idleCountStart;
    }

    /**
     * Stops the controller only if it was started, but always clears returnAllowed.
     */
    final void stopCountdown()
    {
        if (countdownRunning)
        {
            CountdownController controller = countdownController;
            controller.running = false;
            controller.cancelTimer();
            controller.reset();
        }
        countdownRunning = false;
        returnAllowed = false;
    }

    /**
     * Each of these checks the radio matching the current value on its settings screen.
     */
    final void showMotionTypeSetting()
    {
        selectRadio(motionTimeValues, motionTimeButtonIds, motionTimeIndex);
    }

    final void showIntervalIntervalSetting()
    {
        selectRadio(SettingValues.highlightModes, intervalIntervalButtonIds, intervalIndex);
    }

    final void showIntervalTimeSetting()
    {
        selectRadio(SettingValues.intervalTimes, intervalTimeButtonIds, intervalTime);
    }

    final void showIntervalTypeSetting()
    {
        selectRadio(SettingValues.intervalTypes, intervalTypeRadioIds, intervalType);
    }

    /**
     * Each call creates a new timer; callers run stopStatusTimer first so at most one is active.
     */
    private void startStatusTimer()
    {
        statusTimer = new Timer();
        statusTask = new StatusTask(this, (byte) 0);
        statusTimer.scheduleAtFixedRate(statusTask, 1000L, 1000L);
    }

    /**
     * Ends the wait. busy is cleared only if showWaitScreen set it, and pendingState 100 marks
     * that no wait is running.
     */
    final void stopStatusTimer()
    {
        if (waitingForShot)
            busy = false;

        waitingForShot = false;
        intervalWaiting = false;
        errorShown = false;
        pendingState = 100;
        if (statusTimer != null)
        {
            statusTask.cancel();
            statusTimer.cancel();
            statusTimer.purge();
            statusTimer = null;
            statusTask = null;
        }
    }

    /**
     * Redraws the screen after a cameraMode-1 shot ends. Screens 7 and 32 move back to page 4 and
     * then refresh the same icons and guides as screen 4.
     */
    final void restoreScreen()
    {
        switch (currentScreen)
        {
            case 7:
            case 32:
                selectScreenButton(4, true);
                // falls through
            case 4:
                updateContinuousIcon();
                updateBatteryIcon();
                showThroughGuides();
                break;
            case 13:
                setIntervalGuideVisible(true);
                break;
            case 20:
                changeScreen(4);
                break;
            // Error 261 sends motion screen 23 back to 4; otherwise the controller is restarted if
            // it was running.
            case 23:
                if (lastErrorCode == 261)
                {
                    changeScreen(4);
                    break;
                }
                showMotionStop();
                CountdownController controller = countdownController;
                controller.cancelTimer();
                if (controller.running)
                    controller.start();
                break;
        }
    }

    /**
     * Outside screen 7 the flick guide and trash are hidden, and the trash is also hidden for
     * model 3.
     */
    private void updatePlayGuide()
    {
        if (findViewById(R.id.ec_play_frame) != null)
        {
            if (guideVisible)
            {
                findViewById(R.id.ec_play_guide).setVisibility(View.VISIBLE);
                if (currentScreen != 7)
                {
                    findViewById(R.id.ec_play_flick_guide).setVisibility(View.INVISIBLE);
                    findViewById(R.id.ec_trash_button).setVisibility(View.INVISIBLE);
                }
                else if (cameraModel == 3)
                    findViewById(R.id.ec_trash_button).setVisibility(View.INVISIBLE);
            }
            else
            {
                findViewById(R.id.ec_play_guide).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hidden during the post-shot wait and in zoom or EV mode.
     */
    private void updateBatteryIcon()
    {
        if (findViewById(R.id.ec_through_frame) != null)
        {
            if (batteryLevel <= 1 && !intervalWaiting && throughMode == 1)
                findViewById(R.id.ec_through_battery_icon).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.ec_through_battery_icon).setVisibility(View.INVISIBLE);
        }
    }

    static boolean markNeedsRedraw(MainActivity activity)
    {
        activity.needsRedraw = true;
        return true;
    }

    private void updateContinuousIcon()
    {
        if (findViewById(R.id.ec_through_frame) != null)
        {
            if (continuousShooting && !intervalWaiting && throughMode == 1)
                findViewById(R.id.ec_continuousIcon).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.ec_continuousIcon).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows only the guide for throughMode and re-enables shooting in every mode except 3, where
     * shootingEnabled stays as the last EV change left it.
     */
    final void showThroughGuides()
    {
        if (findViewById(R.id.ec_through_frame) != null)
        {
            hideThroughGuides();
            switch (throughMode)
            {
                case 1:
                    shootingEnabled = true;
                    findViewById(R.id.ec_through_shooting_guide).setVisibility(View.VISIBLE);
                    if (savedCameraCount >= 2)
                    {
                        findViewById(R.id.ec_select_camera_icon).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.ec_select_camera_icon)).setImageResource(cameraSelectImages[connectedCameraNum]);
                    }
                    break;
                case 2:
                    shootingEnabled = true;
                    findViewById(R.id.ec_through_zoom_guide).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    findViewById(R.id.ec_through_ev_guide).setVisibility(View.VISIBLE);
                    break;
                default:
                    shootingEnabled = true;
                    break;
            }
        }
    }

    final void hideThroughGuides()
    {
        if (findViewById(R.id.ec_through_frame) != null)
        {
            findViewById(R.id.ec_through_shooting_guide).setVisibility(View.INVISIBLE);
            findViewById(R.id.ec_through_zoom_guide).setVisibility(View.INVISIBLE);
            findViewById(R.id.ec_through_ev_guide).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Has no null check; callers test for the motion end frame first.
     */
    private void hideMotionViews()
    {
        findViewById(R.id.ec_motion_preview_background_img).setVisibility(View.INVISIBLE);
        findViewById(R.id.ec_motion_progress).setVisibility(View.INVISIBLE);
        findViewById(R.id.ec_motion_count_down).setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the wear service and shows the open-on-phone confirmation.
     */
    public void ec_onClickUsedCamera(View view)
    {
        idleCounter = idleCountStart;
        Intent serviceIntent = new Intent(ISmartPlusWearService.class.getName());
        // Implicit service intents need an explicit package on current Android.
        serviceIntent.setPackage("com.dradania.cwd.swpartner");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        Intent confirmIntent = new Intent(getApplicationContext(), ConfirmationActivity.class);
        confirmIntent.putExtra("animation_type", ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
        startActivity(confirmIntent);
        return;
    }

    /**
     * A tap on the clock leaves the ambient overlay.
     */
    public void ec_onClickTimeDisplay(View view)
    {
        idleCounter = idleCountStart;
        hideAmbientView();
    }

    /**
     * Taps only act on screen 4. A tap on the frame cycles throughMode: model 3 goes 1, 0; model 5
     * goes 1, 3, 0; other models go 1, 2, 3, 0.
     */
    public void ec_onClickThrough(View view)
    {
        idleCounter = idleCountStart;
        int viewId = view.getId();
        if (currentScreen != 4)
            return;
        switch (viewId)
        {
            case R.id.ec_through_frame:
                throughMode++;
                if (cameraModel == 3 &&
                    (throughMode == 2 ||
                     throughMode == 3))
                    throughMode = 0;
                if (cameraModel == 5 &&
                    throughMode == 2)
                    throughMode = 3;
                if (throughMode > 3)
                    throughMode = 0;
                showThroughGuides();
                return;
            case R.id.ec_continuousIcon:
                changeScreen(18);
                return;
            case R.id.ec_through_shutter_guide:
                startShutter();
                return;
            case R.id.ec_through_movie_guide:
                startMovieRecord();
                return;
            case R.id.ec_through_flick_guide:
                selectScreenButton(7, true);
                return;
            case R.id.ec_select_camera_icon:
                changeScreen(38);
                return;
            case R.id.ec_through_zoom_in_guide:
                zoomIn();
                return;
            case R.id.ec_through_zoom_out_guide:
                zoomOut();
                return;
            case R.id.ec_through_inc_ev_guide:
                increaseEv();
                return;
            case R.id.ec_through_dec_ev_guide:
                decreaseEv();
                return;
        }
        return;
    }

    /**
     * Stores the chosen motion time position and returns to page 16.
     */
    public void ec_onClickMotionTimeSet(View view)
    {
        idleCounter = idleCountStart;
        int timeIndex = handleRadioStateSync(view.getId(), motionTimeValues, motionTimeButtonIds);
        if (timeIndex >= 0)
            motionTimeIndex = timeIndex;

        selectScreenButton(16, true);
    }

    public void ec_onClickInterval(View view)
    {
        idleCounter = idleCountStart;
        int viewId;
        viewId = view.getId();
        switch (viewId)
        {
            // Starts interval shooting: the session receives mode, type and interval code once per
            // start, then the wait screen runs in state 1.
            case R.id.ec_interval_start_button:
                if (lastErrorCode == 0 && !intervalWaiting && !busy && pendingCameraState != 1 && cameraSession != null)
                {
                    continuousShooting = false;
                    CameraSession session = cameraSession;

                    int newInterval = intervalIndex;
                    int newType = intervalType;
                    int newTime = intervalTime;
                    if (!session.intervalStarting)
                    {
                        session.highlightMode = newInterval;
                        session.intervalType = newType;
                        session.intervalCode = CameraSession.toIntervalCode(newTime);
                        session.intervalStarting = true;
                        session.sendIntervalSettings();
                    }
                    showWaitScreen(1);
                }
                return;
            // End and restart send commands 18 and 16 and then wait in state 1.
            case R.id.ec_interval_end_btn:
                if (!busy)
                {
                    if (cameraSession != null)
                    {
                        CameraSession session = cameraSession;
                        if (!session.stopped)
                            session.sendCommand((byte) 18);

                        showWaitScreen(1);
                    }
                }
                return;
            case R.id.ec_interval_restart_btn:
                if (!busy)
                {
                    if (cameraSession != null)
                    {
                        CameraSession session = cameraSession;
                        if (!session.stopped)
                            session.sendCommand((byte) 16);

                        showWaitScreen(1);
                    }
                }
                return;
            case R.id.ec_interval_setting2_guide:
                if (currentScreen == 11)
                {
                    selectScreenButton(12, true);
                }
                return;
            case R.id.ec_return_interval_main_guide:
                if (currentScreen == 11)
                {
                    selectScreenButton(10, true);
                }
                return;
            case R.id.ec_interval_setting1_guide:
                if (currentScreen == 12)
                {
                    selectScreenButton(11, true);
                }
                return;
            // Opens the settings page that holds the current highlight mode: screen 11 directly,
            // or screen 12 by way of 11.
            case R.id.ec_interval_setting_guide:
            {
                int timeIndex1 =  findSoundIndex();
                if (intervalSettingValues[timeIndex1] == 11)
                {
                    selectScreenButton(11, true);
                    return;
                }
                selectScreenButton(11, false);
                selectScreenButton(12, true);
                break;
            }
        }
    }

    /**
     * Loads the layout, wires the pager listeners and resets all flags and interval defaults; the
     * camera list itself is read in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        paused = false;
        setContentView(R.layout.ec_main_activity); 
		
        cameraModel = 5; 

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
        fragmentId = -1;
        pager = (GridViewPager) findViewById(R.id.ec_pager);
        pager.setOnAdapterChangeListener(pagerAdapterListener);
        pager.setOnPageChangeListener(pagerPageListener);
 
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inScaled = false;
        settingsHelper = new ScreenSettings();
        resetState();
        screenState = 0;
        previousScreenState = 0;
        currentScreen = 0;
        connectMode = connectLast;
        motionTimeIndex = 0;
        intervalIndex = 1;
        intervalTime = 60;
        intervalType = 3;
        serviceBound = false;
        bluetoothSvc = null;
        cameraSession = null;
        SharedPreferences sharedPrefs = getSharedPreferences("BluetoothAddress", Context.MODE_PRIVATE);
        String savedAddressKey = sharedPrefs.getString("CameraAddress", null);
        // A value stored under CameraAddress is moved into slot 0, slot 1 is cleared, and
        // ConnectedCameraNum is set to 0.
        if (savedAddressKey != null)
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("CameraAddress", null);
            editor.putString(cameraPrefKeys[0], savedAddressKey);
            editor.putString(cameraPrefKeys[1], null);
            editor.putInt("ConnectedCameraNum", 0);
            editor.apply();
        }

        bluetoothScanner = new BluetoothScanner(this, shutterListener);
        countdownController = new CountdownController(this, cameraCallbacks);
        // Without a Bluetooth adapter, or with it switched off, the activity ends.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
        {
            finish();
        }
        else if (!adapter.isEnabled())
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        stopCountdown();
        disconnectService();
        bluetoothScanner.stop();
        currentScreen = 0;
    }

    /**
     * On screen 4 the stem keys act by throughMode. In zoom and EV modes, held-key repeats keep
     * stepping; the shutter and movie actions respond only to the first press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        int repeatCount = event.getRepeatCount();
        // Once idleCounter has fallen to ambientThreshold or below, the first press only wakes the
        // screen and is consumed; repeats do nothing.
        if (idleCounter <= ambientThreshold)
        {
            if (repeatCount == 0)
            {
                idleCounter = idleCountStart;
                hideAmbientView();
            }
        }
        else if (keyCode == keyCodeUp)
        {
            if (currentScreen == 4)
            {
                idleCounter = idleCountStart;
                switch (throughMode)
                {
                    case 2:
                        zoomIn();
                        break;
                    case 3:
                        increaseEv();
                        break;
                    default:
                        if (repeatCount == 0)
                            startShutter();
                        break;
                }
            }
            else if (repeatCount == 0)
            {
                // On other screens only the first press counts: shutter on 13, back to screen 4 on
                // 20, and playback on 21.
                idleCounter = idleCountStart;
                switch (currentScreen)
                {
                    case 13:
                        startShutter();
                        break;
                    case 20:
                        changeScreen(4);
                        break;
                    case 21:
                        if (tryPlayMovie())
                            changeScreen(7);
                        break;
                }
            }
        }
        else if (keyCode == keyCodeDown)
        {
            if (currentScreen == 4)
            {
                idleCounter = idleCountStart;
                switch (throughMode)
                {
                    case 2:
                        zoomOut();
                        break;
                    case 3:
                        decreaseEv();
                        break;
                    default:
                        if (repeatCount == 0)
                            startMovieRecord();
                        break;
                }
            }
            else if (repeatCount == 0)
            {
                idleCounter = idleCountStart;
                switch (currentScreen)
                {
                    case 5:
                        stopMovieRecord();
                        break;
                    case 13:
                        startMovieRecord();
                        break;
                    case 20:
                        changeScreen(4);
                        break;
                    case 21:
                        if (tryPlayMovie())
                            changeScreen(7);
                        break;
                }
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Stops every timer and the scan and lets the display sleep. The camera link is dropped unless
     * the state is 8 with no session; any state other than 8 then makes onResume reconnect.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
        stopCountdown();
        stopStatusTimer();
        stopRefreshTimer();
        bluetoothScanner.stop();
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (screenState != 8 || cameraSession != null)
        {
            disconnectService();
            if (screenState != 15) {
                screenState = 7;
            }
        }
        resetState();
        new StateReporter(this, screenState, currentScreen);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try
        {
            // Cancels notifications 1 and 2 under this tag; any failure is ignored.
            NotificationManagerCompat notifyMgr = NotificationManagerCompat.from(this);
            notifyMgr.cancel("com.dradania.cwd.ExilimLink.NotificationTag", 1);
            notifyMgr.cancel("com.dradania.cwd.ExilimLink.NotificationTag", 2);
        }
        catch (Exception ignored)
        {
        }
        // Unless the state is 8 with no session, or the service is still bound, the slots and
        // stored slot are reloaded. A stored slot that points to an empty entry is discarded, and
        // connectLastCamera then scans or connects.
        if ((screenState != 8 || cameraSession != null) && !serviceBound)
        {
            screenState = 0;
            previousScreenState = 0;
            currentScreen = 0;
            resetState();
            savedCameraCount = 0;
            connectMode = connectLast;
            SharedPreferences sharedPrefs = getSharedPreferences("BluetoothAddress", Context.MODE_PRIVATE);
            for (int i = 0; i < cameraPrefKeys.length; i++)
            {
                cameraAddresses[i] = sharedPrefs.getString(cameraPrefKeys[i], null);
                if (cameraAddresses[i] != null)
                    savedCameraCount += 1;
            }

            connectedCameraNum = sharedPrefs.getInt("ConnectedCameraNum", -1);
            currentAddress = null;
            if (connectedCameraNum >= 0)
            {
                currentAddress = cameraAddresses[connectedCameraNum];
                if (currentAddress == null)
                    connectedCameraNum = -1;
            }
            connectedCameraIndex = connectedCameraNum;
            connectLastCamera();
        }
        idleCounter = idleCountStart;
        startRefreshTimer();
        hideAmbientView();
        // Screens 2 and 40 restart their status timer in state 15.
        if (currentScreen == 2 || currentScreen == 40)
        {
            showScreenAfterReset(15);
        }
    }

    public void ec_onClickConnect(View view)
    {
        boolean handled = true;
        int viewId = view.getId();
        idleCounter = idleCountStart;
        switch (viewId)
        {
            // Retry repeats whichever connect path connectMode records.
            case R.id.ec_retry_btn:
                if (connectMode == connectChange)
                {
                    connectCamera();
                }
                else if (connectMode == connectPairing)
                {
                    startBluetoothScan(-1);
                }
                else
                {
                    connectLastCamera();
                }
                break;
            case R.id.ec_connect_last_btn:
                connectedCameraIndex = connectedCameraNum;
                currentAddress = cameraAddresses[connectedCameraIndex];
                if (currentAddress != null)
                {
                    cameraModel = 5; 
                    connectMode = connectLast;
                    connectCamera();
                }
                break;
            case R.id.ec_connect_pairing_btn:
                cameraModel = 5; 
                connectMode = connectLast;
                startBluetoothScan(-1);
                break;
            case R.id.ec_unpairing_start:
                changeScreen(41);
                break;
            case R.id.ec_pairing_start:
                cameraModel = 5; 
                connectMode = connectPairing;
                startBluetoothScan(-1);
                break;
            // Cycles to the next saved slot; an empty slot cancels the switch and restores the
            // index.
            case R.id.ec_change_camera_start:
                connectedCameraIndex++;
                if (connectedCameraIndex >= savedCameraCount)
                {
                    connectedCameraIndex = 0;
                }
                currentAddress = cameraAddresses[connectedCameraIndex];
                if (currentAddress != null)
                {
                    cameraModel = 5; 
                    connectMode = connectChange;
                    connectCamera();
                }
                else
                {
                    connectedCameraIndex = connectedCameraNum;
                }
                break;
            case R.id.ec_select_camera1:
                selectedCameraIndex = 0;
                changeScreen(42);
                break;
            case R.id.ec_select_camera2:
                selectedCameraIndex = 1;
                changeScreen(42);
                break;
            // Deleting the connected camera advances the stored slot and reconnects; deleting
            // another camera returns to screen 4. For example, with slots A, B and A connected,
            // deleting slot 0 stores slot 1, clears slot 0 and connects to B.
            case R.id.ec_delete_camera_ok:
                if (cameraAddresses[connectedCameraNum].equals(cameraAddresses[selectedCameraIndex]))
                {
                    connectedCameraNum++;
                    if (connectedCameraNum >= savedCameraCount)
                    {
                        connectedCameraNum = 0;
                    }
                }
                else
                {
                    handled = false;
                }
                connectMode = connectLast;
                savedCameraCount--;
                cameraAddresses[selectedCameraIndex] = null;
                connectedCameraIndex = connectedCameraNum;
                currentAddress = cameraAddresses[connectedCameraIndex];
                saveCameraList();
                if (handled)
                {
                    cameraModel = 5; 
                    connectCamera();
                }
                else
                {
                    changeScreen(4);
                }
                break;
            case R.id.ec_delete_camera_cancel:
                changeScreen(41);
                break;
        }
    }

    /**
     * A tap on the version overlay closes the activity, except when cameraModel is 3.
     */
    public void ec_onClickVersionError(View view)
    {
        if (view.getId() == R.id.ec_version_error && cameraModel != 3)
            finish();
        return;
    }

    public void ec_onClickMotion(View view)
    {
        idleCounter = idleCountStart;
        int viewId = view.getId();
        switch (viewId)
        {
            case R.id.ec_motion_type_setting:
                selectScreenButton(17, true);
                return;
            // Motion start needs no stored error, no wait, and a byte 2 status value other than 1.
            case R.id.ec_motion_start:
                if (lastErrorCode == 0 &&
                    !intervalWaiting &&
                    !busy)
                {
                    if (pendingCameraState != 1)
                        releaseSession();
                }
                return;
            case R.id.ec_motion_end_button:
                stopCountdown();
                changeScreen(4);
                return;
            case R.id.ec_return_motion_start:
                selectScreenButton(16, true);
                return;
            default:
                return;
        }
    }

    /**
     * Sets the type paired with the tapped button and returns to screen 10, which sends the
     * settings.
     */
    public void ec_onClickIntervalTypeSetting(View view)
    {
        idleCounter = idleCountStart;
        int viewId = view.getId();
        int idx = 0;
        for (idx = 0; idx < intervalTypeButtonIds.length; idx++)
        {
            if (viewId == intervalTypeButtonIds[idx])
            {
                intervalType = SettingValues.intervalTypes[idx];
                changeScreen(10);
            }
        }
    }

    public void ec_onClick(View view)
    {
        idleCounter = idleCountStart;
        int viewId = view.getId();
        switch (viewId)
        {
            // Continuous cancel is allowed with error 261 as well as with no error.
            case R.id.ec_continuous_cancel:
                if ((lastErrorCode != 261 && lastErrorCode != 0) || pendingCameraState == 1)
                    break;
                releaseSession();
                break;
            case R.id.ec_selftimer_start:
                if (lastErrorCode != 0 ||
                    busy ||
                    pendingCameraState == 1)
                    break;
                releaseSession();
                break;
            case R.id.ec_f30_button:
                if ((lastErrorCode == 0) &&
                    pendingCameraState != 1 &&
                    cameraSession != null)
                    cameraSession.toggleF30();
                break;
            case R.id.ec_play_movie_frame:
                if (currentScreen != 21)
                    break;
                if (tryPlayMovie())
                    changeScreen(7);
                break;
            case R.id.ec_rec_movie_frame:
                guideVisible = !guideVisible;
                if (findViewById(R.id.ec_rec_movie_frame) != null)
                {
                    if (guideVisible)
                        findViewById(R.id.ec_rec_end_guide).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.ec_rec_end_guide).setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.ec_rec_end_guide:
                if (currentScreen != 5)
                    break;
                stopMovieRecord();
                break;
            case R.id.ec_delete_file_ok:
                if (cameraSession != null && inputEnabled)
                {
                    inputEnabled = false;
                    CameraSession session = cameraSession;
                    int hx = hilightX;
                    int hy = hilightY;
                    // The delete command carries the session id, the model twice and the
                    // big-endian hilight position, so x = 0x0123 puts 0x01 and 0x23 at bytes 11
                    // and 12. deletePending keeps a second delete from being sent.
                    if (!session.stopped && !session.deletePending)
                    {
                        session.deletePending = true;
                        session.deleteCommand[5] = (byte) session.sessionId;
                        session.deleteCommand[7] = session.model;
                        session.deleteCommand[10] = session.model;
                        session.deleteCommand[11] = (byte) (hx >> 8 & 255);
                        session.deleteCommand[12] = (byte) (hx & 255);
                        session.deleteCommand[13] = (byte) (hy >> 8 & 255);
                        session.deleteCommand[14] = (byte) (hy & 255);
                        session.send(session.deleteCommand);
                    }
                }
                break;
            case R.id.ec_delete_file_cancel:
                needsRedraw = true;
                changeScreen(7);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the old mode for rollback, then sends the settings only if the mode changed. If it did
     * not, the session posts result 12 with its current data itself.
     */
    public void ec_onClickHilightSetting(View view)
    {
        idleCounter = idleCountStart;
        savedIntervalIndex = intervalIndex;
        int newIndex = handleRadioStateSync(view.getId(), SettingValues.highlightModes, intervalIntervalButtonIds);
        if (newIndex >= 0)
        {
            intervalIndex = newIndex;
        }
        CameraSession session = cameraSession;
        int newVal = intervalIndex;
        session.intervalStarting = false;
        int oldVal = session.highlightMode;
        session.highlightMode = newVal;
        if (session.highlightMode != oldVal)
        {
            session.sendIntervalSettings();
        }
        else
        {
            session.postResult(12, 0, session.extraData);
        }
    }

    /**
     * The two guide buttons move between pages 29 and 30; any other button stores the chosen time
     * and goes to screen 31.
     */
    public void ec_onClickIntervalTimeSetting(View view)
    {
        idleCounter = idleCountStart;
        int viewId = view.getId();
        if (viewId == R.id.ec_intrval_time_setting2_guide)
            selectScreenButton(30, true);
        else if (viewId == R.id.ec_interval_time_setting1_guide)
            selectScreenButton(29, true);
        else
        {
            int timeValue = handleRadioStateSync(viewId, SettingValues.intervalTimes, intervalTimeButtonIds);
            if (timeValue >= 0)
                intervalTime = timeValue;

            changeScreen(31);
        }
    }

    public void ec_onClickPlay(View view)
    {
        boolean hSet = true;
        idleCounter = idleCountStart;
        int viewId = view.getId();
        switch (viewId)
        {
            // Play only starts on screen 7 with nothing in flight; screen 21 opens when the
            // request was made.
            case R.id.ec_play_button:
                if (currentScreen == 7)
                {
                    if (!busy &&
                        inputEnabled &&
                        !playPendingFlag &&
                        !locked &&
                        cameraSession != null)
                    {
                        inputEnabled = false;
                        playPendingFlag = false;
                        locked = false;
                        CameraSession session = cameraSession;
                        int hx = hilightX;
                        int hy = hilightY;
                        if (!session.stopped)
                        {
                            session.sendPlayCommand((byte) 2, hx, hy);
                        }
                        showWaitScreen(1);
                    }
                    else
                    {
                        hSet = false;
                    }
                    if (hSet)
                        changeScreen(21);
                }
                return;
            // A tap on the play frame toggles the guides unless the progress spinner is showing.
            case R.id.ec_play_frame:
                if (findViewById(R.id.ec_play_frame) != null)
                {
                    if (findViewById(R.id.ec_play_progress).getVisibility() != View.VISIBLE)
                    {
                        hSet = false;
                    }
                }
                else
                {
                    hSet = false;
                }
                if (!hSet)
                {
                    guideVisible = !guideVisible;
                    updatePlayGuide();
                }
                return;
            case R.id.ec_play_flick_guide:
                if (currentScreen != 7)
                    return;
                selectScreenButton(4, true);
                return;
            // The delete confirmation only opens while input is enabled.
            case R.id.ec_trash_button:
                if (inputEnabled)
                    changeScreen(35);
                return;
            default:
                return;
        }
    }
}
