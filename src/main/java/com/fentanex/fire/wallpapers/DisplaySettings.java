package com.fentanex.fire.wallpapers;

import android.content.Context;
import android.view.WindowManager;

public final class DisplaySettings {

    // The id of the default display's current mode.
    public static int getMode(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMode().getModeId();
    }
}
