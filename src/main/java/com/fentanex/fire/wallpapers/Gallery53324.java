/*
 * Shows a grid of thumbnails for the photos bundled in the app's assets and lets the user open a
 * photo, set it as wallpaper, or share it from a long-press context menu. PhotoAdapter binds one
 * string array of thumbnail names to ThumbnailHolder views through BitmapCache, while wallpaper
 * and share look up a second array of full photo names at the same position. A tap goes back
 * through PhotoClickListener to openPhotoDetail. A wallpaper request first secures write-storage
 * permission, with the chosen position held in selectedPosition across the request, then
 * setAsWallpaper either streams the asset to WallpaperManager or copies it to public storage and
 * offers an attach-data chooser. wallpaperSetPending links a direct set to the registered
 * wallpaper-changed receiver, which shows one success toast.
 */
package com.fentanex.fire.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery53324 extends AndromoActivity implements
        PhotoClickListener {
    /**
     * Shared by every instance; isParentReachable asks it whether the parent screen can be
     * reached.
     */
    private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();
    /**
     * These two flags are static so the static nested ThumbnailHolder can read them; together they
     * decide whether a context menu is attached at all and which entries it gets.
     */
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads, so a change to the feature flag only takes effect in a new
     * process.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    PhotoAdapter photoAdapter;
    /**
     * Set to 2 just before each storage request; onRequestPermissionsResult matches that same
     * value.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Photo position waiting on a permission answer; it must be set before the request, because
     * the answer arrives asynchronously.
     */
    private int selectedPosition;
    private int lastSelectedIndex = -1;
    /**
     * Set true just before a direct WallpaperManager write and cleared on IOException, or by the
     * receiver once it has shown its toast. The chooser path never sets it, so no toast follows
     * there.
     */
    private boolean wallpaperSetPending = false;
    /**
     * thumbnailSize and columnCount stay 0 until onCreate derives them from the display.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing, 0 or any other value a single-column list; it is fixed at 1
     * here.
     */
    private int layoutMode = 1;
    /**
     * -1 means not yet read; onCreate fills it from DisplaySettings only while it still holds -1.
     */
    int displayMode = -1;
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery53324_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    private Uri saveWallpaperFile(int position,
                                  boolean forWallpaper) {

        String wallpaperFile = getPhotoPath(position);
        Uri fileUri = null;
        File file = null;
        if (wallpaperFile == "") {
            return fileUri;
        } else {
            Uri wallpaperUri = Uri.parse(wallpaperFile);
            if (wallpaperUri == null) {
                return fileUri;
            } else {
                String filenameStem, filenameExtension;
                String tempFilename = wallpaperUri.getLastPathSegment();
                // The extension includes its dot, so for "a.png" this is ".png".
                String defaultExtension = tempFilename.substring(tempFilename
                        .lastIndexOf("."));
                if (forWallpaper) {
                    String defaultFilenameStem = "wallpaper";
                    if (tempFilename == null || "".equals(tempFilename)) {
                        filenameStem = defaultFilenameStem;
                        filenameExtension = ".jpg";
                    } else {
                        filenameExtension = tempFilename.substring(tempFilename
                                .lastIndexOf("."));
                        filenameStem = defaultFilenameStem;
                    }
                } else {
                    String defaultFilenameStem = "image";
                    if (tempFilename == null || "".equals(tempFilename)) {
                        filenameStem = defaultFilenameStem;
                        filenameExtension = ".jpg";
                    } else {
                        filenameExtension = defaultExtension;
                        filenameStem = tempFilename;
                    }
                }

                File storagePath = null;
                // From API 8 the platform's public Pictures directory is used; older builds join
                // the same folder names onto the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storagePath = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator
                                    + "Fire Wallpapers");
                } else {
                    storagePath = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures"
                                    + File.separator
                                    + "Fire Wallpapers");
                }

                // Creates the folder and any missing parents the first time a photo is saved.
                if (!storagePath.exists()) {
                    storagePath.mkdirs();
                }

                String newFilePath = storagePath.getAbsolutePath();

                if (newFilePath != null) {
                    newFilePath = uniqueFilePath(newFilePath, filenameStem,
                            filenameExtension);
                }

                if (newFilePath != null) {
                    fileUri = Uri.parse(newFilePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // On a failure the partial copy is deleted and the failure toast shown. The
                        // Uri is still returned, with no file behind it: setAsWallpaper checks
                        // file.exists() before inserting a media-store row.
                        copyAssetToFile(getResources().getAssets()
                                .openFd(wallpaperFile), file);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so setAsWallpaper may or may not find the row yet.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }

                }
                return fileUri;
            }
        }
    }

    private static String uniqueFilePath(String directory, String filenameStem,
                                         String filenameExtension) {
        String defaultFilename = filenameStem + filenameExtension;
        String newFilename = defaultFilename;

        File possibleFile = new File(directory, defaultFilename);

        for (int i = 1; possibleFile.exists(); i++) {
            newFilename = filenameStem + i + filenameExtension;
            possibleFile = new File(directory, newFilename);
        }

        return "file://" + directory + File.separator
                + newFilename;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks. Both streams are closed in finally, and
     * any IOException from the copy or the close is printed and rethrown, so saveWallpaperFile can
     * delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileResource,
                                        File outputFile) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(fileResource.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    outputFile));
            int byteCount = 0;
            // read returns -1 at the end of the asset. Only byteCount bytes are written, because
            // the last chunk is usually shorter than the buffer.
            while ((byteCount = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, byteCount);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();

            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    // Takes a photo's resource array index as a parameter and returns the
    // corresponding photo file from the photo file listing

    private String getPhotoPath(int photoResourceIndex) {
        // Builds the asset path from the full-size photo array, not the thumbnail array the
        // adapter uses, under the gallery's asset folder. The index must lie within the array, or
        // the lookup throws ArrayIndexOutOfBoundsException.
        String filename = "";
        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery53324_photo_files);
        if (photoFiles[photoResourceIndex] != "") {
            filename = "Gallery53324/gallery_430386_279075_53324/"
                    + photoFiles[photoResourceIndex];
        }
        return filename;
    }

    // Save the selected image and set as wallpaper
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int photoResourceIndex) {
        // Returns at once when wallpapers are turned off by the feature flag.
        if (!wallpaperEnabled) return;
        String wallpaperFile;

        // On pre-Gingerbread builds that are not marked legacy, the asset is streamed straight to
        // WallpaperManager with no copy to storage and no permission needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isLegacy()) {
            wallpaperFile = getPhotoPath(photoResourceIndex);
            if (wallpaperFile != "") {
                try {
                    // The flag is raised before setStream, because the wallpaper-changed broadcast
                    // can arrive as a result of that call and must already find it set.
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets()
                            .open(wallpaperFile);
                    WallpaperManager wallpaperManager = WallpaperManager
                            .getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            wallpaperFile = getPhotoPath(photoResourceIndex);
            if (wallpaperFile != "") {
                // Every call writes a new uniquely named copy, so repeated sets of one photo leave
                // wallpaper.jpg, wallpaper1.jpg and so on in storage.
                Uri wallpaperUri = saveWallpaperFile(photoResourceIndex, wallpaperEnabled);
                File file = new File(wallpaperUri.getPath());
                String filePath = file.getAbsolutePath();

                // Looks up a media-store row whose DATA column equals the saved file's path and
                // reuses its content Uri. If the scan has not added a row yet and the copy exists,
                // a row is inserted instead, so the chooser always gets a content Uri and never
                // the raw file Uri.
                String[] filePathColumn = {MediaStore.Images.Media._ID};

                ContentResolver cr = getContentResolver();
                Uri imageUri = null;
                Cursor cursor = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        filePathColumn, MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    imageUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));

                } else if (file.exists()) {
                    ContentValues value = new ContentValues();
                    value.put(MediaStore.Images.Media.DATA, filePath);
                    imageUri = cr.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            value);

                }
                if (cursor != null) {
                    cursor.close();
                }
                if (imageUri != null) {
                    // ACTION_ATTACH_DATA lets the user pick an app that uses the image, such as a
                    // wallpaper setter. The read and write grants let that app open the
                    // media-store Uri.
                    Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                    attachDataIntent.setDataAndType(imageUri, "image/*");
                    attachDataIntent.putExtra("mimeType", "image/*");
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachDataIntent, getString(R.string.set_as_chooser_title));

                    // The chooser is started in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.isPickerAvailable()) {
                            WallpaperSupport.openPicker(this);
                        } else {
                            try {
                                if (wallpaperFile != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream inputStream = getResources().getAssets()
                                                .open(wallpaperFile);
                                        WallpaperManager wallpaperManager = WallpaperManager
                                                .getInstance(this);
                                        try {
                                            wallpaperManager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Handle the user's permission response from the OS permissions request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 2 is the value put in permissionRequestCode before requesting, and selectedPosition
        // was saved at that time and is kept across recreation by onSaveInstanceState, so a grant
        // resumes the same photo. A denial or an empty result does nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }

                break;
            // Request codes other than 2 are passed on to the base activity.
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    /**
     * Starts the detail screen for the tapped photo, passing its position as the "index_position"
     * extra. The class is loaded by name at runtime, and if it cannot be loaded the tap does
     * nothing. CLEAR_TOP reuses a detail screen already on the back stack and closes whatever sits
     * above it.
     */
    @Override
    public final void openPhotoDetail(int index_position) {
        Intent photoIntent = null;
        try {
            Class<?> photoIntentClass = Class
                    .forName("com.fentanex.fire.wallpapers.Gallery53324_Content");
            photoIntent = new Intent(this, photoIntentClass);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoIntent.putExtra("index_position", index_position);
            ActivityNavigator.navigate(this, photoIntent);
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Static, so it keeps no hidden reference to the activity. The thumbnail names are read once
     * in the constructor, and the item count is the length of that array.
     */
    public static final class PhotoAdapter extends
            RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int photoArrayId = R.array.Gallery53324_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private PhotoClickListener clickListener;
        private int thumbnailSize;
        private BitmapCache imageCache = null;

        public PhotoAdapter(Context context, int thumbnailSize,
                            PhotoClickListener clickListener) {

            this.inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder item = (ThumbnailHolder) holder;
            if (item != null && item.thumbnail != null) {

                // The view is tagged with the requested path before the cache lookup. On a cache
                // hit the drawable is shown at once and the tag cleared; on a miss the image is
                // left to the callback, which was built with the same view and path.
                String assetPath = "Gallery53324/gallery_430386_279075_53324/" + photoFiles[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(item.thumbnail, assetPath);
                item.thumbnail.setTag(assetPath);
                BitmapDrawable bitmapDrawable = imageCache.get(assetPath,
                        callback);
                if (bitmapDrawable != null) {
                    item.thumbnail.setImageDrawable(bitmapDrawable);
                    item.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Each new holder gets the square size computed in onCreate and the click listener
            // passed to the adapter.
            View root = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(root, thumbnailSize, clickListener);
        }

        /**
         * Forwards a tap to the listener and builds the long-press menu. The menu listener is
         * registered only when wallpaper or share is on, so with both off a long press shows no
         * menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSizePx,
                                   PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                // Find the thumbnail view and size it
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both set to the computed size, so every cell is square
                    // and the columns fill the screen width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            thumbnailSizePx, thumbnailSizePx);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // Asks for the position at click time, not at bind time, so it stays right
                    // after items have shifted.
                    int position = getAdapterPosition();

                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Reads the position when the menu is built, so a later rebinding of this holder
                // does not change which photo the chosen entry refers to.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reports whether the parent screen is reachable, using the shared resolver with the
        // "material" key.
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids carry the adapter position and group ids the action (1 wallpaper, 3 share), as
        // added in onCreateContextMenu. RecyclerView.NO_POSITION marks a holder no longer bound.
        int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The code and position are recorded before the check, because the dialog and
                    // the permission callback both read them later.
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // When the system says no rationale is needed, for example on a first
                        // request, the permission is requested directly. Otherwise a dialog
                        // explains why it is needed and the request is made only if the user
                        // presses OK.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat
                                    .requestPermissions(
                                            this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                            return true;
                        }
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {

                                switch (which) {

                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat
                                                .requestPermissions(
                                                        Gallery53324.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Go no further without permission
                                        break;
                                }
                            }
                        };

                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                                .show();
                        return true;

                    }

                    // Permission is already granted, so the wallpaper is set at once.
                    setAsWallpaper(selectedPosition);
                }
                return true;

            // onCreateContextMenu adds no group 2 entry; this case only breaks out to the final
            // return true.
            case 2:
                break;

            // Shares the full-size asset with an image/jpeg type. The asset path is appended to
            // the app's file provider content Uri rather than copied out, unlike the wallpaper
            // path, and the intent is wrapped in a chooser.
            case 3:
                if (shareEnabled) {

                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String filePath = getPhotoPath(position);
                        if (filePath != "") {
                            shareIntent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.fentanex.fire.wallpapers.provider.FileAssetProvider/"
                                            + filePath));
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                // With sharing off or no intent built, the item still counts as handled.
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the position is restored. permissionRequestCode is not, but the result handler
        // matches the literal 2, so this is enough to resume a request after recreation.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selectedPosition");
        }

        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);

        // Registered here and unregistered in onDestroy; the receiver has to live as long as a
        // pending set might finish.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        if (displayMode == -1) {
            displayMode = DisplaySettings.getMode(this);
        }
        setToolbarTitle(R.string.Gallery53324_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Thumbnails start at a third of the shorter screen side, and then enough columns are
            // chosen to cover the width. Example in 1920x1080 landscape: min(640, 360) = 360, 1920
            // / 360 = 5.33, so 5 columns become 6, and the final size is 1920 / 6 = 320. In
            // 1080x1920 portrait the result is 3 columns of 360.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            double xCoverage = (double)display.getWidth() / thumbnailSize;
            columnCount = display.getWidth()/thumbnailSize;
            if(columnCount < xCoverage){
                columnCount++;
            }
            // The size is recomputed from the final column count so the cells span the width with
            // at most a few pixels left over from integer division.
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes do not resize the RecyclerView itself, so it can skip layout passes.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutMode== 1){
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into the content ad area; onDelayedAdLoad repeats this when the base
        // activity signals a delayed load.
        AdBannerLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a pending wallpaper request keeps its photo.
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout supplies the views onCreate looks up by id: the recycler and the content ad
        // area.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner class, so it can read and clear the activity's pending flag. It shows the toast only
     * while that flag is set, so a wallpaper change made elsewhere passes silently.
     */
    private final class WallpaperChangedReceiver extends
            BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }

        }
    }
}
