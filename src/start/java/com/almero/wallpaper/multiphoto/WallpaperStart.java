/*
 * Runs the wallpaper and its settings screen on the host and saves one picture of each,
 * wallpaper.png and settings.png, under target/start, then prints the settings screen's visible
 * text. The wallpaper side builds and creates PhotoService and hands it to WallpaperSystem at 1080
 * by 1920. The settings side reads the activity's class name from res/xml/photo.xml and starts it.
 * The activity's AsyncTasks and the main looper are then drained in that order, so the saved
 * settings picture shows what those tasks produced.
 */
package com.almero.wallpaper.multiphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlResourceParser;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import device.MediaProvider;
import device.WallpaperSystem;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start on this machine, where Robolectric is the Android host: it does the phone's part.
 * The wallpaper system shows PhotoService's wallpaper at the first screen, and the wallpaper
 * picker's Settings button opens the activity that res/xml/photo.xml names. Run by
 * `mvn test -Dtest=WallpaperStart`, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperStart {
    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // AsyncTasks wait in this executor until runAll, so none of them runs during the
        // activity's setup.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);

        WallpaperSystem wallpaper = new WallpaperSystem(Robolectric.buildService(PhotoService.class).create().get(), 1080, 1920);
        wallpaper.engine.onVisibilityChanged(true);
        // An xstep of 1/6 spreads the offsets 0 to 1 over seven screens, and xoffset 0 gives
        // PhotoRenderer the position 0 / (1/6) = 0, so only screen 0 is drawn, fully opaque.
        wallpaper.engine.onOffsetsChanged(0, 0, 1 / 6f, 0, 0, 0);
        save(wallpaper.frame, new File(out, "wallpaper.png"));

        XmlResourceParser photo = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.photo);
        // Steps past the prolog until the parser stands on the root element, the one that carries
        // the settingsActivity attribute.
        while (photo.next() != XmlResourceParser.START_TAG) {
        }
        String settingsActivity = photo.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
        // asSubclass throws ClassCastException if the named class is not an Activity; setup takes
        // the activity through create, start, resume and visible.
        Activity settings = Robolectric.buildActivity(Class.forName(settingsActivity).asSubclass(Activity.class)).setup().get();
        // The tasks run first and post their results to the main looper, and idle then delivers
        // those results. Reversing the two calls would leave the results undelivered when the
        // picture is taken.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        View window = settings.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        save(shot, new File(out, "settings.png"));

        System.out.println("Wallpaper: " + new File(out, "wallpaper.png") + ", settings screen ("
                + settingsActivity + "): " + new File(out, "settings.png"));
        printText(window);
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect. The try block closes the
            // stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * Walks the view tree depth first in child order and prints every non-empty TextView text. A
     * view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
