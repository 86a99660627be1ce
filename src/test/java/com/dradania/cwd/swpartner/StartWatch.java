/*
 * Starts the watch build under Robolectric and checks the result against its own manifest. start()
 * goes through the application, the boot receivers, the services they ask to start, each launcher
 * activity and the screens it starts, then the watch faces and their settings screens, and
 * collects the class names in the order listed() reads them from the package manager, so the
 * single test compares two lists. It registers the utility service binding before anything boots.
 * Services that start are kept in RUNNING, so a second start reaches the same instance. write()
 * renders each screen and face into a PNG.
 */
package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.DisplayMetrics;
import android.view.View;

import com.dradania.cwd.cwdUtilService.CwdUtilService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The watch's start command (README), run under the watch's manifest (aapt.sh, the pom's wear-test
 * execution): the application starts, the watch boots (BOOT_COMPLETED to the manifest's receivers;
 * the services that the watch asks to start run, as the system runs them, and can be bound by
 * their class), each launcher activity of the manifest opens in turn, following the activities it
 * starts, each watch face the manifest declares draws one frame and the faces' settings screen opens. It prints what started and writes a PNG of each screen and face to
 * target/screens/watch/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w200dp-h200dp-round-watch-xhdpi")
public class StartWatch {

    /** The watch's own services that run, by class name: one instance each, as on the watch. */
    private static final java.util.Map<String, Service> RUNNING = new java.util.HashMap<>();

    /** Binds the watch's utility service for its two actions, as the watch's system does. */
    public static CwdUtilService bindCwdUtilService() {
        // One service instance answers both actions, and each action gets its own registration
        // with the binder that onBind returns for that intent.
        CwdUtilService service = Robolectric.setupService(CwdUtilService.class);
        for (String action : new String[] {CwdUtilService.UTIL_ACTION, CwdUtilService.SEGMENT_LCD_ACTION}) {
            Intent intent = new Intent(action).setPackage(CwdUtilService.PACKAGE);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(CwdUtilService.PACKAGE, CwdUtilService.class.getName()), service.onBind(intent));
        }
        return service;
    }

    /** Hands BOOT_COMPLETED to each receiver the manifest holds for it; returns their class names. */
    public static List<String> boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<String> receivers = new ArrayList<>();
        // The receivers come from the manifest's BOOT_COMPLETED filters. Each one is made by
        // reflection through its no-argument constructor and handed the intent directly, in the
        // package manager's order.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            Class.forName(info.activityInfo.name).asSubclass(BroadcastReceiver.class).getDeclaredConstructor()
                    .newInstance().onReceive(app, boot);
            // Idling after each receiver runs whatever that receiver posted before the next one
            // gets the intent.
            shadowOf(Looper.getMainLooper()).idle();
            receivers.add(info.activityInfo.name);
        }
        return receivers;
    }

    /** Runs each service that the watch asked to start, as the system does, and binds it for its manifest actions. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService takes the oldest recorded startService call off the queue, and
        // services started while one is handled join the same queue, so the loop runs them too.
        // The cap of 100 ends the loop if services keep starting each other. n + 1 serves as the
        // start id, so ids count from 1 in queue order.
        for (int n = 0; n < 100 && (intent = shadowOf(app).getNextStartedService()) != null; n++) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            // An intent that no manifest entry resolves is named by its toString for the printout.
            String name = info != null ? info.serviceInfo.name : String.valueOf(intent);
            // Only services of the app's own package are run; one that resolves into another
            // package is printed and left alone.
            if (info != null && info.serviceInfo.packageName.equals(app.getPackageName())) {
                Service service = RUNNING.get(name);
                if (service != null) {
                    // A service that runs already gets the start, as the system hands it.
                    service.onStartCommand(intent, 0, n + 1);
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("watch: service " + name + " started again");
                    continue;
                }
                // The start intent goes to buildService, then create and startCommand(0, startId)
                // play the system's first start.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                        .create().startCommand(0, n + 1).get();
                // Stored before the service is bound, so a later start of the same class reaches
                // this instance through the branch above.
                RUNNING.put(name, service);
                // A running service of the watch's own is bound by its class, as the system binds it.
                Intent byClass = new Intent().setClassName(app, name).setPackage(app.getPackageName());
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byClass, new ComponentName(app, name), service.onBind(byClass));
                shadowOf(Looper.getMainLooper()).idle();
                // The watch's parts bind it with the actions of its manifest entry.
                ComponentName component = new ComponentName(app, name);
                // Each action in the service's manifest filters gets its own registration, with
                // its own onBind call, and all of them point at the same component.
                for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(component)) {
                    for (int i = 0; i < filter.countActions(); i++) {
                        Intent bind = new Intent(filter.getAction(i)).setPackage(app.getPackageName());
                        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.onBind(bind));
                    }
                }
            }
            // A service that was started again never reaches this line because of the continue;
            // the others print their name, with the note only when nothing in the manifest
            // resolved them.
            System.out.println("watch: service " + name + (info == null ? " is not in the manifest" : ""));
        }
    }

    /** Starts the watch; returns what started: the application, then each receiver, screen and face. */
    public static List<String> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        List<String> started = new ArrayList<>();
        // The application is listed only when AppState.application is this very instance (an
        // identity check); otherwise the list lacks the entry that listed() always adds first.
        if (AppState.application == app) {
            started.add(app.getClass().getName());
            System.out.println("watch: started " + app.getClass().getName());
        }
        bindCwdUtilService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the watch reaches its phone over Bluetooth
        for (String receiver : boot()) {
            started.add(receiver);
            System.out.println("watch: booted " + receiver);
        }
        runStartedServices();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            Intent next = new Intent(launcher).setClassName(app, info.activityInfo.name);
            List<String> route = new ArrayList<>();
            // A route follows getNextStartedActivity from screen to screen. It stops when a screen
            // starts nothing, when the next intent resolves to no activity, or after 10 screens,
            // so screens that start each other cannot loop forever.
            while (next != null && route.size() < 10 && pm.resolveActivity(next, 0) != null) {
                String name = next.getComponent().getClassName();
                Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                route.add(name);
                // A screen that finished during setup stays in the route but is not drawn.
                if (!screen.isFinishing()) {
                    View root = screen.getWindow().getDecorView();
                    write(root.getWidth(), root.getHeight(), name, root::draw);
                }
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Only the route's first screen is listed, to match listed(), which holds the launcher
            // activities alone; the rest of the route is only printed.
            started.add(route.get(0));
            System.out.println("watch: launcher " + String.join(" -> ", route));
        }
        Intent faces = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        for (ResolveInfo info : pm.queryIntentServices(faces, 0)) {
            String name = info.serviceInfo.name;
            WallpaperService face = Robolectric.buildService(Class.forName(name).asSubclass(WallpaperService.class))
                    .create().get();
            // The engine is created and handed its own surface holder directly, with no wallpaper
            // framework around it.
            WallpaperService.Engine engine = face.onCreateEngine();
            engine.onCreate(engine.getSurfaceHolder());
            DisplayMetrics screen = app.getResources().getDisplayMetrics();
            // The bounds are the configured screen: 200dp at xhdpi (density 2) is 400 by 400
            // pixels.
            Rect bounds = new Rect(0, 0, screen.widthPixels, screen.heightPixels);
            // The cast requires every face's engine to be a CanvasWatchFaceService.Engine; onDraw
            // runs once, directly, with the full-screen bounds.
            write(bounds.width(), bounds.height(), name,
                    canvas -> ((CanvasWatchFaceService.Engine) engine).onDraw(canvas, bounds));
            started.add(name);
            System.out.println("watch: face " + name);
        }
        // The faces' settings, as the watch opens them from a face (its configuration action).
        for (String action : configurationActions()) {
            Intent config = new Intent(action).setPackage(app.getPackageName());
            // Each action resolves to a single activity, which is built with the action intent
            // itself, as listed() resolves it.
            String name = pm.resolveActivity(config, 0).activityInfo.name;
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), config).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            write(root.getWidth(), root.getHeight(), name, root::draw);
            started.add(name);
            System.out.println("watch: face settings " + name);
        }
        return started;
    }

    private interface Drawing {
        void draw(Canvas canvas);
    }

    private static void write(int width, int height, String name, Drawing drawing) throws IOException {
        // Each side is at least 1 because createBitmap rejects a zero size, which a view that has
        // not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(bitmap));
        File dir = new File("target/screens/watch");
        dir.mkdirs();
        // The file is named after the class with the app's package prefix removed, so a class in a
        // subpackage keeps that part (for example WatchFace.X.png). A second drawing of the same
        // class overwrites the first file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(RuntimeEnvironment.getApplication().getPackageName() + ".", "") + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the manifest lists: its application, boot receivers, launcher activities and watch faces. */
    private static List<String> listed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        List<String> listed = new ArrayList<>();
        // className is the manifest's application class, and start() adds the same name only under
        // the AppState check.
        listed.add(pm.getApplicationInfo(app.getPackageName(), 0).className);
        for (ResolveInfo info : pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
            listed.add(info.activityInfo.name);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            listed.add(info.activityInfo.name);
        }
        for (ResolveInfo info : pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)) {
            listed.add(info.serviceInfo.name);
        }
        for (String action : configurationActions()) {
            listed.add(pm.resolveActivity(new Intent(action).setPackage(app.getPackageName()), 0).activityInfo.name);
        }
        return listed;
    }

    /** The configuration actions that the manifest's watch faces name, each once. */
    private static java.util.Set<String> configurationActions() {
        Application app = RuntimeEnvironment.getApplication();
        // LinkedHashSet drops a repeated action and keeps the first-seen order, so faces that
        // share a settings action open it only once, in the same order in start() and listed().
        java.util.Set<String> actions = new java.util.LinkedHashSet<>();
        Intent faces = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // GET_META_DATA is needed because without it metaData is not filled in and no action would
        // be found.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(faces, PackageManager.GET_META_DATA)) {
            String action = info.serviceInfo.metaData == null ? null
                    : info.serviceInfo.metaData.getString("com.google.android.wearable.watchface.wearableConfigurationAction");
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    @Test
    public void theWatchBootsAndOpensWhatItsManifestLists() throws Exception {
        // The arguments are evaluated left to right, so listed() queries the manifest before
        // start() runs anything. Equal lists mean every listed component started, in manifest
        // order.
        assertEquals(listed(), start());
    }
}
