package com.almero.wallpaper.multiphoto;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.Robolectric;

import device.WallpaperSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of one solid colour for the tests, and the wallpaper on the wallpaper system's
 * stand-in.
 */
final class TestPictures {
    static final int RED = 0xFFE00000;
    static final int GREEN = 0xFF00C000;
    static final int BLUE = 0xFF0000E0;
    /** photowallpaper_noimage01..07 */
    static final int[] PLACEHOLDERS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA};

    static File write(File folder, String name, int color) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Equal but for JPEG's rounding. */
    static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected %08X, was %08X", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    static WallpaperSystem wallpaper() throws Exception {
        WallpaperSystem system = new WallpaperSystem(Robolectric.buildService(PhotoService.class).create().get(), 90, 160);
        system.engine.onVisibilityChanged(true);
        return system;
    }

    /** The colour in the middle of the frame with the launcher at the given screen of seven. */
    static int shown(WallpaperSystem system, int screen) {
        system.engine.onOffsetsChanged(screen / 6f, 0, 1 / 6f, 0, 0, 0);
        return system.frame.getPixel(45, 80);
    }
}
