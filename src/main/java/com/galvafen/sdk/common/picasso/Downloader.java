package com.galvafen.sdk.common.picasso;

import android.support.annotation.NonNull;

import com.galvafen.sdk.utils.okhttp.Request;
import com.galvafen.sdk.utils.okhttp.Response;

import java.io.IOException;

/**
 * A mechanism to load images from external resources such as a disk cache and/or the internet.
 */
public interface Downloader {
    /**
     * Download the image for the given {@code request}.
     *
     * @param request The image request.
     * @return See {@link Response}.
     * @throws IOException if the requested URL cannot successfully be loaded.
     */
    @NonNull
    Response load(@NonNull Request request) throws IOException;

    /**
     * Called to explicitly shutdown the downloader and clear any disk cache.
     */
    void shutdown();
}
