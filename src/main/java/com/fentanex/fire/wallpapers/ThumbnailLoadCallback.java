package com.fentanex.fire.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a drawable loaded by BitmapCache, but only while the view still waits for that asset:
 * a recycled view carries another path in its tag by then.
 */
public class ThumbnailLoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable bitmapDrawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(bitmapDrawable);
            imageView.setTag(null);
        }
    }
}
