/*
 * Checks that CreateShortcut, started for ACTION_CREATE_SHORTCUT, finishes at once with an OK
 * result. That result names the shortcut "Multi Photo Settings", and its shortcut intent opens
 * PhotoDirectSetting. Started from that intent, PhotoDirectSetting shows the settings screen with
 * each-screen mode checked.
 */
package com.almero.wallpaper.multiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CreateShortcutTest {
    @Test
    public void theShortcutOpensTheSettingsScreenDirectly() {
        // The settings screen's AsyncTasks stay queued here, and only views that setup already
        // built are checked.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Activity creator = Robolectric.buildActivity(CreateShortcut.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertTrue(creator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        Intent result = shadowOf(creator).getResultIntent();
        assertEquals("Multi Photo Settings", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PhotoDirectSetting.class.getName(), shortcut.getComponent().getClassName());
        // The screen is started with the very intent the shortcut holds, as a launcher would start
        // it.
        Activity settings = Robolectric.buildActivity(PhotoDirectSetting.class, shortcut).setup().get();
        assertEquals("All screens", ((RadioButton) settings.findViewById(R.id.selectAll)).getText().toString());
        // No preferences have been written in this test, so this is the mode the screen picks on
        // its own.
        assertTrue(((RadioButton) settings.findViewById(R.id.selectEach)).isChecked());
    }
}
