/*
 * Tells the caller that a permission request round has ended.
 */
package com.galvafen.sdk.common.permission;

public interface RequestPermissionCallback {
    void onRequestFinish();
}
