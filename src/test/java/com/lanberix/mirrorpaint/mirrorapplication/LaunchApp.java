/*
 * Robolectric test that boots the launcher activity, advances virtual time on the main looper, and
 * saves each screen's decor view as a PNG under target. It takes the next activity from the
 * splash's shadow, loads that class by name and builds it with the same intent, so it follows
 * whichever screen the splash starts.
 */
package com.lanberix.mirrorpaint.mirrorapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.lanberix.mirrorpaint.mirrorapplication.ui.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here, with Robolectric as its host: opens the launcher screen, runs the main
 * looper through the countdown, follows into the screen it starts and writes a picture of each.
 * Run by the README's start command; it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(StartupActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snapshot(splash, "screen-1-startup.png");
        // Six more seconds of virtual time let the splash's delayed start run. If nothing was
        // started, next is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity chooser = Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        snapshot(chooser, "screen-2-" + nextClass.getSimpleName() + ".png");
    }

    private static void snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this needs the decor view to have been
        // laid out by setup and idling.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
