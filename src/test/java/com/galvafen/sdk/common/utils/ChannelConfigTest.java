package com.galvafen.sdk.common.utils;

import static com.galvafen.sdk.SdkTestSupport.set;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel setting galvafen_channel ("channel_subId") and resources looked up by name: a value
 * without a sub id, or a name that is not defined, gives the default instead of a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelConfigTest {

    @Test
    public void aChannelWithoutSubIdGivesPackageOne() throws Exception {
        // "1000" has no "_subId" part: the channel id is the whole value and the package id falls
        // back to 1.
        CachedDeviceUtils.CACHE.put("galvafen_channel", "1000");
        assertEquals(1000, CachedDeviceUtils.CHANNEL_ID());
        assertEquals(1, CachedDeviceUtils.PACKAGE_ID());

        Map<String, String> config = new HashMap<>();
        config.put("galvafen_channel", "1000");
        set(null, DeviceUtils.App.AssetPropConfig.class, "assetPropConfig", config);
        assertEquals(1, DeviceUtils.App.AssetPropConfig.PACKAGE_ID(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anUndefinedStyleableGivesZero() {
        Application app = RuntimeEnvironment.getApplication();
        // An unknown name gives 0 rather than an exception.
        assertEquals(0, GalvaFenResourceUtils.getStyleable(app, "no_such_styleable"));
    }
}
