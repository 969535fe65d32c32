/*
 * Tests that the photo wallpaper service draws the configured picture on each launcher screen.
 * Each test writes settings into shared preferences and picture files on external storage, then
 * builds the wallpaper. It then drives the engine with offset, visibility and command callbacks
 * and reads pixels from the 90 by 160 frame. An x step of 1/6 means seven screens, so an offset of
 * screen/6 centres that screen, and pixel (45, 80) is the frame's middle.
 */
package com.almero.wallpaper.multiphoto;

import static com.almero.wallpaper.multiphoto.TestPictures.BLUE;
import static com.almero.wallpaper.multiphoto.TestPictures.GREEN;
import static com.almero.wallpaper.multiphoto.TestPictures.PLACEHOLDERS;
import static com.almero.wallpaper.multiphoto.TestPictures.RED;
import static com.almero.wallpaper.multiphoto.TestPictures.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import device.WallpaperSystem;

import java.io.File;

/**
 * Native graphics mode makes bitmaps really encode, decode and draw, so pixel colours can be
 * asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoServiceTest {
    private SharedPreferences pref;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The settings only take effect if the service reads this same preferences file.
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("photo.setting.preference", Context.MODE_PRIVATE);
        // Three solid pictures, red, green and blue in name order, form the folder that the folder
        // tests use.
        folder = new File(Environment.getExternalStorageDirectory(), "Trips");
        TestPictures.write(folder, "1.png", RED);
        TestPictures.write(folder, "2.png", GREEN);
        TestPictures.write(folder, "3.png", BLUE);
    }

    /**
     * A screen shows one file when its type key is "file" and its file key holds the file's URI.
     */
    private void setFile(int screen, File file) {
        pref.edit().putString("screen." + screen + ".type", "file")
                .putString("screen." + screen + ".file", Uri.fromFile(file).toString()).commit();
    }

    private void setFolder(int screen) {
        pref.edit().putString("screen." + screen + ".type", "folder")
                .putString("screen." + screen + ".folder", folder.getPath()).commit();
    }

    private void onCommand(WallpaperSystem system, String action, int x) {
        // The y and z arguments are zero, there are no extras, and no result is requested.
        system.engine.onCommand(action, x, 0, 0, null, false);
    }

    @Test
    public void eachScreenShowsItsOwnPhotoAndTwoSlideSideBySideBetweenScreens() throws Exception {
        File photos = Environment.getExternalStorageDirectory();
        setFile(0, TestPictures.write(photos, "red.png", RED));
        setFile(1, TestPictures.write(photos, "blue.jpg", BLUE));
        WallpaperSystem system = TestPictures.wallpaper();

        assertEquals(RED, shown(system, 0));
        TestPictures.assertColor(BLUE, shown(system, 1));
        assertEquals(PLACEHOLDERS[2], shown(system, 2));

        // An offset of 0.5/6 lies half way between screens 0 and 1, so sliding puts red in the
        // left half and blue in the right half.
        system.engine.onOffsetsChanged(0.5f / 6, 0, 1 / 6f, 0, 0, 0);
        assertEquals(RED, system.frame.getPixel(20, 80));
        TestPictures.assertColor(BLUE, system.frame.getPixel(70, 80));
    }

    @Test
    public void aCrossFadeHalfWayBetweenTwoScreensShowsEachPhotoByHalf() throws Exception {
        File photos = Environment.getExternalStorageDirectory();
        setFile(0, TestPictures.write(photos, "red.png", RED));
        setFile(1, TestPictures.write(photos, "blue.png", BLUE));
        // The choice is a static field, so the finally block restores slide for the other tests.
        PLWVariables.DEFAULT_ANIMATION_CHOICE = PLWVariables.DEF_ANI_CROSSFADE;
        try {
            WallpaperSystem system = TestPictures.wallpaper();
            system.engine.onOffsetsChanged(0.5f / 6, 0, 1 / 6f, 0, 0, 0);
            // Red 0xE0 and blue 0xE0 each mixed by half give 0x70 red and 0x70 blue.
            TestPictures.assertColor(0xFF700070, system.frame.getPixel(45, 80));
        } finally {
            PLWVariables.DEFAULT_ANIMATION_CHOICE = PLWVariables.DEF_ANI_SLIDE;
        }
    }

    @Test
    public void theLaunchersPageCountAndCommandsPickTheScreen() throws Exception {
        WallpaperSystem system = TestPictures.wallpaper();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("SKYHOME_PAGE_NUM").putExtra("PAGENUM", 3));
        // Running the main looper delivers the page-count broadcast before offsets are sent.
        shadowOf(Looper.getMainLooper()).idle();
        // With a step of -1, the three pages come from the broadcast, so 0.5 picks the middle
        // page, index 1.
        system.engine.onOffsetsChanged(0.5f, 0, -1, 0, 0, 0);
        assertEquals(PLACEHOLDERS[1], system.frame.getPixel(45, 80));

        onCommand(system, "skyhome.wallpaper.screencountchanged", 5);
        system.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 0, 0);
        // Five screens with a step of 0.5 put the middle at index 2.
        assertEquals(PLACEHOLDERS[2], system.frame.getPixel(45, 80));

        onCommand(system, "skyhome.wallpaper.offsetchanged", 1);
        // An x of 1 selects the last of the five screens, index 4.
        assertEquals(PLACEHOLDERS[4], system.frame.getPixel(45, 80));
    }

    @Test
    public void aDoubleTapShowsTheFoldersNextPicture() throws Exception {
        setFolder(3);
        WallpaperSystem system = TestPictures.wallpaper();
        assertEquals(RED, shown(system, 3));
        onCommand(system, "android.wallpaper.tap", 0);
        // One tap does not change the picture; the second tap moves on to the next one.
        assertEquals(RED, shown(system, 3));
        onCommand(system, "android.wallpaper.tap", 0);
        assertEquals(GREEN, system.frame.getPixel(45, 80));
    }

    @Test
    public void withAutoChangeOnShowingTheWallpaperAgainMovesFolderScreensOn() throws Exception {
        setFolder(0);
        WallpaperSystem system = TestPictures.wallpaper();
        assertEquals(RED, shown(system, 0));
        system.engine.onVisibilityChanged(false);
        system.engine.onVisibilityChanged(true);
        // With auto change off, hiding and showing the wallpaper keeps the same picture.
        assertEquals(RED, system.frame.getPixel(45, 80));

        pref.edit().putBoolean(PhotoScreenSetting.PHOTO_AUTO_CHANGE_KEY, true).commit();
        system.engine.onVisibilityChanged(false);
        system.engine.onVisibilityChanged(true);
        assertEquals(GREEN, system.frame.getPixel(45, 80));
    }

    @Test
    public void inAllScreensModeEachScreenStartsAtItsOwnPictureOfTheSharedFolder() throws Exception {
        pref.edit().putInt(PhotoScreenSetting.SCREEN_SETTING_TYPE_KEY, PhotoScreenSetting.SCREEN_TYPE_DEFAULT)
                .putString(PhotoScreenSetting.DEFAULT_FOLDER_KEY, folder.getPath()).commit();
        WallpaperSystem system = TestPictures.wallpaper();
        assertEquals(RED, shown(system, 0));
        assertEquals(GREEN, shown(system, 1));
        // Screen 3 shows red again, wrapping round the three pictures back to the first.
        assertEquals(RED, shown(system, 3));
    }
}
