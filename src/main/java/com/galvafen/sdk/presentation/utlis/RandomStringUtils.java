package com.galvafen.sdk.presentation.utlis;

import java.security.SecureRandom;

/**
 * Random account names and passwords for the register page.
 */
public final class RandomStringUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStringUtils() {
    }

    /**
     * Lower-case letters and digits, starting with a letter so it passes as an account name.
     */
    public static String randomString(int length) {
        // A length of 0 returns an empty string; a negative length throws.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // The first 26 characters of CHARS are letters, so index 0 is always a letter and
            // later positions draw from all 36.
            int bound = i == 0 ? 26 : CHARS.length();
            sb.append(CHARS.charAt(RANDOM.nextInt(bound)));
        }
        return sb.toString();
    }
}
