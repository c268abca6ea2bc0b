// Stand-in for the ad service, which is not rebuilt here: it loads and shows no ad, and the
// ad area stays empty.
package com.fentanex.fire.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
