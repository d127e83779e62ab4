/*
 * Drives the app the way a launcher would under Robolectric and records what each screen shows.
 * `launch` builds the splash from a launcher intent and advances the main looper until "Tap to
 * start" appears. It then taps it, builds whatever activity the tap started and lets that activity
 * settle. `show` runs after each stage: it prints every visible text through `printTexts` and
 * writes a PNG of the window. Each stage must finish before the next begins, because the second
 * activity is read from the intent the tap started.
 */
package com.weather.forecast.updates;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.weather.forecast.updates.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: plays the host's part for the launcher activity under Robolectric. Run
 * only by the README's start command (mvn test -Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.weather.forecast.updates.com.squareup.picasso");
        // A MAIN/LAUNCHER intent, so the splash follows its launcher path rather than the
        // notification path.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        View tapToStart = splash.findViewById(R.id.tapToStartButton);
        // At most 300 rounds of 100 ms, about 30 s of main-looper time; the short real sleep gives
        // work on other threads wall time between rounds.
        for (int i = 0; i < 300 && !tapToStart.isShown(); i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Captured even if the loop ran out without the button appearing.
        show(splash, "splash");
        tapToStart.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the started intent, so whichever activity the splash chose is
        // built; this relies on the click having started one.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Ten 100 ms steps give the new screen about one second of looper time to load.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // The decor view may never have been laid out here, and a zero width or height would make
        // `createBitmap` throw, so it is laid out at a fixed 480×800.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, so "splash" becomes target/screen-splash.png under
        // the project.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first and prints each non-empty text in the order it is found.
     */
    private static void printTexts(View view) {
        // `isShown` is false when this view or any ancestor is hidden, so a whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
