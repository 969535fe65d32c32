/*
 * Answers a launcher's shortcut request at once. It returns an intent that opens
 * PhotoDirectSetting, labelled with R.string.direct_go and using the app icon, and then finishes
 * without showing any screen.
 */
package com.almero.wallpaper.multiphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CreateShortcut extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = new Intent(getApplication(), PhotoDirectSetting.class);
        Intent ret = new Intent();
        ret.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
        ret.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.direct_go));
        ret.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                getApplication(), R.drawable.icon));
        setResult(RESULT_OK, ret);
        finish();
    }
}
