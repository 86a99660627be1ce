/*
 * Runs the watch-side app-button picker under Robolectric on a small round watch configuration,
 * with the wear service started and bound through PhoneFixture. A connected phone first sets the
 * app button to one launcher app. The picker activity is then built and its rows are read from the
 * adapter. A tap on another row is then followed until the bound service, the utility service and
 * the row's checked state all report the new component.
 */
package com.dradania.cwd.swpartner.AppButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;
import com.dradania.cwd.swpartner.Service.PhoneFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app-button picker with the watch service bound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-h200dp-round-watch-xhdpi")
public class AppButtonWearTest {
    /**
     * Shared by the test and the launcher helper, which registers apps in the package manager of
     * the fixture's application.
     */
    private final PhoneFixture f = new PhoneFixture();

    /** The launcher apps, the app button's app first and checked; a tap sets the app button */
    @Test
    public void thePickerListsTheLauncherAppsAndATapSetsTheAppButton() throws Exception {
        ComponentName trails = launcher("com.example.trails", "Trails");
        ComponentName clock = launcher("com.example.clock", "Clock");
        f.startWatch();
        ISmartPlusWearService service = f.bind();
        PhoneFixture.Phone phone = f.connectPhone("phone1"); // the phone's choice, as its app-button setting sends it
        // The app button is set through the phone before the picker exists, so the first row's
        // check can only come from the value the service already holds.
        phone.send("/messageApi/showPackageName/", clock.flattenToString());
        phone.await("/messageApi/respSetAppButton/");

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The list fills after setup returns, so rows are read only once the list has children.
        f.await(() -> activity.appList != null && activity.appList.getChildCount() > 0);
        assertEquals(activity.getString(R.string.cs_select_app), activity.titleView.getText().toString());
        List<String> rows = new ArrayList<>();
        for (Object item : activity.adapter.items) {
            rows.add(((AppButtonItem) item).appName + (((AppButtonItem) item).selected ? " (checked)" : ""));
        }
        // The app button's app first; the other launchers by name, this app's camera remote among them, the picker
        // itself left out.
        assertEquals("Clock (checked)", rows.get(0));
        assertTrue(((AppButtonItemLayout) activity.appList.getChildAt(0)).isChecked());
        assertTrue(rows.containsAll(Arrays.asList("Camera link", "Trails")));
        assertFalse(rows.contains(activity.getString(R.string.cs_app_button)));

        int trailsRow = rows.indexOf("Trails");
        // On the 200dp round screen a far row may have no view holder until it is scrolled to; the
        // wait makes the click below land on a bound row.
        activity.appList.scrollToPosition(trailsRow);
        f.await(() -> activity.appList.findViewHolderForAdapterPosition(trailsRow) != null);
        activity.appList.findViewHolderForAdapterPosition(trailsRow).itemView.performClick();
        // getSerialNumber must report the chosen app's flattened component; the helper turns its
        // RemoteException into an assertion failure so that it can sit inside the wait lambda.
        f.await(() -> trails.flattenToString().equals(serialNumber(service)));
        f.await(() -> trails.flattenToString().equals(f.util.appKey)); // the utility service's app button starts it
        f.await(() -> ((AppButtonItemLayout) activity.appList.findViewHolderForAdapterPosition(trailsRow).itemView).isChecked());
    }

    /**
     * Registers an activity pkg/pkg.Main with the given label and a MAIN/LAUNCHER filter, so it
     * counts as a launcher app; for example, launcher("com.example.clock", "Clock") yields
     * com.example.clock/com.example.clock.Main.
     */
    private ComponentName launcher(String pkg, String label) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = shadowOf(f.app.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        shadowOf(f.app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(f.app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static String serialNumber(ISmartPlusWearService service) {
        try {
            return service.getSerialNumber();
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
