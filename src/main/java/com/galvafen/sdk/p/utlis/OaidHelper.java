package com.galvafen.sdk.p.utlis;

import android.app.Activity;

import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.StringUtils;

/**
 * Supplies the device's OAID to the request parameters. No OAID provider is bundled, so the id
 * is the one stored on the device (key "toutiao:id:oaid"), if any.
 */
public final class OaidHelper {

    private OaidHelper() {
    }

    public static void obtainOaId(Activity activity) {
        if (activity == null) return;
        String oaid = DeviceUtils.getOAID(activity);
        // An empty result leaves any OAID already cached as it was.
        if (!StringUtils.isEmpty(oaid)) {
            CachedDeviceUtils.setOaid(oaid);
        }
    }
}
