/*
 * Builds a fresh 2048-bit key pair, encrypts a 612-byte JSON text with RSA.encryptByRSAPublicKey
 * from the Base64 public key, then decrypts each block with the platform cipher and compares the
 * text.
 */
package com.galvafen.sdk.common.encryption;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * QUERY_USER_INFO sends Base64(RSA(JSON)); a JSON longer than one 2048-bit block (245 bytes) must
 * still encrypt, block by block, and decrypt back to the same text.
 */
@RunWith(RobolectricTestRunner.class)
public class RSATest {

    @Test
    public void encryptsTextLongerThanOneBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encode(pair.getPublic().getEncoded());
        StringBuilder json = new StringBuilder("{\"token\":\"");
        for (int i = 0; i < 60; i++) {
            json.append("abcdefghij");
        }
        json.append("\"}");

        byte[] encrypted = RSA.encryptByRSAPublicKey(json.toString().getBytes("UTF-8"), publicKey);

        // 612 bytes split into 245-byte pieces give 245, 245 and 122, each encrypting to 256
        // bytes: 768 in all.
        assertEquals(3 * 256, encrypted.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 256-byte block is decrypted on its own, since PKCS#1 padding applies per block;
        // joining the outputs rebuilds the text.
        for (int offset = 0; offset < encrypted.length; offset += 256) {
            plain.write(cipher.doFinal(encrypted, offset, 256));
        }
        assertEquals(json.toString(), plain.toString("UTF-8"));
    }
}
