/*
 * Runs the app from its launcher intent and follows it screen by screen. Each intent is resolved
 * against the manifest, its activity is built and set up, and the next intent that activity
 * started becomes the next step. Every screen still open after setup is drawn into a PNG under
 * target/screens/. The route of class names is printed and returned, and the test checks that a
 * fresh install ends on the EULA screen.
 */
package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): fires the launcher intent at the manifest's launcher activity,
 * follows each activity that the program starts in turn, prints that route and writes a PNG of
 * every screen reached to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /** Runs the program from its launcher intent; returns the route of activity class names. */
    public static List<String> start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent next = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> route = new ArrayList<>();
        // The loop stops when a screen starts nothing, or after ten steps, so two screens starting
        // each other cannot loop forever.
        while (next != null && route.size() < 10) {
            // An intent the package manager cannot resolve ends the route with a message, instead
            // of building an activity the manifest lacks.
            if (pm.resolveActivity(next, 0) == null) {
                System.out.println("route: " + next.getComponent().getClassName() + " is not in the manifest");
                break;
            }
            String name = next.getComponent().getClassName();
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                    .setup().get();
            // Runs what setup posted to the main looper, so anything it starts is recorded before
            // the next intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            route.add(name);
            // Finishing screens, such as the router, are listed but not drawn; each file name
            // carries the step number, so step 2 of class a.b.Main gives 2-Main.png.
            if (!screen.isFinishing()) {
                screenshot(screen, route.size() + "-" + name.substring(name.lastIndexOf('.') + 1));
            }
            // Only the next started intent is followed.
            next = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("route: " + String.join(" -> ", route));
        return route;
    }

    private static void screenshot(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        // Each side is at least 1, because a bitmap cannot be created with zero size when the view
        // has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is relative to the working directory, and a file with the same name is
        // overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void freshInstallEndsOnTheEulaScreen() throws Exception {
        List<String> route = start();
        // From a fresh state, the last screen on the route must be the EULA.
        assertEquals("com.dradania.cwd.swpartner.eula.EulaInstructionActivity", route.get(route.size() - 1));
    }
}
