/*
 * Launches the app the way a home-screen launcher would, inside a Robolectric test, and renders
 * the main screen to a PNG. The single test starts the welcome activity from the package's launch
 * intent. It advances the main looper's clock so the welcome activity starts its successor, then
 * builds that next activity and lets pending network answers land. Finally it prints the visible
 * text and draws the content view into a 480×800 bitmap.
 */
package com.bralebex.babyhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as a launcher does, under Robolectric, against the
 * stub server (or the one named by -Dbabyhome.server), waits out the welcome screen, prints what
 * the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // server() also sets babyhome.server, so the stub is started only when no address was
        // passed on the command line.
        if (System.getProperty("babyhome.server") == null) AppTestSupport.server();
        // The first native file decode must happen on this thread before the app's image loaders
        // decode on their own threads.
        AppTestSupport.firstDecodeOnThisThread();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + welcome.getClass().getSimpleName());
        // The main looper is paused, so the welcome screen's delayed work only runs once its clock
        // is moved forward by these 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // With an always-true condition, waitUntil idles the main looper once and returns; the
        // sleep gives HTTP threads time to answer, and the second call delivers what they posted.
        AppTestSupport.waitUntil(() -> true);
        Thread.sleep(1500);
        AppTestSupport.waitUntil(() -> true);
        View root = main.findViewById(android.R.id.content);
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + AppTestSupport.visibleText(root));
        // The view is measured and laid out at exactly the bitmap's size so that the drawing fills
        // the 480×800 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/main-screen.png");
    }
}
