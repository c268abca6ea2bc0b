package com.fentanex.fire.wallpapers;

public final class FeatureFlags {

    // The wallpaper action is on.
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
