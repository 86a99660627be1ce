/*
 * Robolectric tests for the phone side, with a WatchFixture that plays watches on the data layer.
 * Each test starts the phone service, connects or pairs simulated watches and sends their messages
 * with reply. It then waits with WatchFixture.await until the expected answers or stored
 * preferences appear. Pairing state is read back from PreferenceStore under the "sps_smartPlus"
 * group. The fixture is rebuilt before and stopped after every test. Two tests use no running
 * phone: they check through the package manager which receiver takes the boot broadcast and which
 * service the wearable events resolve to.
 */
package com.dradania.cwd.swpartner.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch's requests to the phone: listener service, pairing, boot. */
@RunWith(RobolectricTestRunner.class)
public class WatchRequestsTest {
    /**
     * A fresh fixture for each test: setUp builds it and tearDown stops it.
     */
    private WatchFixture f;

    @Before
    public void setUp() {
        f = new WatchFixture();
    }

    @After
    public void tearDown() {
        // Stops what the fixture started, so the next test begins without this test's phone
        // service or watches.
        f.stop();
    }

    /**
     * Reads one pairing key, prefixed "smartPlus_", from the "sps_smartPlus" preferences. Null
     * means the key was never written, which the unanswered-handshake test relies on.
     */
    private String pairing(String which) {
        return PreferenceStore.getInstance(f.app).getString("sps_smartPlus", "smartPlus_" + which, null);
    }

    @Test
    public void pairingFollowsTheWatchesThatAnswerTheHandshake() {
        f.startPhone();
        // x1 is connected with a different second argument than the paired watches, and the test
        // ends by checking that it received nothing at all.
        WatchFixture.Watch other = f.connectWatch("x1", "other:1:0");
        WatchFixture.Watch w1 = f.pairWatch("w1");
        // After the first pairing all three keys hold w1: the current node, the last paired node
        // and the list of nodes paired so far.
        assertEquals(Arrays.asList("w1", "w1", "w1"),
                Arrays.asList(pairing("cur_pairing_node_id"), pairing("last_pairing_node_id"), pairing("local_node_list")));

        // A second watch: the pairing is open and both get the selection card; the one tapped is paired.
        WatchFixture.Watch w2 = f.connectWatch("w2");
        // Both watches must hold exactly one card before the empty current pairing is checked, so
        // the empty value is seen while the choice is open, not before w2 was noticed.
        WatchFixture.await(() -> w1.count("/messageApi/sendCard/") == 1 && w2.count("/messageApi/sendCard/") == 1);
        assertEquals("", DeviceManager.getInstance().getCurrentPairingNodeId(f.app));
        // The tap is w2 answering setPairing with no payload; after it, both watches get a
        // cardCancel.
        w2.reply("/messageApi/setPairing/", (byte[]) null);
        WatchFixture.await(() -> w1.count("/messageApi/cardCancel/") == 1 && w2.count("/messageApi/cardCancel/") == 1);
        // The node list grows by appending with a comma, "w1" becoming "w1,w2", while current and
        // last move to w2.
        assertEquals(Arrays.asList("w2", "w2", "w1,w2"),
                Arrays.asList(pairing("cur_pairing_node_id"), pairing("last_pairing_node_id"), pairing("local_node_list")));

        // Losing the watches clears the pairing; the node without the capability was never asked.
        w1.node.disconnect();
        w2.node.disconnect();
        // Disconnecting empties only the current pairing; last_pairing_node_id still names w2.
        WatchFixture.await(() -> "".equals(DeviceManager.getInstance().getCurrentPairingNodeId(f.app)));
        assertEquals("w2", pairing("last_pairing_node_id"));
        assertEquals(0, other.received.size());
    }

    @Test
    public void theWatchsStatusIsKeptAndItsTimeRequestsAreAnswered() {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        // The phone sends its time on pairing unasked, so one sendPhoneTime is there before any
        // request. The later check for at least two is the answer to requestPhoneTime.
        WatchFixture.await(() -> w.count("/messageApi/sendPhoneTime/") >= 1);
        // As the assertion below checks, the first byte becomes the node's flag (1), and the next
        // four, read big-endian as 0,0,0,26, become its status 26.
        w.reply("/messageApi/sendStatus/", new byte[] {1, 0, 0, 0, 26});
        w.reply("/messageApi/requestPhoneTime/", (byte[]) null);
        w.reply("/messageApi/requestPhoneTimeZone/", (byte[]) null);
        w.reply("/messageApi/requestTimeOnTimeChanged/", (byte[]) null);
        WatchFixture.await(() -> w.count("/messageApi/sendPhoneTime/") >= 2
                && w.last("/messageApi/sendPhoneTimeZone/") != null && w.last("/messageApi/sendTimeOnTimeChanged/") != null);
        // Index 0 is w1's state, since w1 is the only watch connected in this test.
        NodeState state = (NodeState) DataLayerListener.getInstance().getNodeStatuses().get(0);
        assertEquals(Arrays.asList("w1", 26, 1), Arrays.asList(state.getNodeId(), state.getStatus(), state.getFlag()));
        // Both zone answers begin with the default zone ID and a colon. For sendPhoneTimeZone, the
        // rest must be the current milliseconds.
        String zone = TimeZone.getDefault().getID() + ":";
        assertNow(w.last("/messageApi/sendPhoneTime/"));
        assertTrue(w.last("/messageApi/sendPhoneTimeZone/").startsWith(zone));
        assertNow(w.last("/messageApi/sendPhoneTimeZone/").substring(zone.length()));
        assertTrue(w.last("/messageApi/sendTimeOnTimeChanged/").startsWith(zone));
    }

    /** The phone service destroyed and created again in the same process still pairs a watch that comes. */
    @Test
    public void aPhoneServiceCreatedAgainStillPairsANewWatch() {
        f.startPhone();
        f.pairWatch("w1").node.disconnect();
        WatchFixture.await(() -> "".equals(DeviceManager.getInstance().getCurrentPairingNodeId(f.app)));
        // Stopping and starting again in one test re-creates the phone service while the process
        // and its stored preferences stay.
        f.stop();
        f.startPhone();
        f.pairWatch("w2");
        // The list keeps w1 from before the restart and has w2 appended, so the new service reads
        // and extends the stored pairing.
        WatchFixture.await(() -> "w1,w2".equals(pairing("local_node_list")) && "w2".equals(pairing("last_pairing_node_id")));
    }

    @Test
    public void theWatchOpensThePhoneProgramTheLocationSettingsOrTheSupportPage() {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        // One slot per openMobileUI byte, 0 to 3, each checked in turn below.
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            w.reply("/messageApi/openMobileUI", new byte[] {(byte) i});
            // An effectively final copy of i, which the lambda needs because it cannot capture the
            // changing loop variable.
            int n = i;
            // The assignment inside the condition keeps the intent once it is non-null. Each await
            // takes the next started activity, so slot i holds the answer to byte i.
            WatchFixture.await(() -> (opened[n] = shadowOf(f.app).getNextStartedActivity()) != null);
        }
        // Bytes 0 and 2 both open SmartPlusStartActivity, told apart only by KeyStartMode (4097
        // and 4098). Byte 1 opens the location settings and byte 3 an http page.
        assertEquals("com.dradania.cwd.swpartner.SmartPlusStartActivity", opened[0].getComponent().getClassName());
        assertEquals(4097, opened[0].getIntExtra("KeyStartMode", 0));
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", opened[1].getAction());
        assertEquals(4098, opened[2].getIntExtra("KeyStartMode", 0));
        assertEquals(Intent.ACTION_VIEW, opened[3].getAction());
        assertEquals("http", opened[3].getData().getScheme());
    }

    @Test
    public void aFullResyncResendsTheStoredSettings() {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        PreferenceStore prefs = PreferenceStore.getInstance(f.app);
        // The values are stored before requestAllData, so the resync must take them from
        // preferences rather than from anything sent earlier.
        prefs.putString("sps_smartPlus", "sps_hometown_val", "Europe/Paris");
        prefs.putInt("sps_smartPlus", "sps_user_age", 50);
        prefs.putFloat("sps_smartPlus", "smartPlus_fixed_declination", 7.5f);
        prefs.putLong("sps_smartPlus", "smartPlus_fixed_declination_time", 1000L);
        w.reply("/messageApi/requestAllData/", (byte[]) null);
        // The test waits for the declination item alone and reads the other two straight after, so
        // it relies on them being put by then.
        WatchFixture.await(() -> f.phoneItem("/dataApi/setting/fixedDeclination/") != null);
        // A delta of 0 asks for an exact match, which 7.5f allows because it is exactly
        // representable.
        assertEquals(7.5f, f.phoneItem("/dataApi/setting/fixedDeclination/").getFloat("key_fixed_declination"), 0);
        assertEquals("Europe/Paris", f.phoneItem("/dataApi/setting/homeTownSetting/").getString("key_time_zone"));
        assertEquals(50, f.phoneItem("/dataApi/setting/myBodyInfo/").getInt("key_my_age"));
    }

    /** The system finds the boot receiver in the manifest and hands it the broadcast. */
    @Test
    public void theBootBroadcastStartsTheMainService() throws Exception {
        // No phone is started: the receiver is found from the manifest and called by hand, as the
        // system would.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = f.app.getPackageManager().queryBroadcastReceivers(boot, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(f.app, boot);
        assertEquals(SmartPlusMainService.class.getName(), shadowOf(f.app).getNextStartedService().getComponent().getClassName());
        // The permission is checked separately, because the receiver query finds the receiver
        // whether or not the permission is requested.
        String[] asked = f.app.getPackageManager().getPackageInfo(f.app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));
    }

    /** The watch's restart and time-sync messages reach the Now service. */
    @Test
    public void theWatchsRestartAndTimeSyncReachTheNowService() {
        f.startPhone();
        WatchFixture.Watch w = f.pairWatch("w1");
        w.reply("/messageApi/restartWearService/", (byte[]) null);
        w.reply("/messageApi/synchronizedTime/", (byte[]) null);
        // The restart message must show up as a start of SmartPlusNowService with the restart
        // action. The time sync must show up as one with the ready action carrying the sender's
        // node id.
        f.awaitStart(SmartPlusNowService.class, "com.dradania.cwd.swpartner.nowserive.NOW_RESTART_WEAR_SERVICE", 0);
        assertEquals("w1", f.awaitStart(SmartPlusNowService.class,
                "com.dradania.cwd.swpartner.nowservice.NOW_ACTION_IS_READY_NOW_RECIPE", 0).getStringExtra("nodeId"));
    }

    // ---- the rules these jobs rest on

    @Test
    public void theManifestRoutesTheWatchsEventsOnTheCodesPathsToTheListener() {
        String[][] events = {
            {"DATA_CHANGED", "/dataApi/tell/checkHomeTown/"}, {"DATA_CHANGED", "/dataApi/setting/goalAltitude/"},
            {"DATA_CHANGED", "/dataApi/Face/smallMeter/OA/"}, {"DATA_CHANGED", "/dataApi/smartPlusLog/logPath/0"},
            {"MESSAGE_RECEIVED", "/messageApi/openMobileUI"}, {"CAPABILITY_CHANGED", "/" + WatchFixture.WATCH_CAPABILITY},
        };
        for (String[] e : events) {
            List<ResolveInfo> hit = f.app.getPackageManager().queryIntentServices(new Intent(
                    "com.google.android.gms.wearable." + e[0], Uri.parse("wear://w1" + e[1])), 0);
            // The path is the assertion message, so a failure names the row that did not route.
            assertEquals(e[1], SmartPlusPhoneListenerService.class.getName(), hit.get(0).serviceInfo.name);
        }
        // The phone's own card item is not the listener's.
        assertEquals(0, f.app.getPackageManager().queryIntentServices(new Intent(
                "com.google.android.gms.wearable.DATA_CHANGED", Uri.parse("wear://phone/dataApi/now/card/")), 0).size());
    }

    @Test
    public void aWatchThatAnswersTheHandshakeWithAnotherValueIsNotPaired() {
        f.startPhone();
        WatchFixture.Watch w = f.connectWatch("w1");
        // Set before the phone's handshake query arrives, so this watch answers it with 0 instead
        // of the value pairing needs.
        w.handshake = 0;
        WatchFixture.await(() -> w.count("/messageApi/showIsCasio/") == 1);
        // sync lets the phone finish handling the answer, so the unwritten keys below are not read
        // too early.
        w.sync();
        assertEquals(Arrays.asList(null, null, null),
                Arrays.asList(pairing("cur_pairing_node_id"), pairing("last_pairing_node_id"), pairing("local_node_list")));
    }

    @Test
    public void timeRequestsAreAnsweredOnlyForThePairedWatch() {
        f.startPhone();
        WatchFixture.Watch other = f.connectWatch("x1", "other:1:0");
        WatchFixture.Watch w = f.pairWatch("w1");
        for (WatchFixture.Watch from : new WatchFixture.Watch[] {other, w}) {
            from.reply("/messageApi/requestPhoneTime/", (byte[]) null);
            from.reply("/messageApi/requestPhoneTimeZone/", (byte[]) null);
            from.reply("/messageApi/requestTimeOnTimeChanged/", (byte[]) null);
        }
        // tasksDone in the condition makes the phone finish every request, including x1's, before
        // x1 is checked. Without it, x1's empty list could be seen before its requests were
        // handled.
        WatchFixture.await(() -> w.count("/messageApi/sendPhoneTime/") >= 2 && WatchFixture.tasksDone()
                && w.last("/messageApi/sendPhoneTimeZone/") != null && w.last("/messageApi/sendTimeOnTimeChanged/") != null);
        assertEquals(0, other.received.size());
    }

    private static void assertNow(String millis) {
        // Passes for a millisecond string within a minute of now either way. Text that is not a
        // number throws NumberFormatException and fails the test.
        assertTrue(millis, Math.abs(System.currentTimeMillis() - Long.parseLong(millis)) < 60000);
    }
}
