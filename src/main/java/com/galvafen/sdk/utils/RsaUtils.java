package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.encryption.RSA;

import java.util.Map;

public class RsaUtils {

    public static void rsaTransform(Map params) {
        try {
            String content = JSON.toJSONString(params);
            // Encrypts the whole JSON of the map with a fixed public key, block by block, so the
            // result grows with the map.
            byte[] encryptedData = RSA.encryptByRSAPublicKey(content.getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA36JdAy/lW+7kWTPtQ7Bwbu+1r9M66sjN6UVJb/jza+f97zDNb39ZwLD80LvErGEnaksfLiGVZE9Dgf0pZ4pmG+4z4ugPHqf5bSpjKNg7BU7ty0bDrfw2ZW0mzi+o/kfo+RXBXHU6KVYpiI38PrDE019+p5XS5ORloC1tKKcutesxL/4bWGTUBJEb6qZcDuvlo7vVSCdOpKTarQJCDFZbid6N0TR8DQ/JX0nJhaYQQZl6xOfemXulMRuUw6IK11Yee/GLj1e5tXWJbMXiJwaByCw8TYCCuhjp3TJL8qfTV9TgULg6KQPgqsTjfveXmNRFpcOk7RsD8tS7jxzR3+xULQIDAQAB");

            params.clear();
            params.put("data", Base64.encode(encryptedData));

        } catch (Exception e) {
            e.printStackTrace();
            // Nothing goes out in plain text when encryption fails.
            params.clear();
        }
    }
}
