/*
 * Checks that GalvaFenSharedPUtils reads and writes the same preferences for an activity context,
 * the application context and a null context. A listener registered through the activity must hear
 * a write made through the application, and must stop hearing writes once removed.
 */
package com.galvafen.sdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * LoginFragment listens (activity context) for the user name that UserSession writes (application
 * context), and ServerListManager may pass a null context before init: all must hit one file.
 */
@RunWith(RobolectricTestRunner.class)
public class GalvaFenSharedPUtilsTest {

    @Test
    public void oneFileForEveryContext_listenerSeesWrites() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (sp, key) -> changed.add(key);
        // Registered through the activity context, while the write below goes through the
        // application context.
        GalvaFenSharedPUtils.addChangeListener(activity, listener);

        GalvaFenSharedPUtils.putString(RuntimeEnvironment.getApplication(), "galvafen_key_username", "u1");
        // Exactly one change was reported, and it was for the key just written.
        assertEquals("[galvafen_key_username]", changed.toString());
        assertEquals("u1", GalvaFenSharedPUtils.getString(activity, "galvafen_key_username", ""));
        // A null context reads the same stored value instead of failing.
        assertEquals("u1", GalvaFenSharedPUtils.getString(null, "galvafen_key_username", ""));

        GalvaFenSharedPUtils.removeChangeListener(activity, listener);
        GalvaFenSharedPUtils.putString(activity, "galvafen_key_username", "u2");
        // After removal, the write of "u2" adds no entry, so the count stays at 1.
        assertEquals(1, changed.size());
    }
}
