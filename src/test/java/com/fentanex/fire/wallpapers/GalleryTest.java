/*
 * Starts the gallery in Robolectric and checks its first screen: the loaded thumbnails, the grid's
 * column count and cell size, the title, and the long-press menu with its two entries. Its helpers
 * are shared with the other tests.
 */
package com.fentanex.fire.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static boolean thumbnailsLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not loaded, so waiting goes on until cells are laid out.
        return grid.getChildCount() > 0;
    }

    /** Lets BitmapCache's background decodes finish and their callbacks run. */
    static void awaitThumbnails(RecyclerView grid) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; idling the main looper runs the callbacks
        // BitmapCache posts there, which sleeping alone would never run.
        for (int i = 0; i < 500 && !thumbnailsLoaded(grid); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses a grid cell; the context menu shows as a dialog. */
    static AlertDialog openContextMenu(RecyclerView grid, int position) {
        grid.getChildAt(position).performLongClick();
        // The latest dialog shown is taken as the menu the long press opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsGrid() throws Exception {
        Gallery53324 gallery = Robolectric.buildActivity(Gallery53324.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        awaitThumbnails(grid);
        assertTrue(thumbnailsLoaded(grid));
        assertEquals(3, grid.getChildCount());
        // The 320 px wide display: cells of min(320, 470) / 3 = 106 px give 3.02 columns, so 4 of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // 80 px is a quarter of the 320 px width.
        assertEquals(80, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals("Fire Wallpapers", gallery.getActionBar().getTitle());

        // Position 1 is the second cell.
        AlertDialog menu = openContextMenu(grid, 1);
        assertEquals("Photo", shadowOf(menu).getTitle());
        ListAdapter entries = menu.getListView().getAdapter();
        // Pins the two entries with the group ids and share item id the menu is built with.
        assertEquals(2, entries.getCount());
        MenuItem wallpaper = (MenuItem) entries.getItem(0);
        MenuItem share = (MenuItem) entries.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals("Share", share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }
}
