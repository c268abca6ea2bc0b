/*
 * Covers the set-as-wallpaper path from the long-press menu. With the storage permission granted,
 * the photo is copied into a public pictures folder, scanned and offered to set-as apps through a
 * chooser. Without the permission, the gallery asks for it with request code 2, or first shows a
 * rationale dialog. When no set-as app exists, it sets the wallpaper itself or opens a picker.
 */
package com.fentanex.fire.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The permission the tests grant, deny or ask a rationale for.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Where saved copies are expected: a "Fire Wallpapers" folder under the public Pictures
     * directory.
     */
    private final File saveFolder = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fire Wallpapers");
    private Gallery53324 gallery;

    @Before
    public void startGallery() {
        // A fresh gallery for each test.
        gallery = Robolectric.buildActivity(Gallery53324.class).setup().get();
    }

    /** Long-presses the photo at that position and picks "set as wallpaper". */
    private void chooseWallpaper(int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Entry 0 of the menu is set as wallpaper.
        GalleryTest.openContextMenu(grid, position).getListView().performItemClick(null, 0, 0);
    }

    private byte[] assetBytes(String name) throws Exception {
        try (InputStream in = gallery.getAssets()
                .open("Gallery53324/gallery_430386_279075_53324/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void grantedSavesCopyAndStartsSetAsChooser() throws Exception {
        shadowOf(application).grantPermissions(PERMISSION);
        chooseWallpaper(2);

        // The first copy is named wallpaper.jpg; position 2 is photo3.jpg.
        File saved = new File(saveFolder, "wallpaper.jpg");
        assertArrayEquals(assetBytes("photo3.jpg"), Files.readAllBytes(saved.toPath()));
        // The saved copy is announced to the media scanner.
        Intent scan = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The set-as app gets read and write access to the copy's URI.
        assertEquals(grants, attach.getFlags() & grants);

        // A second save goes to wallpaper1.jpg rather than overwriting the first copy.
        chooseWallpaper(0);
        assertArrayEquals(assetBytes("photo1.jpg"),
                Files.readAllBytes(new File(saveFolder, "wallpaper1.jpg").toPath()));
        assertArrayEquals(assetBytes("photo3.jpg"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void requestResultCarriesOnOnlyWhenGranted() {
        chooseWallpaper(1);
        // No grant yet, so the gallery requests the permission with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains any activity started so far, so the null check below sees only what the results
        // start.
        shadowOf(gallery).getNextStartedActivity();

        String[] permissions = {PERMISSION};
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Denied and empty results both stop the flow: nothing starts and no copy is saved.
        gallery.onRequestPermissionsResult(2, permissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(saveFolder, "wallpaper.jpg").exists());

        // Only a granted result saves the copy and starts the chooser.
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(saveFolder, "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnPositive() {
        // With a rationale due, the gallery shows an explaining dialog before asking.
        shadowOf(application.getPackageManager())
                .setShouldShowRequestPermissionRationale(PERMISSION, true);
        chooseWallpaper(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(gallery.getString(R.string.file_save_permission_request), message.getText());
        // No request is made while the dialog is up.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // The negative button leads to no request; idling first runs any work the click posts to
        // the main looper.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive leads to the same request code 2 as the direct path.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void noSetAsAppFallsBackToWallpaperManagerOrPicker() {
        shadowOf(application).grantPermissions(PERMISSION);
        // Makes Robolectric fail to start any intent that no installed activity resolves, which
        // leaves the gallery no set-as app.
        shadowOf(application).checkActivities(true);
        chooseWallpaper(0);
        // With no picker either, the photo goes straight to WallpaperManager as the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The system sends this broadcast when the wallpaper changes; one change, one toast.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Delivers both broadcasts before the toasts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully),
                ShadowToast.getTextOfLatestToast());

        ComponentName picker = new ComponentName("com.example.picker", "Picker");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an app that handles ACTION_SET_WALLPAPER in the default category, so
        // WallpaperSupport.isPickerAvailable now finds it.
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(picker, filter);
        chooseWallpaper(0);
        // With a picker present, the gallery now opens it.
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
