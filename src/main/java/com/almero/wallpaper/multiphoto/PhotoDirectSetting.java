package com.almero.wallpaper.multiphoto;

/**
 * The wallpaper's settings screen, opened straight from the home-screen shortcut that
 * CreateShortcut makes.
 */
public class PhotoDirectSetting extends PhotoScreenSetting {
}
