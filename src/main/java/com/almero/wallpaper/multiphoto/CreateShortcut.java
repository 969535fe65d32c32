package com.almero.wallpaper.multiphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shortcut-creation activity. It returns the launch intent, label and icon for PhotoDirectSetting
 * and then finishes without showing anything.
 */
public class CreateShortcut extends Activity {
    private String n1 = "android.intent.extra.shortcut.INTENT";
    private String n2 = "android.intent.extra.shortcut.NAME";
    private String n3 = "android.intent.extra.shortcut.ICON_RESOURCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = new Intent(getApplication(), PhotoDirectSetting.class);
        Intent ret = new Intent();
        // These extra keys are the platform's shortcut INTENT, NAME and ICON_RESOURCE keys, given
        // here as literal strings.
        ret.putExtra(n1, in);
        ret.putExtra(n2, getString(R.string.direct_go));
        ret.putExtra(n3, Intent.ShortcutIconResource.fromContext(
                getApplication(), R.drawable.icon));
        setResult(RESULT_OK, ret);
        finish();
    }
}
