/*
 * Starts the given intent from the given activity, with no other step.
 */
package com.fentanex.fire.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
