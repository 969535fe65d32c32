package com.almero.wallpaper.multiphoto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
