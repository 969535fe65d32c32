/*
 * Tests PhotoScreenSetting: the all-screens or each-screen choice and the part it greys out, the
 * seven thumbnails, the auto change switch, reset from the options menu, and picking a photo file
 * or a folder. It also checks the black theme for one model. Thumbnails come from AsyncTasks held
 * in a paused executor, and loadThumbnails runs them and then idles the main looper so the gallery
 * gets their bitmaps. The test reads the same "photo.setting.preference" file that PhotoRenderer
 * reads. This lets a test check the saved keys and, in one case, what the wallpaper draws from
 * them.
 */
package com.almero.wallpaper.multiphoto;

import static com.almero.wallpaper.multiphoto.TestPictures.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import device.MediaProvider;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreenSettingTest {
    private final PausedExecutorService thumbnails = new PausedExecutorService();
    private SharedPreferences pref;
    private PhotoScreenSetting activity;

    @Before
    public void setUp() {
        // Set before any activity opens, so every task the screen starts waits until a test runs
        // it.
        ShadowPausedAsyncTask.overrideExecutor(thumbnails);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("photo.setting.preference", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        thumbnails.shutdown();
        // These are static, so they are reset here and each test picks its model, feature and
        // theme afresh.
        ReflectionHelpers.setStaticField(Model.class, "mLoaded", false);
        PLWVariables.FEATURE_CHOICE = PLWVariables.FEATURE_EF56;
        PLWVariables.THEME_CHOICE = PLWVariables.THEME_WHITE;
    }

    private void open() {
        activity = Robolectric.buildActivity(PhotoScreenSetting.class).setup().get();
        loadThumbnails();
    }

    private void loadThumbnails() {
        // The background work runs first and posts its results, and idle delivers them to the
        // gallery. The test at the file pick shows the gallery keeping its old bitmaps between the
        // two steps.
        thumbnails.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private int thumbnailPixel(int screen, int x, int y) {
        Gallery gallery = view(R.id.gallery_preview);
        // The pixel is read from the bitmap of a freshly built gallery item. Point (2, 2) lies in
        // the picture, and the placeholder test reads the badge at (54, 96).
        ImageView item = (ImageView) gallery.getAdapter().getView(screen, null, gallery);
        return ((BitmapDrawable) item.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Taps a thumbnail in each-screen mode and picks "file" (0) or "folder" (1). */
    private void chooseForScreen(int screen, int choice) {
        Gallery gallery = view(R.id.gallery_preview);
        gallery.performItemClick(null, screen, screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is the file-or-folder choice, whose item 0 is the single photo and
        // item 1 the folder.
        assertEquals("A single photo", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(choice);
    }

    /** Plays the bucket list, with its intent parcelled as Android hands it on. */
    private void pickBucket(int row) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request intent is written to a Parcel and read back, so the bucket list gets its
        // extras with their parcelled types and not the objects the activity put in.
        Parcel parcel = Parcel.obtain();
        request.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity list = Robolectric.buildActivity(PhotoBucketList.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        ListView rows = (ListView) list.findViewById(R.id.newlistview);
        // Guards that the row a test passes is the Trips row.
        assertEquals("Trips", ((TextView) rows.getAdapter().getView(row, null, rows)).getText().toString());
        rows.performItemClick(null, row, row);
        ((ConfirmButton) list.findViewById(R.id.confirmButton)).getChildAt(ConfirmButton.BUTTON_RIGHT).performClick();
        // Hands the list's result code and intent back to the settings activity as the answer to
        // its own request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private File makeFolders() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Red goes in the Camera folder and blue in Trips; write returns the picture file, so its
        // parent is the Trips folder.
        TestPictures.write(new File(storage, "DCIM/Camera"), "a.png", TestPictures.RED);
        return TestPictures.write(new File(storage, "Pictures/Trips"), "b.png", TestPictures.BLUE).getParentFile();
    }

    @Test
    public void theAllOrEachChoiceIsSavedAndGreysOutTheOtherPart() {
        open();
        TextView allFolder = view(R.id.selectfolder_allinmode);
        TextView eachPath = view(R.id.gallery_filepath);
        assertTrue(((RadioButton) view(R.id.selectEach)).isChecked());
        assertFalse(allFolder.isEnabled());
        // The disabled part is drawn at half opacity.
        assertEquals(0.5f, allFolder.getAlpha(), 0);

        ((RadioButton) view(R.id.selectAll)).performClick();
        // The click alone saves the mode, with no confirm step.
        assertEquals(PhotoScreenSetting.SCREEN_TYPE_DEFAULT, pref.getInt(PhotoScreenSetting.SCREEN_SETTING_TYPE_KEY, -1));
        assertFalse(((RadioButton) view(R.id.selectEach)).isChecked());
        assertTrue(allFolder.isEnabled());
        assertFalse(eachPath.isEnabled());
        assertEquals(0.5f, ((Gallery) view(R.id.gallery_preview)).getAlpha(), 0);
    }

    @Test
    public void theSevenThumbnailsAreTheNumberedPlaceholdersWithTheirBadges() {
        open();
        int[] badges = {0xFFFFFFFF, 0xFFEEEEEF, 0xFFDDDDDF, 0xFFCCCCCF, 0xFFBBBBBF, 0xFFAAAAAF, 0xFF99999F};
        for (int screen = 0; screen < 7; screen++) {
            assertEquals(TestPictures.PLACEHOLDERS[screen], thumbnailPixel(screen, 2, 2));
            assertEquals(badges[screen], thumbnailPixel(screen, 54, 96));
        }
    }

    @Test
    public void theAutoChangeSwitchIsSaved() {
        open();
        ((Switch) view(R.id.photo_auto_change_onoff)).performClick();
        assertTrue(pref.getBoolean(PhotoScreenSetting.PHOTO_AUTO_CHANGE_KEY, false));
    }

    @Test
    public void resetClearsTheSettingsAndSaysSo() {
        // Seeds the all-screens mode and a folder type for screen 0, so reset has both kinds of
        // value to clear; the literal key also fixes the per-screen key name.
        pref.edit().putInt(PhotoScreenSetting.SCREEN_SETTING_TYPE_KEY, PhotoScreenSetting.SCREEN_TYPE_DEFAULT)
                .putString("screen.0.type", "folder").commit();
        open();
        // The activity fills a RoboMenu, and item 0 is the reset item.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        // The -1 default would show through if reset only removed the key; reset writes
        // SCREEN_TYPE_SEPARATE itself.
        assertEquals(PhotoScreenSetting.SCREEN_TYPE_SEPARATE, pref.getInt(PhotoScreenSetting.SCREEN_SETTING_TYPE_KEY, -1));
        assertFalse(pref.contains("screen.0.type"));
        assertTrue(((RadioButton) view(R.id.selectEach)).isChecked());
        assertEquals("The settings are reset.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAFolderWithNoPicturesOnTheDeviceWarns() {
        pref.edit().putInt(PhotoScreenSetting.SCREEN_SETTING_TYPE_KEY, PhotoScreenSetting.SCREEN_TYPE_DEFAULT).commit();
        // No folders were made, so the media provider has no pictures to offer.
        open();
        ((TextView) view(R.id.selectfolder_allinmode)).performClick();
        assertEquals("There is no picture folder on this device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no folder to offer, the bucket list is never started.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aPickedPhotoFileIsSavedForItsScreenAndShownInTheThumbnail() throws Exception {
        // StatFs queries on the external storage directory return these block counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        open();
        chooseForScreen(2, 0);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The crop extra is the string "true", not a boolean.
        assertEquals("true", pick.intent.getStringExtra("crop"));
        Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        assertEquals("MultiWallpaper", file.getParentFile().getName());

        // A green picture is written at the output path before the result arrives, so the
        // thumbnail can be checked against it.
        TestPictures.write(file.getParentFile(), file.getName(), TestPictures.GREEN);
        // An empty result intent is enough: the saved value is the output URI from the request, as
        // the next asserts show.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("file", pref.getString("screen.2.type", null));
        assertEquals(output.toString(), pref.getString("screen.2.file", null));
        assertEquals("Selected: " + file.getName(), ((TextView) view(R.id.gallery_filepath)).getText().toString());
        thumbnails.runAll();
        // the gallery keeps its thumbnails until the reload hands the new ones on, on its thread
        assertEquals(TestPictures.PLACEHOLDERS[2], thumbnailPixel(2, 2, 2));
        // Only after the looper idles does the gallery swap in the new thumbnail.
        loadThumbnails();
        assertColor(TestPictures.GREEN, thumbnailPixel(2, 2, 2));
    }

    @Test
    public void aCancelledPickDeletesItsEmptyOutputFile() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        open();
        chooseForScreen(0, 0);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File file = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output file exists as soon as the pick starts; cancelling deletes it and saves
        // nothing for the screen.
        assertTrue(file.exists());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(file.exists());
        assertFalse(pref.contains("screen.0.file"));
    }

    @Test
    public void aFolderChosenForOneScreenIsSavedShownAndDrawnByTheWallpaper() throws Exception {
        File trips = makeFolders();
        open();
        chooseForScreen(1, 1);
        // as after the process was killed while the bucket list was open
        ReflectionHelpers.setStaticField(PhotoScreenSetting.class, "mBuckets", null);
        // Row 2 of the list is Trips, as pickBucket asserts.
        pickBucket(2);
        assertEquals("folder", pref.getString("screen.1.type", null));
        assertEquals(trips.getPath(), pref.getString("screen.1.folder", null));
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        TextView summary = view(R.id.gallery_filepath);
        assertEquals("Selected: Trips", summary.getText().toString());
        // One pixel of the summary's left compound drawable is checked for this colour.
        assertEquals(0xFFFFB300, ((BitmapDrawable) summary.getCompoundDrawables()[0]).getBitmap().getPixel(1, 1));
        loadThumbnails();
        assertColor(TestPictures.BLUE, thumbnailPixel(1, 2, 2));

        // The wallpaper reads the same preferences and draws the blue picture on screen 1.
        assertColor(TestPictures.BLUE, TestPictures.shown(TestPictures.wallpaper(), 1));
    }

    @Test
    public void aFolderChosenForAllScreensIsSavedAndShown() throws Exception {
        File trips = makeFolders();
        open();
        ((RadioButton) view(R.id.selectAll)).performClick();
        ((TextView) view(R.id.selectfolder_allinmode)).performClick();
        pickBucket(2);
        // Saved under DEFAULT_FOLDER_KEY, the folder PhotoRenderer uses for every screen in
        // all-screens mode.
        assertEquals(trips.getPath(), pref.getString(PhotoScreenSetting.DEFAULT_FOLDER_KEY, null));
        assertEquals("Selected: Trips", ((TextView) view(R.id.selectfolder_allinmode)).getText().toString());
    }

    @Test
    public void aBlackThemeModelGetsTheBlackBackgroundAndWhiteHeaders() {
        ShadowBuild.setModel("PREMIA_V");
        // Reset so the activity works out the feature and theme from PREMIA_V when it opens.
        ReflectionHelpers.setStaticField(Model.class, "mLoaded", false);
        open();
        assertEquals(PLWVariables.FEATURE_PREMIAV, PLWVariables.FEATURE_CHOICE);
        assertEquals(Color.BLACK, ((ColorDrawable) ((android.view.View) view(R.id.layout_main)).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) view(R.id.SkyTextV_photo_setting)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) view(R.id.SkyTextV_bg_setting)).getCurrentTextColor());
        for (int mode : new int[] {R.id.selectAll, R.id.selectEach}) {
            // at least 4.5:1 contrast against the black background
            float luminance = Color.luminance(((TextView) view(mode)).getCurrentTextColor());
            // Black has luminance 0, so the ratio is (L + 0.05) / 0.05. A ratio of 4.5 needs L of
            // at least 4.5 × 0.05 − 0.05 = 0.175.
            assertTrue("mode label unreadable on black", (luminance + 0.05f) / 0.05f >= 4.5f);
        }
    }
}
