package com.galvafen.sdk.common.picasso;

/**
 * A callback to get notified when an image has been loaded.
 */
public interface Callback {

    /**
     * Success.
     */
    void onSuccess();

    /**
     * Error.
     */
    void onError(Exception e);

    /**
     * A callback that does nothing.
     */
    class EmptyCallback implements Callback {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
