/*
 * Walks from the grid to the photo detail and back. A tap on the third cell starts the detail with
 * its position, and the detail shows that photo from BitmapCache with an Up arrow. Up then returns
 * to the gallery with CLEAR_TOP while the detail finishes.
 */
package com.fentanex.fire.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    @Test
    public void tapOpensPhotoAndUpReturns() throws Exception {
        Gallery53324 gallery = Robolectric.buildActivity(Gallery53324.class).setup().get();
        // The gallery itself has no Up arrow.
        assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(2).performClick();
        Intent detailIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(2, detailIntent.getIntExtra("index_position", -1));

        // The detail is built from the captured intent, as the system would start it.
        Gallery53324_Content detail = Robolectric
                .buildActivity(Gallery53324_Content.class, detailIntent).setup().get();
        ImageView photo = detail.findViewById(R.id.photo);
        // Same wait as GalleryTest.awaitThumbnails: up to about 5 s, idling the main looper so the
        // posted callback can set the drawable.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String assetPath = "Gallery53324/gallery_430386_279075_53324/photo3.jpg";
        // The photo is cached by now, so get returns it at once and never uses the null callback;
        // assertSame shows the view holds that cached drawable.
        assertSame(BitmapCache.getInstance(detail).get(assetPath, null), photo.getDrawable());
        assertEquals("Fire Wallpapers", detail.getActionBar().getTitle());
        assertTrue((detail.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        Intent upIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery53324.class.getName(), upIntent.getComponent().getClassName());
        assertTrue((upIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());
    }
}
