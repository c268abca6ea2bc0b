/*
 * Checks the share path: the menu's second entry starts a chooser around an ACTION_SEND of a
 * content URI. Read back through the ContentResolver and FileAssetProvider, that URI gives the
 * asset's exact bytes and type. A missing asset fails with FileNotFoundException.
 */
package com.fentanex.fire.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            // try-with-resources closes the given stream after reading it whole.
            return stream.readAllBytes();
        }
    }

    @Test
    public void shareServesAssetBytes() throws Exception {
        Gallery53324 gallery = Robolectric.buildActivity(Gallery53324.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Position 1 in the list is the Share entry.
        GalleryTest.openContextMenu(grid, 1).getListView().performItemClick(null, 1, 1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String assetPath = "Gallery53324/gallery_430386_279075_53324/photo2.jpg";
        // The URI is the provider authority followed by the asset path, which the provider maps
        // back by dropping the leading slash.
        assertEquals("content://com.fentanex.fire.wallpapers.provider.FileAssetProvider/"
                + assetPath, stream.toString());

        ContentResolver resolver = gallery.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        // Compares against the asset opened directly, so the provider must pass the bytes through
        // unchanged.
        assertArrayEquals(read(gallery.getAssets().open(assetPath)),
                read(resolver.openInputStream(stream)));
    }

    @Test
    public void missingAssetIsFileNotFound() {
        // No setup is needed; the test only uses the activity's content resolver.
        ContentResolver resolver = Robolectric.buildActivity(Gallery53324.class).get()
                .getContentResolver();
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(
                "content://com.fentanex.fire.wallpapers.provider.FileAssetProvider/missing.jpg")));
    }
}
