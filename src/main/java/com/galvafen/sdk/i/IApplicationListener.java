package com.galvafen.sdk.i;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy named in meta-data GALVAFEN_APPLICATION_PROXY_NAME; GalvaFenApplication
 * forwards its own calls to each one.
 */
public interface IApplicationListener {

    /**
     * Forwarded from attachBaseContext, so it runs before onProxyCreate.
     */
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);

    void onProxyTerminate();
}
