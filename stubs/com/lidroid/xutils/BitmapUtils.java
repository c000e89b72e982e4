/*
 * Stand-in for xUtils' BitmapUtils (com.lidroid.xutils.BitmapUtils): only new BitmapUtils(Context)
 * and display(View, String url).
 * The library is not served by any registry; this is a stand-in written from the app's own calls.
 * It really loads: the image is fetched (URLConnection, so http, https and file addresses work) and
 * decoded with BitmapFactory on a worker thread, scaled down to about the screen size, kept in a
 * small memory cache, and set on the main thread: into an ImageView with setImageBitmap, into any
 * other view as its background. When display is called again for the same view before an earlier
 * load ends, only the latest address is shown. An empty address, or a failed load, leaves the view
 * as it is.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    /** Decoded images by address, sized in bytes (a quarter of the heap limit at most 16 MB). */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(16L * 1024 * 1024, Runtime.getRuntime().maxMemory() / 4)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount());
        }
    };

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The address each view should show last; touched on the main thread only. */
    private final Map<View, String> pending = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Loads url and shows it in container. Call on the main thread. */
    public void display(final View container, final String url) {
        if (container == null || url == null || url.trim().length() == 0) {
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            pending.remove(container);
            show(container, cached);
            return;
        }
        pending.put(container, url);
        final int maxSide = maxSide();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, maxSide);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(pending.get(container))) {
                            return; // a later display call for this view wins
                        }
                        pending.remove(container);
                        if (bitmap != null) {
                            CACHE.put(url, bitmap);
                            show(container, bitmap);
                        }
                    }
                });
            }
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private int maxSide() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int side = Math.max(dm.widthPixels, dm.heightPixels);
        return side > 0 ? side : 2048;
    }

    private static Bitmap load(String url, int maxSide) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            InputStream in = conn.getInputStream();
            byte[] data;
            try {
                data = HttpUtils.readBytes(in);
            } finally {
                in.close();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (bitmap == null) {
                Log.w(TAG, "not an image: " + url);
            }
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + url, e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "out of memory decoding " + url);
            return null;
        }
    }
}
