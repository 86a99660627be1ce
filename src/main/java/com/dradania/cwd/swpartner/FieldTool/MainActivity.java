/*
 * Hosts the tool pages of a watch app and turns stem keys and touch swipes into page changes and
 * ToolAction events. Pages are ToolFragment instances built from the tool tags in the shared
 * AppSettings, attached to one frame, and kept in order by a ToolPager, which tracks the current
 * page. Input goes into the ErrorEvent hub's actions channel, and the hub's states and errors
 * channels come back through onStateEvent and onErrorEvent. onResume binds two services, registers
 * receivers and listeners and starts the timer, and onPause undoes these steps. The bound services
 * supply the wear service used to resolve tool tags and the helper that drives the segment
 * display.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.MotionEventCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;
import com.dradania.cwd.swpartner.AppLifecycle;
import com.dradania.cwd.swpartner.AppState;
import com.dradania.cwd.swpartner.FieldTool.action.Command;
import com.dradania.cwd.swpartner.FieldTool.action.ToolAction;
import com.dradania.cwd.swpartner.FieldTool.event.CommandEvent;
import com.dradania.cwd.swpartner.FieldTool.event.ErrorEvent;
import com.dradania.cwd.swpartner.FieldTool.event.ErrorViewEvent;
import com.dradania.cwd.swpartner.FieldTool.event.EventChannel;
import com.dradania.cwd.swpartner.FieldTool.event.ExitEvent;
import com.dradania.cwd.swpartner.FieldTool.event.HideErrorEvent;
import com.dradania.cwd.swpartner.FieldTool.event.ShowErrorEvent;
import com.dradania.cwd.swpartner.FieldTool.event.StateEvent;
import com.dradania.cwd.swpartner.FieldTool.fragment.AltimeterFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.BarometerFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.CompassFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.DaylightFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.MyselfFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.TidegraphFragment;
import com.dradania.cwd.swpartner.FieldTool.fragment.ToolFragment;
import com.dradania.cwd.swpartner.FieldTool.service.AppLauncher;
import com.dradania.cwd.swpartner.FieldTool.service.LongPressTimer;
import com.dradania.cwd.swpartner.FieldTool.service.SegmentLcdHelper;
import com.dradania.cwd.swpartner.FieldTool.service.ServiceSync;
import com.dradania.cwd.swpartner.FieldTool.settings.AppSettings;
import com.dradania.cwd.swpartner.FieldTool.ui.ToolPager;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.cwdSensor.Height;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the ServiceConnection for both service bindings made in onResume, and tells them apart
 * in the callbacks by the package name of the connected component.
 */
public class MainActivity extends Activity
        implements ServiceConnection, InterceptListener {
    final String tag = getClass().getName();
    /**
     * Ordered list of the tool fragments plus the current index; loadFragments and loadFromIntent
     * clear and refill it, and every paging step reads or moves it.
     */
    final ToolPager toolPager = new ToolPager();
    /**
     * Shared hub with actions, states and errors channels; the three listeners are registered on
     * it in onResume and unregistered in onPause.
     */
    final ErrorEvent eventHub = ErrorEvent.getInstance();
    /**
     * Set to true by an ExitEvent; while true, swipes, segment toggling, the favourite-app key and
     * short stem presses are ignored.
     */
    boolean exiting = false;
    /**
     * Starts true and is set true again by onNewIntent. While it is true, touch-down tracking,
     * segment toggling and short stem presses are ignored, and onServiceConnected reloads the
     * pages from the intent.
     */
    boolean launching = true;

    /**
     * Flipped by toggleSegmentLcd and cleared by dismissSegmentLcd; while true, any touch only
     * dismisses the segment, and stem paging moves the segment to the new page.
     */
    private boolean segmentShowing;

    /**
     * Null until the wear service connects and again after it disconnects; it is passed to the
     * settings when tags are resolved, so pages built before binding see null.
     */
    ISmartPlusWearService wearService;
    private ServiceSync settingsSync = new ServiceSync();
    AppLauncher appLauncher;
    /**
     * Created when the activity is instantiated on the main thread, so the error-hiding runnable
     * posted through it runs on the UI thread.
     */
    Handler handler = new Handler();

    private FrameLayout fragmentFrame;
    private View notCasioErrorView;
    View errorView;
    TextView errorText;

    /**
     * Both are set when the segment-LCD service connects and cleared when it disconnects;
     * toggleSegmentLcd does nothing while the helper is null.
     */
    private SegmentLcdHelper segmentLcdHelper;
    private ICwdSegmentLcdService segmentLcdService;

    /**
     * Together with keyDownTime, records whether a stem-1 press is still waiting to be treated as
     * a long press, so the toggle fires only once per hold.
     */
    private boolean keyLongPressPending = false;
    private long keyDownTime;

    /**
     * Holds the state of the current touch gesture: start point, direction, whether it is
     * tracking, whether it has completed, and whether a cancel still has to be sent to child
     * views.
     */
    private SwipeTracker swipeTracker = new SwipeTracker();

    /**
     * Created in onResume only when the settings give a positive delay. It is restarted on each
     * stem-1 down and each accepted touch-down, and stopped in onPause.
     */
    private LongPressTimer longPressTimer;

    /**
     * The three listeners go to different hub channels: toolListener to actions, segmentListener
     * to states and pressureListener to errors.
     */
    private EventChannel toolListener = new ToolStatusListener(this);
    private EventChannel segmentListener = new SegmentStateListener(this);
    private EventChannel pressureListener = new PressureListener(this);

    private BroadcastReceiver timeReceiver = new TimeTickReceiver(this);
    private BroadcastReceiver wearReceiver = new WearStateReceiver(this);
    private BroadcastReceiver configReceiver = new ConfigReceiver(this);

    // エラー表示を一定時間後に消すためのRunnable
    final Runnable hideErrorRunnable = new HideErrorRunnable(this);

    /**
     * Every method here reads this same static settings object, so it must already be set before
     * onCreate runs loadFromIntent.
     */
    static AppSettings getSettings() {
        return AppState.LayoutReadyListener.settings;
    }

    /**
     * Returns the fragment already registered under the given tag if there is one, and ignores the
     * other arguments in that case. Otherwise it maps the tool ID string to a slot from 0 to 5 and
     * calls that fragment's factory. With selectLoadingFragment true the index is passed in, for
     * example ("barometer", true, 2) gives BarometerFragment.newInstance(2). An unknown ID leaves
     * the slot at -1 and returns null.
     */
    @SuppressWarnings("Duplicates")
    private static ToolFragment createFragment(FragmentManager manager,
                                               String tag, String toolID,
                                               boolean selectLoadingFragment,
                                               int toolIndex) {
        ToolFragment fragment = (ToolFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            if (selectLoadingFragment == true) {
                int toolTag = -1;
                switch (toolID) {
                    case "compass":
                        toolTag = 0;
                        break;
                    case "barometer":
                        toolTag = 1;
                        break;
                    case "altimeter":
                        toolTag = 2;
                        break;
                    case "daylight":
                        toolTag = 3;
                        break;
                    case "tidegraph":
                        toolTag = 4;
                        break;
                    case "myself":
                        toolTag = 5;
                        break;
                }
                switch (toolTag) {
                    case 0:
                        fragment = CompassFragment.newInstance(toolIndex);
                        break;
                    case 1:
                        fragment = BarometerFragment.newInstance(toolIndex);
                        break;
                    case 2:
                        fragment = AltimeterFragment.newInstance(toolIndex);
                        break;
                    case 3:
                        fragment = DaylightFragment.newInstance(toolIndex);
                        break;
                    case 4:
                        fragment = TidegraphFragment.newInstance(toolIndex);
                        break;
                    case 5:
                        fragment = MyselfFragment.newInstance(toolIndex);
                        break;
                }
            } else {
                int toolTag = -1;
                switch (toolID) {
                    case "compass":
                        toolTag = 0;
                        break;
                    case "barometer":
                        toolTag = 1;
                        break;
                    case "altimeter":
                        toolTag = 2;
                        break;
                    case "daylight":
                        toolTag = 3;
                        break;
                    case "tidegraph":
                        toolTag = 4;
                        break;
                    case "myself":
                        toolTag = 5;
                        break;
                }
                switch (toolTag) {
                    case 0:
                        fragment = CompassFragment.newInstance();
                        break;
                    case 1:
                        fragment = BarometerFragment.newInstance();
                        break;
                    case 2:
                        fragment = AltimeterFragment.newInstance();
                        break;
                    case 3:
                        fragment = DaylightFragment.newInstance();
                        break;
                    case 4:
                        fragment = TidegraphFragment.newInstance();
                        break;
                    case 5:
                        fragment = MyselfFragment.newInstance();
                        break;
                }
            }
        }
        return fragment;
    }

    /**
     * Uses the no-index factories. Callers pass the base tool name as toolID and may use a
     * suffixed tag such as "compass_0" as the fragment tag.
     */
    private static ToolFragment createFragment(
            FragmentManager manager, String tag, String toolID) {
        return createFragment(manager, tag, toolID, false, 0);
    }

    /**
     * Builds the list of fragment tags to remove. For a saved tool name that is not in the active
     * list, its base tag and both copies (_0, _1) are listed. For an active tool, only the copies
     * that addIndexedFragments will not create are listed. For example, with 1 active tag start=2
     * and the loop adds nothing; with 2, start=1 adds tag_1; with 3 or more, start=0 adds tag_1
     * and tag_0. The base tag of an active tool is never listed.
     */
    private static List expandTags(List tags, List more) {
        List allTags = new ArrayList();
        for (Iterator i = tags.iterator(); i.hasNext(); ) {
            String tag = (String) i.next();
            if (more.contains(tag)) {
                int start = Math.max(0, 3 - more.size());
                for (int index = 1; start <= index; index--) {
                    allTags.add(tag + "_" + index);
                }
            } else {
                allTags.add(tag);
                allTags.add(tag + "_0");
                allTags.add(tag + "_1");
            }
        }
        return allTags;
    }

    /**
     * Adds copy pages of the same tools. With one tool it creates tag_0 and tag_1, so the pager
     * holds three pages of that tool. With two tools it creates a_0 and b_0, giving a, b, a_0,
     * b_0. With any other count the map stays empty. The LinkedHashMap keeps the copies after the
     * originals in pager order.
     */
    private static Map addIndexedFragments(Map fragments, FragmentManager manager) {
        Map indexedFragments = new LinkedHashMap();

        if (fragments.size() == 1) {
            for (Iterator i = fragments.keySet().iterator(); i.hasNext(); ) {
                String tag = (String) i.next();
                for (int index = 0; index < 2; index++) {
                    indexedFragments.put(tag + "_" + index,
                            createFragment(manager,
                                    tag + "_" + index, tag));
                }
            }
        } else if (fragments.size() == 2) {
            for (Iterator i = fragments.keySet().iterator(); i.hasNext(); ) {
                String tagID = (String) i.next();
                indexedFragments.put(tagID + "_0",
                        createFragment(manager, tagID + "_0", tagID));
            }
        }

        return indexedFragments;
    }

    /**
     * The argument is passed on as the tool ID, together with the default tool index.
     * loadFragments replaces an ID outside 0–5 with the saved defaults.
     */
    void reloadFragments(int direction) {
        AppSettings settings = AppState.LayoutReadyListener.settings;
        reloadFragmentsAt(direction, settings.getDefaultToolIndex());
    }

    // toolIDが範囲外の場合は保存済みの設定値を使う
    private void loadFragments(int toolID, int toolIndex) {
        // Creates or reuses a fragment for each active tag, adds the copy pages, and removes stale
        // fragments and adds new ones in a single transaction. It then rebuilds the pager in map
        // order and selects the target tool's tag and index.
        AppSettings settings = AppState.LayoutReadyListener.settings;
        int targetToolID;
        int targetToolIndex;
        if (toolID < 0 || 5 < toolID) {
            targetToolID = settings.getDefaultToolId();
            targetToolIndex = settings.getDefaultToolIndex();
        } else {
            targetToolID = toolID;
            targetToolIndex = toolIndex;
        }

        // ToolPager内Fragment一覧を取得
        final FragmentManager manager = getFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        Map fragments = new LinkedHashMap();
        List tags = settings.getToolTags(wearService);
        int toolTag;
        for (Iterator i = tags.iterator(); i.hasNext(); ) {
            String tag = (String) i.next();
            toolTag = settings.getToolId(tag);
            // Only the fragment whose tool ID matches the target gets the index-taking factory,
            // and that factory is called only if no fragment with that tag exists yet.
            fragments.put(tag, createFragment(manager, tag, tag, targetToolID == toolTag, targetToolIndex));
        }
        // ToolPagerに登録するFragmentを確認
        fragments.putAll(addIndexedFragments(fragments, manager));
        toolPager.clear();
        List removeTags = new ArrayList();
        // The keys are unboxed with an (int) cast, so they must be Integer. Every saved tool name
        // becomes a removal candidate, and expandTags then keeps active base tags out of the list.
        Map savedSettings = settings.getToolNames();
        for (Iterator i = savedSettings.keySet().iterator(); i.hasNext(); ) {
            int index = (int) i.next();
            removeTags.add(savedSettings.get(index));
        }
        // 無用のFragmentを削除
        removeFragments(manager, transaction, expandTags(removeTags, tags));
        // 新規追加するFragmentを自動選択
        for (Iterator i = fragments.keySet().iterator(); i.hasNext(); ) {
            String tagID = (String) i.next();
            Fragment fragment = (Fragment) fragments.get(tagID);
            // Skips tags for which createFragment returned null, so unknown tools never reach the
            // pager.
            if (fragment != null && fragment instanceof ToolFragment) {
                // A fragment that the manager already holds is only registered in the pager again,
                // not added a second time.
                if (manager.findFragmentByTag(tagID) == null) {
                    transaction.add(R.id.fragment_frame, fragment, tagID);
                }
                toolPager.add((ToolFragment) fragment);
            }
        }
        // The commit is scheduled rather than run at once, and it does not throw if the activity
        // state has already been saved; the pager is updated right away, without waiting for it.
        transaction.commitAllowingStateLoss();

        // Fragment の設定
        String tagID = settings.getToolTag(targetToolID, wearService);
        // Selection uses the tag for the target ID as given by the settings, so a copy page of the
        // same tool is not chosen here.
        toolPager.selectTag(tagID);
        toolPager.setToolIndex(targetToolIndex);
        toolPager.show();
    }

    // 無用fragmentはframeワークから削除
    private static void removeFragments(FragmentManager manager, FragmentTransaction transaction, List fragments) {
        for (Iterator i = fragments.iterator(); i.hasNext(); ) {
            String tagID = (String) i.next();
            Fragment fragment = manager.findFragmentByTag(tagID);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
    }

    // エラー表示イベントの処理
    void onErrorEvent(ErrorViewEvent event) {
        // Each show first cancels any pending hide, so a newer message gets its full duration. For
        // example, durationSec 3 schedules the hide after 3000 ms. A hide event only sets the view
        // gone and leaves any scheduled runnable in place.
        if (event instanceof ShowErrorEvent) {
            errorView.setVisibility(View.VISIBLE);
            errorText.setText(((ShowErrorEvent) event).message);
            handler.removeCallbacks(hideErrorRunnable);
            handler.postDelayed(hideErrorRunnable, ((ShowErrorEvent) event).durationSec * 1000);
        } else if (event instanceof HideErrorEvent) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a CommandEvent whose command equals the DEFAULT command name sends the user home; other
     * commands are ignored. An ExitEvent sets exiting, which blocks further input handling.
     */
    void onStateEvent(StateEvent event) {
        if (event instanceof CommandEvent) {
            if (((CommandEvent) event).command.equals(Command.DEFAULT.getName())) {
                appLauncher.returnHome(this);
            }
        } else if (event instanceof ExitEvent) {
            exiting = true;
        }
    }

    /**
     * Passes the new time to every fragment in the pager, including pages that are not on screen.
     */
    void onTimeChanged(Calendar calendar) {
        List<ToolFragment> fragments = toolPager.getFragments();
        for (ToolFragment fragment : fragments) {
            fragment.onTimeChanged(calendar);
        }
    }

    private void loadFromIntent() {
        // Starts from the last saved tool and the default index. If the intent carries the tool-ID
        // extra, both are taken from the intent, and the index falls back to -1 when its extra is
        // missing. An ID outside 0–5 goes to loadFragments, which uses the saved defaults and
        // builds the full page set. An ID in range builds a pager with just that one tool's
        // fragment.
        AppSettings settings = AppState.LayoutReadyListener.settings;
        int targetToolID = settings.getLastToolId(this);
        int targetToolIndex = settings.getDefaultToolIndex();

        Intent intent = getIntent();
        // 通知から起動する時はExtraが存在する
        if (intent.hasExtra(settings.getToolIdExtraKey())) {
            targetToolID = intent.getIntExtra(
                    settings.getToolIdExtraKey(), targetToolID);
            targetToolIndex = intent.getIntExtra(
                    settings.getToolIndexExtraKey(), -1);
        }
        if (targetToolID < 0 || 5 < targetToolID) {
            loadFragments(targetToolID, targetToolIndex);
        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            String tagID = settings.getToolTag(targetToolID, wearService);
            // The index factory is used only if the tag that the settings return for this ID maps
            // back to the same ID.
            ToolFragment fragment = createFragment(manager, tagID, tagID,
                    targetToolID == settings.getToolId(tagID), targetToolIndex);
            toolPager.clear();
            if (null != fragment) {
                if (manager.findFragmentByTag(tagID) == null) {
                    transaction.add(R.id.fragment_frame, fragment, tagID);
                }
                toolPager.add(fragment);
            }
            // This path uses a plain commit, while loadFragments commits with state loss allowed.
            transaction.commit();
            toolPager.selectTag(tagID);
            toolPager.setToolIndex(targetToolIndex);
            toolPager.show();
        }
    }

    /**
     * Despite the parameter names, the first argument is used as the tool ID and the second as the
     * tool index.
     */
    final void reloadFragmentsAt(int toolIndex, int index) {
        loadFragments(toolIndex, index);
    }

    // Intentで指定されたツールでFragmentを読み込み直す
    void reloadFromIntent() {
        // With the extra present, the intent's ID and index are used, and the index falls back to
        // 0. Without it, the last saved tool is reloaded with the default index.
        AppSettings settings = AppState.LayoutReadyListener.settings;
        int lastToolID = settings.getLastToolId(this);
        Intent intent = getIntent();
        int toolID = intent.getIntExtra(settings.getToolIdExtraKey(), lastToolID);
        if (intent.hasExtra(settings.getToolIdExtraKey())) {
            reloadFragmentsAt(toolID, intent.getIntExtra(settings.getToolIndexExtraKey(), 0));
        } else {
            reloadFragments(toolID);
        }
    }

    /**
     * Always returns true, so stem-2 presses are consumed even when nothing is launched. A swipe
     * in progress is cancelled first. The string read from the wear service is parsed as a
     * flattened component name, and the activity starts only if the AppLauncher allows it. A
     * RemoteException is swallowed.
     */
    private boolean launchFavoriteApp() {
        if (exiting || wearService == null) {
            return true;
        }
        if (swipeTracker.tracking) {
            eventHub.actions.post(ToolAction.CANCEL);
            swipeTracker.reset();
        }
        try {
            String packageName = wearService.getSerialNumber();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString(packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (appLauncher.canLaunch(intent)) {
                startActivity(intent);
            }
        } catch (RemoteException e) {
        }
        return true;
    }

    private boolean toggleSegmentLcd() {
        if (launching || exiting) {
            return true;
        }
        if (segmentLcdHelper == null) {
            return true;
        }
        // The flag is flipped before the display is changed, and the choice between hiding and
        // showing comes from the helper's status, not from the flag. Status 1 hides the current
        // page's segment view; any other status shows it.
        segmentShowing = !segmentShowing;
        if (segmentLcdHelper.status == 1) {
            toolPager.getCurrent().getToolView().segmentView.hide(true);
        } else {
            toolPager.getCurrent().getToolView().segmentView.show(segmentLcdHelper);
        }
        return true;
    }

    /**
     * Hides the segment on every page, not just the current one, so no page keeps it after a
     * dismiss.
     */
    private void dismissSegmentLcd() {
        if (toolPager != null) {
            List<ToolFragment> fragments = toolPager.getFragments();
            for (ToolFragment fragment : fragments) {
                fragment.hideSegment(true);
            }
        }
        segmentShowing = false;
    }

    /**
     * Returns null before the wear service connects or after it disconnects.
     */
    @Override
    public ISmartPlusWearService getWearService() {
        return wearService;
    }

    void returnHome() {
        appLauncher.returnHome(this);
    }

    @Override
    public final void onConfirmAdjustRequested(ToolFragment fragment) {
        // The tool's name, so that the copies (barometer_0, ...) offer the reset too. The request
        // codes 101 and 102 are matched in onActivityResult.
        String tag = fragment.getToolName();
        if ("barometer".equals(tag)) {
            Intent intent = new Intent(this, ConfirmAdjustResetActivity.class);
            startActivityForResult(intent, 102);
        } else if ("altimeter".equals(tag)) {
            Intent intent = new Intent(this, ConfirmAdjustResetActivity.class);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_STEM_1:
                    if (longPressTimer != null) {
                        longPressTimer.restart();
                    }
                    if (event.getRepeatCount() == 0) {
                        keyLongPressPending = true;
                        keyDownTime = System.currentTimeMillis();
                    } else {
                        long keyPressTime = System.currentTimeMillis() - keyDownTime;
                        if (keyPressTime >= 1200 && keyLongPressPending) {
                            keyLongPressPending = false;
                            return toggleSegmentLcd();
                        }
                    }
                    // Every stem-1 down is consumed, so the default handling never sees it.
                    return true;
                case KeyEvent.KEYCODE_STEM_2:
                    if (event.getRepeatCount() == 0) {
                        return launchFavoriteApp();
                    }
                    break;
            }
        }

        if (action == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_STEM_1) {
            // 1.2秒より短ければ上キー操作
            if (System.currentTimeMillis() - keyDownTime < 1200) {
                // topKeyPressed処理
                if (launching || exiting) {
                    return true;
                }
                if (swipeTracker.tracking) {
                    eventHub.actions.post(ToolAction.CANCEL);
                    swipeTracker.reset();
                }

                // BUTTON_UP is posted before the pager moves, so listeners react while the old
                // page is still current.
                eventHub.actions.post(ToolAction.BUTTON_UP);

                // The segment is hidden on the old page and shown on the new one, so it follows
                // the user from page to page.
                if (segmentShowing) {
                    toolPager.getCurrent().hideSegment(false);
                }
                toolPager.next();
                if (segmentShowing) {
                    toolPager.getCurrent().showSegment(segmentLcdHelper);
                }
                return true;
            } else {
                // Covers a hold of 1200 ms or more whose repeats did not trigger the toggle, for
                // example when the key was released before any repeat came after the threshold.
                if (keyLongPressPending) {
                    keyLongPressPending = false;
                    return toggleSegmentLcd();
                }
            }
        }
        // Other keys, and a stem-1 release after the long press has already been handled, fall
        // back to the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the segment is showing, any touch only dismisses it and is consumed. Otherwise raw
        // screen coordinates are tracked as a swipe, and the child views get a cancel once the
        // swipe is recognised. Consumed events never reach super.
        boolean intercept = false;
        if (segmentShowing) {
            dismissSegmentLcd();
            intercept = true;
        } else {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_UP:
                    // Read before reset() below, so the completion of the swipe that just ended
                    // decides whether the error banner is hidden on lift.
                    boolean completing = swipeTracker.completed;
                    if (!exiting && swipeTracker.tracking) {
                        // A swipe that lifts before completing posts CANCEL and consumes the up
                        // event.
                        if (swipeTracker.isSwiping()) {
                            eventHub.actions.post(ToolAction.CANCEL);
                            intercept = true;
                        }
                        swipeTracker.reset();
                    }
                    if (!completing) {
                        eventHub.errors.post(new HideErrorEvent());
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A new gesture is not started while launching or exiting, or while a gesture
                    // is still being tracked.
                    if (launching || exiting || swipeTracker.tracking) break;
                    if (longPressTimer != null) {
                        longPressTimer.restart();
                    }
                    final float dx = event.getRawX();
                    final float dy = event.getRawY();

                    swipeTracker.reset();
                    swipeTracker.tracking = true;
                    swipeTracker.startX = dx;
                    swipeTracker.startY = dy;
                    // Marks that the children, which have already received this down, must get one
                    // ACTION_CANCEL once the gesture turns into a swipe.
                    swipeTracker.cancelPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (exiting || !swipeTracker.tracking) break;

                    final View frame = fragmentFrame;

                    final float x = event.getRawX();
                    final float y = event.getRawY();

                    Rect frameRect = new Rect();
                    frame.getGlobalVisibleRect(frameRect);

                    final float distanceX = x - swipeTracker.startX;
                    final float distanceY = y - swipeTracker.startY;

                    // start detecting swipe action.
                    if (!swipeTracker.isSwiping()) {
                        // The axis with the larger movement wins, and the move must pass 10 px to
                        // start a swipe. For example, dx=4 and dy=-12 starts UP. A vertical swipe
                        // starts only if the current tool view enables vertical swipes.
                        if (Math.abs(distanceX) < Math.abs(distanceY)) {
                            if (!toolPager.getCurrent().getToolView().verticalSwipeEnabled) break;
                            if (10.0F < distanceY) {
                                swipeTracker.direction = SwipeDirection.DOWN;
                                eventHub.actions.post(ToolAction.SWIPE_DOWN_BEGIN);
                            } else if (-10.0F >= distanceY) {
                                swipeTracker.direction = SwipeDirection.UP;
                                eventHub.actions.post(ToolAction.SWIPE_UP_BEGIN);
                            }
                        } else {
                            if (10.0F < distanceX) {
                                swipeTracker.direction = SwipeDirection.RIGHT;
                                eventHub.actions.post(ToolAction.SWIPE_RIGHT_BEGIN);
                            } else if (-10.0F >= distanceX) {
                                swipeTracker.direction = SwipeDirection.LEFT;
                                eventHub.actions.post(ToolAction.SWIPE_LEFT_BEGIN);
                            }
                        }
                    } else {
                        // When the finger crosses back past the start point, the old direction is
                        // aborted, its progress is reported as 0, and a swipe in the opposite
                        // direction begins.
                        if (swipeTracker.direction == SwipeDirection.DOWN &&
                                distanceY < 0) {
                            eventHub.actions.post(ToolAction.SWIPE_DOWN_ABORT);
                            eventHub.actions.post(ToolAction.SWIPE_DOWN,
                                    0.0f);
                            swipeTracker.direction = SwipeDirection.UP;
                            eventHub.actions.post(ToolAction.SWIPE_UP_BEGIN);
                        } else if (swipeTracker.direction == SwipeDirection.UP &&
                                0 < distanceY) {
                            eventHub.actions.post(ToolAction.SWIPE_UP_ABORT);
                            eventHub.actions.post(ToolAction.SWIPE_UP,
                                    0.0f);
                            swipeTracker.direction = SwipeDirection.DOWN;
                            eventHub.actions.post(ToolAction.SWIPE_DOWN_BEGIN);
                        } else if (swipeTracker.direction == SwipeDirection.RIGHT &&
                                distanceX < 0) {
                            eventHub.actions.post(ToolAction.SWIPE_RIGHT_ABORT);
                            eventHub.actions.post(ToolAction.SWIPE_RIGHT,
                                    0.0f);
                            eventHub.actions.post(ToolAction.SWIPE_LEFT_BEGIN);
                            swipeTracker.direction = SwipeDirection.LEFT;
                        } else if (swipeTracker.direction == SwipeDirection.LEFT &&
                                0 < distanceX) {
                            eventHub.actions.post(ToolAction.SWIPE_LEFT_ABORT);
                            eventHub.actions.post(ToolAction.SWIPE_LEFT,
                                    0.0f);
                            eventHub.actions.post(ToolAction.SWIPE_RIGHT_BEGIN);
                            swipeTracker.direction = SwipeDirection.RIGHT;
                        }
                    }

                    if (swipeTracker.isSwiping()) {
                        AppState.LayoutReadyListener.settings.onSwipe();

                        float TRIGGER_RATIO = 0.4F;

                        // Progress is the distance divided by 40% of the frame size. For a frame
                        // 320 px wide the threshold is 128 px, so dx=-64 posts SWIPE_LEFT with
                        // 0.5, and -128 or more completes the swipe.
                        float slidingThresholdX = frameRect.width() * TRIGGER_RATIO;
                        float slidingThresholdY = frameRect.height() * TRIGGER_RATIO;

                        float swipeProgressX = Math.abs(distanceX) / slidingThresholdX;
                        float swipeProgressY = Math.abs(distanceY) / slidingThresholdY;

                        switch (swipeTracker.direction) {
                            case UP:
                                if (slidingThresholdY <= Math.abs(distanceY)) {
                                    eventHub.actions.post(ToolAction.SWIPE_UP, 1.0f);
                                    eventHub.actions.post(ToolAction.SWIPE_UP_COMPLETE);
                                    swipeTracker.reset();
                                    swipeTracker.completed = true;
                                    // Completing an upward swipe is the same as a short stem
                                    // press: the pager moves forward.
                                    toolPager.next();
                                } else {
                                    eventHub.actions.post(ToolAction.SWIPE_UP, swipeProgressY);
                                }
                                break;
                            case DOWN:
                                if (slidingThresholdY <= Math.abs(distanceY)) {
                                    eventHub.actions.post(ToolAction.SWIPE_DOWN, 1.0f);
                                    eventHub.actions.post(ToolAction.SWIPE_DOWN_COMPLETE);
                                    swipeTracker.reset();
                                    swipeTracker.completed = true;
                                    // 前のページへ
                                    int size = toolPager.fragments.size();
                                    // Moves back one page with wrap-around. With size 4, index 0
                                    // gives 4-1-(4%4)=3, and index 2 gives 3-(2%4)=1.
                                    toolPager.select(size - 1 - (size - toolPager.currentIndex) % size);
                                } else {
                                    eventHub.actions.post(ToolAction.SWIPE_DOWN, swipeProgressY);
                                }
                                break;
                            case LEFT:
                                if (slidingThresholdX <= Math.abs(distanceX)) {
                                    eventHub.actions.post(ToolAction.SWIPE_LEFT, 1.0f);
                                    eventHub.actions.post(ToolAction.SWIPE_LEFT_COMPLETE);
                                    swipeTracker.reset();
                                    swipeTracker.completed = true;
                                    toolPager.onSwipeLeft();
                                } else {
                                    eventHub.actions.post(ToolAction.SWIPE_LEFT, swipeProgressX);
                                }
                                break;
                            case RIGHT:
                                if (slidingThresholdX <= Math.abs(distanceX)) {
                                    eventHub.actions.post(ToolAction.SWIPE_RIGHT, 1.0f);
                                    eventHub.actions.post(ToolAction.SWIPE_RIGHT_COMPLETE);
                                    swipeTracker.reset();
                                    swipeTracker.completed = true;
                                    toolPager.onSwipeRight();
                                } else {
                                    eventHub.actions.post(ToolAction.SWIPE_RIGHT, swipeProgressX);
                                }
                                break;
                        }

                        // Every move while a swipe is in progress is consumed, so the children do
                        // not scroll too.
                        intercept = true;
                    }

                    if (intercept && swipeTracker.cancelPending) {
                        // A copy of the move, changed to ACTION_CANCEL, is sent through the
                        // default dispatch only once per gesture, so the children end the press
                        // they started on the down.
                        MotionEvent newEvent = MotionEvent.obtain(event);
                        newEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(newEvent);
                        swipeTracker.cancelPending = false;
                    }
                    break;
            }
        }

        return intercept ? intercept : super.dispatchTouchEvent(event);
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK, and only when the current page is the tool that matches the
        // request code. After the sensor's correction is reset, the stored corrected value is set
        // to null if the reset gave no height, or gave -1 for pressure. The page is then redrawn
        // with its current value.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            final ToolFragment fragment = toolPager.getCurrent();
            switch (requestCode) {
                case 101:
                    if (fragment instanceof AltimeterFragment) {
                        AltimeterFragment alti = (AltimeterFragment) fragment;
                        Height height = alti.sensor.resetHeightCorrValue();
                        alti.correctedValue = (height != null ? height.altitude : null);
                        alti.updateValue(alti.currentValue);
                    }
                    break;
                case 102:
                    if (fragment instanceof BarometerFragment) {
                        BarometerFragment barometer = (BarometerFragment) fragment;
                        float pressure = barometer.sensor.resetPressureCorrValue();
                        barometer.correctedValue = (pressure != -1 ? pressure : null);
                        barometer.updateValue(barometer.currentValue);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ft_activity_main);

        appLauncher = new AppLauncher(getApplicationContext());

        fragmentFrame = (FrameLayout) findViewById(R.id.fragment_frame);
        notCasioErrorView = findViewById(R.id.not_casio_device_error_view);
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.error_text);

        if ("pro".equals("dev")) {
            findViewById(R.id.hardware_key_button_group).setVisibility(View.VISIBLE);
            Button topButton = (Button) findViewById(R.id.top_button);
            Button bottomButton = (Button) findViewById(R.id.bottom_button);
            topButton.setOnTouchListener(new TopButtonTouchListener(this));
            bottomButton.setOnClickListener(new BottomButtonClickListener(this));
        }

        AppLifecycle.checkDevice();
        notCasioErrorView.setVisibility(View.GONE);

        loadFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        AppSettings settings = AppState.LayoutReadyListener.settings;

        // 通知から起動されたとき、指定されたツールで画面を読み込み直す
        if (getIntent() != null && getIntent().hasExtra(settings.getToolIdExtraKey())) {
            int toolID = getIntent().getIntExtra(settings.getToolIdExtraKey(),
                    settings.getDefaultToolId());
            String tagID = settings.getToolNames().get(toolID);
            if (settings.getToolTag(toolID, wearService).equals(tagID)) {
                launching = true;
                loadFromIntent();
            }
        }
    }

    @Override
    protected void onPause() {
        dismissSegmentLcd();
        unbindService(this);

        super.onPause();
        AppSettings settings = AppState.LayoutReadyListener.settings;
        settings.saveLastToolId(this, settings.getToolId(toolPager.getCurrent().getToolName()));

        unregisterReceiver(timeReceiver);
        unregisterReceiver(wearReceiver);
        unregisterReceiver(configReceiver);

        eventHub.actions.unregister(toolListener);
        eventHub.states.unregister(segmentListener);
        eventHub.errors.unregister(pressureListener);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (longPressTimer != null) {
            longPressTimer.stop();
        }

        settings.save();
    }

    @Override
    protected void onResume() {
        AppSettings settings = AppState.LayoutReadyListener.settings;
        // Wearサービスが動作していなければここで起動される
        Intent serviceIntent = new Intent(ISmartPlusWearService.class.getName());
        serviceIntent.setPackage(settings.getServicePackage());
        bindService(serviceIntent, this, BIND_AUTO_CREATE);

        Intent serviceIntent2 = new Intent("com.dradania.cwd.cwdUtilService.ICwdSegmentLcdService");
        serviceIntent2.setPackage("com.dradania.cwd.cwdUtilService");
        bindService(serviceIntent2, this, BIND_AUTO_CREATE);

        super.onResume();
        eventHub.actions.register(toolListener);
        eventHub.states.register(segmentListener);
        eventHub.errors.register(pressureListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, filter);
        registerReceiver(wearReceiver, new IntentFilter("com.dradania.cwd.swpartner.Service.ISmartplusWearService"));
        registerReceiver(configReceiver, new IntentFilter("ConfigurationChanged"));

        toolPager.getCurrent().refresh();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppSettings appSettings = AppState.LayoutReadyListener.settings;
        if (appSettings.getTimerDelay() > 0) {
            longPressTimer = new LongPressTimer(appSettings.getTimerDelay(),
                    appSettings.getTimerInterval(), new LongPressListener(this));
            longPressTimer.restart();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (AppState.LayoutReadyListener.settings.getServicePackage().equals(name.getPackageName())) {
            wearService = ISmartPlusWearService.Stub.asInterface(service);

            try {
                ServiceSync.saveBatteryLevel(this, wearService.getBatteryLevel());
            } catch (RemoteException e) {
            }

            try {
                ServiceSync.saveSelectedIndex(this, wearService.getPersonalMeterCenter());
            } catch (RemoteException e) {
            }

            if (launching) {
                loadFromIntent();
            }

            new Handler().postDelayed(new DelayedReadyRunnable(this),
                    500L);
        } else if ("com.dradania.cwd.cwdUtilService".equals(name.getPackageName())) {
            segmentLcdService = ICwdSegmentLcdService.Stub.asInterface(service);
            segmentLcdHelper = new SegmentLcdHelper(getApplicationContext(), segmentLcdService);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (AppState.LayoutReadyListener.settings.getServicePackage().equals(name.getPackageName())) {
            wearService = null;
        } else if ("com.dradania.cwd.cwdUtilService".equals(name.getPackageName())) {
            segmentLcdService = null;
            segmentLcdHelper = null;
            List<ToolFragment> fragments = toolPager.getFragments();
            for (ToolFragment fragment : fragments) {
                fragment.onSegmentLcdDisconnected();
            }
        }
    }

}
