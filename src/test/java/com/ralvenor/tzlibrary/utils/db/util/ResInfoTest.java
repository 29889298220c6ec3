/*
 * Checks that ResInfo keeps one table per context: insert replaces the whole stored list, read
 * returns rows in list order with distinct ids, and both an empty insert and deleteAll leave
 * nothing to read.
 */
package com.ralvenor.tzlibrary.utils.db.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResInfoTest {

    /**
     * Sets only the URL and MD5, leaving resPath unset, which reads back as the empty string.
     */
    private static ResInfo res(String url, String md5) {
        ResInfo info = new ResInfo();
        info.resUrl = url;
        info.pathMD5 = md5;
        return info;
    }

    @Test
    public void insertReadsBackReplacesAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        // Each insert call takes the whole list at once.
        ResInfo.insert(context, new ArrayList<>(Arrays.asList(res("a.png", "m1"), res("b.png", "m2"))));
        ArrayList<ResInfo> rows = ResInfo.read(context);
        assertEquals(2, rows.size());
        assertEquals("a.png", rows.get(0).resUrl);
        assertEquals("m2", rows.get(1).pathMD5);
        assertEquals("", rows.get(1).resPath);
        assertTrue(rows.get(0).id != rows.get(1).id);

        // a new list replaces the stored one
        ResInfo.insert(context, new ArrayList<>(Arrays.asList(res("c.png", "m3"))));
        rows = ResInfo.read(context);
        assertEquals(1, rows.size());
        assertEquals("c.png", rows.get(0).resUrl);

        // an empty list wipes the table, as does deleteAll
        ResInfo.insert(context, new ArrayList<ResInfo>());
        assertTrue(ResInfo.read(context).isEmpty());
        ResInfo.insert(context, new ArrayList<>(Arrays.asList(res("d.png", "m4"))));
        ResInfo.deleteAll(context);
        assertTrue(ResInfo.read(context).isEmpty());
    }
}
