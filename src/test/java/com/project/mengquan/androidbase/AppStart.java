/*
 * Starts the app the way a phone's launcher would, under Robolectric, with every permission it
 * asks for already granted, and then follows the chain of screens it opens. The loop variable
 * intent carries control from one screen to the next. Each started activity is built, the main
 * looper is run for a while, a PNG of its window is saved and its visible texts are printed. Then
 * the next activity that screen started becomes the following intent. The walk stops after 10
 * screens or when a screen starts nothing.
 */
package com.project.mengquan.androidbase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the app from its launcher intent, as a phone starts it, against the server
 * that the README's server command runs. Each screen the app opens is followed in turn; what it
 * shows is printed and a screenshot saved under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The package filter limits resolution to this app's own launcher activity; with no such
        // activity, found is empty and get(0) throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Setting the class name makes the intent explicit, which the loop relies on when it reads
        // getComponent() to load the class.
        Intent intent = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // the user grants what the app asks for at its first start
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granting up front keeps the first screen from stopping at runtime permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The path is relative to the working directory, and the result of mkdirs is not checked.
        new File("target/screens").mkdirs();
        // The cap of 10 ends the walk even if screens keep starting one another in a cycle.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // 40 rounds give 2 s of simulated main-looper time (40 × 50 ms) and about 1 s of real
            // sleep (40 × 25 ms), so replies from background threads can arrive and be handled.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
            // For example, the first screen is saved as target/screens/1-MainActivity.png.
            File png = new File("target/screens", screen + "-" + cls.getSimpleName() + ".png");
            shot(activity, png);
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("SCREEN " + screen + ": " + cls.getName() + " " + texts + " -> " + png);
            // This returns null when the screen started nothing, which ends the loop; only the
            // first queued start is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * The fixed 1080 × 1920 px size equals the configured w360dp-h640dp at xxhdpi (3×): 360 × 3 =
     * 1080 and 640 × 3 = 1920.
     */
    private static void shot(Activity a, File file) throws Exception {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first in child order, collecting non-empty TextView texts; an invisible
     * or gone view is skipped together with all its children.
     */
    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
