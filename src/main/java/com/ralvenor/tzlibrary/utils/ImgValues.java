/*
 * Loads name/value pairs from a text asset into the static VALUES map. readAssetsTxt replaces the
 * map's contents whole. It parses into a local map first and swaps it in under a lock on VALUES. A
 * read error midway therefore leaves the previous contents untouched.
 */
package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The image values of the shell, read from the asset FILE_NAME: one "name=value" per line, lines
 * starting with '#' ignored. A missing file leaves the table empty.
 */
public class ImgValues {

    static final String FILE_NAME = "img_values.txt";
    static final Map<String, String> VALUES = new HashMap<>();

    public static void readAssetsTxt(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"));
            Map<String, String> values = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                // A check of eq <= 0 skips lines without '=' and lines whose key would be empty.
                // For example, "=x" is skipped, while "a=" is stored with an empty value.
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                // The split is at the first '=', so "k=a=b" stores "a=b". A repeated key keeps its
                // last value.
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            synchronized (VALUES) {
                VALUES.clear();
                VALUES.putAll(values);
            }
        } catch (Exception e) {
            Log.i("ImgValues", "no " + FILE_NAME + ": " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
