/*
 * Application class whose startup is entirely GalvaFenApplication's own onCreate.
 */
package com.ixlerex.tzchannellibrary.main;

import com.galvafen.sdk.GalvaFenApplication;

public class SDKApplication extends GalvaFenApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
