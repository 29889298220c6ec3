/*
 * A lazily created singleton whose methods each pass their arguments on to the GalvaFenGameData
 * singleton, adding no state or checks of their own.
 */
package com.galvafen.sdk.component;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.model.ConfigParams;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.bean.UserExtraData;

/**
 * The SDK's way into the analytics: each call goes on to GalvaFenGameData.
 */
public class GameDataSDK {

    private static GameDataSDK instance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized GameDataSDK getInstance() {
        if (instance == null) {
            instance = new GameDataSDK();
        }
        return instance;
    }

    /**
     * Starts the analytics with the SDK's main activity; only the first call takes effect.
     */
    public void init() {
        // Passes the SDK context with a new, default ConfigParams on each call.
        GalvaFenGameData.getInstance().init(CoreInnerSDK.getInstance().getContext(), new ConfigParams());
    }

    public void addTag(int tag) {
        GalvaFenGameData.getInstance().addTag(tag);
    }

    /**
     * eventShow reaches GalvaFenGameData as given; the one-argument addTag leaves that choice to
     * GalvaFenGameData.
     */
    public void addTag(int tag, boolean eventShow) {
        GalvaFenGameData.getInstance().addTag(tag, eventShow);
    }

    public void addUpdateEvent(String newVersionName) {
        GalvaFenGameData.getInstance().addUpdateEvent(newVersionName);
    }

    public void addGameDataEvent(UserExtraData userExtraData) {
        GalvaFenGameData.getInstance().addGameDataEvent(userExtraData);
    }

    /**
     * The JSON string is passed on unchanged.
     */
    public void wsSend(String jsonSocketContent) {
        GalvaFenGameData.getInstance().wsSend(jsonSocketContent);
    }

    /**
     * Lifecycle calls are passed on one to one, in the order the caller makes them.
     */
    public void onCreate() {
        GalvaFenGameData.getInstance().onCreate();
    }

    public void onStart() {
        GalvaFenGameData.getInstance().onStart();
    }

    public void onResume() {
        GalvaFenGameData.getInstance().onResume();
    }

    public void onPause() {
        GalvaFenGameData.getInstance().onPause();
    }

    public void onStop() {
        GalvaFenGameData.getInstance().onStop();
    }

    public void onDestroy() {
        GalvaFenGameData.getInstance().onDestroy();
    }
}
