/*
 * Encrypts bytes with AES in CBC mode with PKCS5 padding, using the 16-byte MD5 digest of the app
 * key as an AES-128 key. Any failure is logged and gives an empty array instead of an exception.
 */
package com.galvafen.sdk.common.utils;

import com.galvafen.sdk.common.Constant;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（Java 实现）：
 * AES/CBC/PKCS5Padding，key = MD5(XY_APP_KEY) 的 16 字节，iv = Constant.DATA.AES_IV。
 */
public final class GalvaFenNativeUtils {

    private GalvaFenNativeUtils() {
    }

    public static byte[] encodeByAES(byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(CachedDeviceUtils.xyAppKey().getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC needs a 16-byte IV, so the IV string must encode to exactly 16 UTF-8 bytes;
            // otherwise init throws and the empty array is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Constant.DATA.AES_IV.getBytes("UTF-8")));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e(e);
            return new byte[0];
        }
    }
}
