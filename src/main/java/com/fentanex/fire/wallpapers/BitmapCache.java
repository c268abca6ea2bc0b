package com.fentanex.fire.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * One per process: decodes assets off the main thread and keeps the drawables, up to an eighth
 * of the heap.
 */
public final class BitmapCache {
    private static BitmapCache instance;
    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private BitmapCache(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, else null; the asset is then decoded in the
     * background, cached and handed to the callback on the main thread.
     */
    public BitmapDrawable get(final String assetPath, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream inputStream = resources.getAssets().open(assetPath)) {
                    final BitmapDrawable loaded = new BitmapDrawable(resources,
                            BitmapFactory.decodeStream(inputStream));
                    cache.put(assetPath, loaded);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(loaded);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
