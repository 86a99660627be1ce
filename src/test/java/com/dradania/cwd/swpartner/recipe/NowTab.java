/*
 * Test fixture that brings the app to its Now tab the way a user reaches it, then gives tests
 * short paths into the tab's nested fragments. open() must run first. It resets process state,
 * starts the phone fixture and registers its binder, runs the start router and the main screen,
 * waits for the watch data and taps the Now tab. The accessors then walk host, NowFragment and the
 * recipe tabs through their child FragmentManagers by tag, and close() stops the phone fixture
 * that open() started.
 */
package com.dradania.cwd.swpartner.recipe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dradania.cwd.swpartner.FirstRun;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.SmartPlusStartActivity;
import com.dradania.cwd.swpartner.SmartPlusTopActivity;
import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.Service.WatchFixture;
import com.dradania.cwd.swpartner.common.PermissionHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The Now tab as the program reaches it: the EULA accepted and the tutorial skipped, the router
 * starts the main screen, which binds the phone service and waits for the paired watch (played on
 * the data layer stand-in); a tap on the main screen's Now tab puts NowFragment into main_frame as
 * "now_main".
 */
final class NowTab {

    final WatchFixture phone;
    SmartPlusTopActivity top;
    /** The main screen's tab host ("main"). */
    Fragment host;

    private NowTab(WatchFixture phone) {
        this.phone = phone;
    }

    /** Fresh install, first run done, phone service up with a paired watch, main screen open on the Now tab. */
    static NowTab open() {
        // Runs before any activity is built, so no request left in the process by an earlier test
        // reaches the new screens.
        resetPermissionHelper();
        Application app = RuntimeEnvironment.getApplication();
        // The system grants the manifest's install-time permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        FirstRun.installCompanionApp();
        FirstRun.completeFirstBoot();
        WatchFixture phone = new WatchFixture().startPhone();
        // Registers the running service's binder for this exact intent before the main screen is
        // set up, so the bindService made during setup connects to the phone fixture's service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SmartPlusMainService.class), new ComponentName(app, SmartPlusMainService.class),
                phone.main.get().onBind(new Intent()));
        phone.pairWatch("w1");
        NowTab tab = new NowTab(phone);
        SmartPlusStartActivity start = Robolectric.buildActivity(SmartPlusStartActivity.class, new Intent())
                .setup().get();
        // The router only starts the next screen; its intent is taken from the shadow and built
        // here, because Robolectric does not launch started activities itself.
        tab.top = Robolectric.buildActivity(SmartPlusTopActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        WatchFixture.await(() -> tab.top.getSupportFragmentManager().findFragmentByTag("wait") == null);
        // The main screen opens on the watch tab with the watch's data.
        WatchFixture.await(() -> tab.top.getSessionData().getItems().length > 0);
        tab.host = tab.top.getSupportFragmentManager().findFragmentByTag("main");
        // Idling after the click lets the resulting fragment work run, so now() finds "now_main"
        // as soon as open() returns.
        tab.top.findViewById(R.id.tab_now_layout).performClick();
        WatchFixture.idle();
        return tab;
    }

    /** PermissionHelper is process-wide; a new process starts without a pending request. */
    static void resetPermissionHelper() {
        try {
            // Clears the static "instance" field by reflection; a missing or inaccessible field
            // becomes an AssertionError, so the fixture fails at once instead of running with
            // stale state.
            Field f = PermissionHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void close() {
        phone.stop();
    }

    /**
     * Each accessor goes one child manager deeper by tag; a fragment that is not added gives null,
     * and a missing earlier link throws NullPointerException.
     */
    NowFragment now() {
        return (NowFragment) host.getChildFragmentManager().findFragmentByTag("now_main");
    }

    FragmentManager nowManager() {
        return now().getChildFragmentManager();
    }

    NowRecipeFragment recipeTabs() {
        return (NowRecipeFragment) nowManager().findFragmentByTag("now_recipe_list");
    }

    /**
     * Sub tabs such as "now_recommend_card" and "now_custom_list" live in the recipe tabs' own
     * child manager, not in nowManager().
     */
    Fragment sub(String tag) {
        return recipeTabs().getChildFragmentManager().findFragmentByTag(tag);
    }

    NowRecommendListFragment categoryList() {
        return (NowRecommendListFragment) nowManager().findFragmentByTag("now_category_list");
    }

    NowDetailFragment detail() {
        return (NowDetailFragment) nowManager().findFragmentByTag("now_recipe_detail");
    }

    /** Lets the tab's short delays (button locks, posted tab switches) pass. */
    static void pass(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due;
        // for example, pass(1600) lets a delay of up to 1600 ms expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap: a touch down and a lift on the view. */
    static void touch(View view) {
        // Both events share downTime t, and the lift is stamped 50 ms later at (1, 1) with no meta
        // state, well short of a long press.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        WatchFixture.idle();
    }

    /** The row of the list at position, as the list draws it. */
    static View row(ListView list, int position) {
        // With no convertView the adapter builds a new row on every call, so a click and a later
        // read must use the same returned view.
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the recipe file in a list. */
    static int positionOf(ListView list, String fileName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Entries are unwrapped to their item; header rows are not RecipeSettings and never
            // match.
            if (item instanceof NowListEntry) {
                item = ((NowListEntry) item).getItem();
            }
            if (item instanceof RecipeSettings && fileName.equals(((RecipeSettings) item).getFilePath())) {
                return i;
            }
        }
        throw new AssertionError(fileName + " not listed");
    }

    static String file(String id) {
        // For example, file("015") gives smartplus_recipe_recommend_preinstall_015.xml.
        return "smartplus_recipe_recommend_preinstall_" + id + ".xml";
    }
}
