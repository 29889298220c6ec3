package com.galvafen.sdk.adatper;

import android.content.Intent;

import com.galvafen.sdk.i.IActivityLifeCycle;

/**
 * No-op lifecycle listener, so subclasses override only the calls they need.
 */
public abstract class IActivityLifeCycleAdapter implements IActivityLifeCycle {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
