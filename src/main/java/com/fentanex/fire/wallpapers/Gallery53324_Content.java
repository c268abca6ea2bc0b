/*
 * Shows one full photo. onCreate reads the grid position from the intent, builds that photo's
 * asset path and fills the ImageView from BitmapCache. The image is set at once on a cache hit, or
 * later through ThumbnailLoadCallback on a miss. Up returns to a parent named in
 * activity_000_classes.
 */
package com.fentanex.fire.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo detail screen that Gallery53324.openPhotoDetail opens with "index_position".
 */
public class Gallery53324_Content extends AndromoActivity {
    /**
     * Shared by all instances; isReachable keeps no state between calls.
     */
    private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery53324_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery53324_activity_title);
        // Defaults to 0, the first photo, when the extra is missing; the position must index into
        // Gallery53324_photo_files, so 2 picks the third name.
        int position = getIntent().getIntExtra("index_position", 0);
        // The same asset folder as the gallery's thumbnails.
        String assetPath = "Gallery53324/gallery_430386_279075_53324/"
                + getResources().getStringArray(R.array.Gallery53324_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        // Tagged before the load so the callback's tag check matches this path.
        photo.setTag(assetPath);
        BitmapDrawable bitmapDrawable = BitmapCache.getInstance(this).get(assetPath,
                new ThumbnailLoadCallback(photo, assetPath));
        if (bitmapDrawable != null) {
            photo.setImageDrawable(bitmapDrawable);
            // Clearing the tag on a hit marks the view as no longer waiting.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
