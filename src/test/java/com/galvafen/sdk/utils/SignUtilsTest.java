package com.galvafen.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests are signed by callers and again by utils.http.HttpUtils: the signature must not depend
 * on key order, must not change when a signed map is signed again, and must cover every value.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void signIsOrderFreeIdempotentAndCoversValues() {
        Map<String, Object> a = new LinkedHashMap<>();
        // Same three entries as b, inserted in a different order.
        a.put("time", 1700000000L);
        a.put("app_id", "1");
        a.put("role_id", "r1");
        Map<String, Object> b = new HashMap<>();
        b.put("role_id", "r1");
        b.put("app_id", "1");
        b.put("time", 1700000000L);

        String sign = (String) SignUtils.sign(a).get("sign");
        // Every signature is 32 characters long.
        assertEquals(32, sign.length());
        assertEquals(sign, SignUtils.sign(b).get("sign"));
        // Signing a second time must give the same result, because HttpUtils signs already signed
        // maps.
        assertEquals(sign, SignUtils.sign(a).get("sign"));

        b.put("role_id", "r2");
        // Changing a single value must change the signature.
        assertNotEquals(sign, SignUtils.sign(b).get("sign"));
    }
}
