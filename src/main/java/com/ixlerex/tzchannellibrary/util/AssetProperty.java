/*
 * Loads a properties file from the app's assets once, at construction, and answers key lookups
 * from it. It falls back to the caller's default when the file could not be read or the key is
 * absent.
 */
package com.ixlerex.tzchannellibrary.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.util.Properties;

public class AssetProperty {

    Context context;
    String filepath = "";
    Properties prop = null;
    public AssetProperty(Context cx, String filename) {
        context = cx;
        filepath = filename;
        if (prop == null)
            prop = getAssetsProperty(context, filepath);
    }

    /**
     * 载入asset件
     *
     * @param ctx
     * @param assetsPropertyFileName
     * @return
     */
    public static Properties getAssetsProperty(Context ctx, String assetsPropertyFileName) {
        try {
            Properties props = new Properties();
            // Reading through a UTF-8 reader lets values hold non-Latin text, which
            // Properties.load on a raw stream would decode as ISO-8859-1.
            InputStreamReader inputStream = new InputStreamReader(ctx.getAssets().open(assetsPropertyFileName),"UTF-8");
            props.load(inputStream);
            inputStream.close();
            return props;
        } catch (Exception err) {
            Log.e("AssetProperty",err.toString());
            return null;
        }
    }

    public String getConfig(String key,String defaultValue){
        if(prop == null)
            return defaultValue;
        return prop.getProperty(key, defaultValue);
    }
}
