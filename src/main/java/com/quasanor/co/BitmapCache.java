/*
 * Decodes asset images into BitmapDrawables on one background thread and keeps recent ones in a
 * memory-bounded LRU cache shared by the process. loadDrawable returns a cached drawable at once.
 * Otherwise it queues a decode and returns null, and the result is then cached and handed to the
 * ImageLoadCallback on the main thread. Callers show a returned drawable themselves and rely on
 * the callback only after a null.
 */
package com.quasanor.co;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images from the assets off the main thread and keeps the recent ones in memory.
 */
public class BitmapCache {
    /**
     * Created lazily by the synchronized getInstance; null until its first call.
     */
    private static BitmapCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so decodes run one at a time in the order they were requested.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * The budget is an eighth of the VM heap limit in bytes; for example, a 256 MiB limit gives 32
     * MiB. When it is exceeded, the least recently used entries are evicted first.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // Weighs each entry by its pixel bytes, so the budget counts memory rather
                    // than entries.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private BitmapCache(Context context) {
        // Keeps the application context, so the singleton holds no caller activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once; otherwise returns null and hands the image to the callback
     * on the main thread once it is loaded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try (InputStream input = context.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A missing asset ends the load with no callback and nothing cached; so does
                    // an undecodable stream.
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // The cache is written only from the main thread, just before the callback, so the
                // image is cached by the time the callback runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(assetPath, drawable);
                        callback.imageLoaded(drawable);
                    }
                });
            }
        });
        // Null tells the caller to wait for the callback; asking again for a path that is still
        // loading queues a second decode.
        return null;
    }
}
