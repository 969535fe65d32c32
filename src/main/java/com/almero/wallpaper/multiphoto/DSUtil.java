/*
 * Writes debug text to the log at info level, and only while the static enable flag is true.
 */
package com.almero.wallpaper.multiphoto;

import android.util.Log;

public class DSUtil {
    static private boolean enable = false;
    
    static public void showDebugInfo(String dump) {
        if (enable) {
            Log.i("spike", dump);
        }
    }
}
