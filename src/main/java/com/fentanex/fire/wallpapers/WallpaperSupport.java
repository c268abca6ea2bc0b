/*
 * Answers wallpaper questions for the screens: the SDK level and whether any wallpaper picker is
 * installed. It also opens that picker.
 */
package com.fentanex.fire.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class WallpaperSupport {
    private static Context context;

    /** Keeps the application context that isPickerAvailable() asks. */
    static void init(Context anyContext) {
        context = anyContext.getApplicationContext();
    }

    /** Platforms before WallpaperManager (API 5). */
    public static boolean isLegacy() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /** True when some activity handles ACTION_SET_WALLPAPER. */
    public static boolean isPickerAvailable() {
        // Relies on the context stored by init, which AndromoActivity.onCreate calls, so it must
        // not run before a screen is created.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(context.getPackageManager()) != null;
    }

    public static void openPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
