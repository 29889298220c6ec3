/*
 * Stand-in for the image loader copied into com.galvafen.sdk.common.picasso (a repackaged Picasso):
 * only the members the app calls. It loads plainly: a background thread reads the URL's bytes,
 * decodes them, applies the transformations and sets the bitmap on the ImageView on the main thread,
 * then tells the Callback. No cache, no placeholder, no request cancelling.
 */
package com.galvafen.sdk.common.picasso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {

    /** Application context, set by the channel's init. */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;

    private static final Picasso instance = new Picasso();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Picasso get() {
        return instance;
    }

    /**
     * Unlike Picasso, whose load throws IllegalArgumentException at once for a blank path and
     * whose into with a null path only cancels, this stub sends both cases to callback.onError
     * later, through decode.
     */
    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }

    /** Changes a loaded bitmap before it is shown. */
    public interface Transformation {
        Bitmap transform(Bitmap source);

        String key();
    }

    public static class RequestCreator {
        private final Picasso picasso;
        private final String url;
        private final List<Transformation> transformations = new ArrayList<>();

        RequestCreator(Picasso picasso, String url) {
            this.picasso = picasso;
            this.url = url;
        }

        public RequestCreator transform(Transformation transformation) {
            transformations.add(transformation);
            return this;
        }

        public void into(ImageView target) {
            into(target, null);
        }

        /**
         * Picasso's into requires the main thread and throws otherwise; this one accepts any
         * thread.
         */
        public void into(final ImageView target, final Callback callback) {
            picasso.executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception error = null;
                    try {
                        bitmap = decode(url);
                        for (Transformation transformation : transformations) {
                            // Picasso throws when a transformation returns null; this stub passes
                            // the null on unchecked.
                            bitmap = transformation.transform(bitmap);
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                    final Bitmap result = bitmap;
                    final Exception failure = error;
                    picasso.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) {
                                target.setImageBitmap(result);
                            }
                            if (callback != null) {
                                if (failure == null) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(failure);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    static Bitmap decode(String url) throws IOException {
        if (url == null || url.trim().isEmpty()) {
            throw new IOException("Path must not be empty.");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            byte[] data = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }
}
