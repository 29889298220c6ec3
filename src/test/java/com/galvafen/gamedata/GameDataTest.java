/*
 * Runs the analytics SDK end to end in Robolectric against a local test server. It checks that the
 * startup rows survive failed uploads, and that init records an install event and the client IP.
 * It also checks that a role event and a tag write rows carrying the role's ids. Finally, the
 * reporter must upload the first type-6000 row exactly once, with the clock offset applied, and
 * then delete it. The main looper is paused, so idleUntil must run it before any posted work or
 * HTTP reply takes effect.
 */
package com.galvafen.gamedata;

import android.Manifest;
import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.database.CollectDatabase;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.model.ConfigParams;
import com.galvafen.gamedata.report.job.SupplyJob;
import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.component.GameDataSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static com.galvafen.sdk.SdkTestSupport.idleUntil;
import static com.galvafen.sdk.SdkTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics against the game server's stand-in (stubs/server, must be running).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameDataTest {

    static ArrayList<CollectData> rows() {
        // Each call queries the database afresh, so the idleUntil conditions see rows written
        // while the looper runs.
        return CollectDatabase.getInstance().query();
    }

    static ArrayList<CollectData> rowsOf(int type) {
        // Keeps only the rows of that data type; the result is empty when there are none.
        ArrayList<CollectData> list = new ArrayList<>();
        for (CollectData row : rows()) {
            if (row.getDataType() == type) {
                list.add(row);
            }
        }
        return list;
    }

    @Test
    public void eventsAreStoredAndTheSocketLogIsUploadedThenDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // app start (GalvaFenApplication) already tagged 1000: a monitor row and a socket log row
        assertTrue(rowsOf(6000).size() >= 1);

        // with the upload endpoint down, ten checks leave the rows for the next upload
        String addition = Constant.DATA.URL.ADDITION;
        // An unreachable upload URL makes every report fail. The saved URL is put back afterwards,
        // so the reporter started later reaches the server.
        Constant.DATA.URL.ADDITION = "http://127.0.0.1:9/wss/online/additional";
        SupplyJob job = new SupplyJob();
        for (int i = 0; i < 10; i++) {
            job.report(activity, rows());
        }
        Constant.DATA.URL.ADDITION = addition;
        assertTrue(rowsOf(6000).size() >= 1);

        set(null, GalvaFenGameData.class, "mGalvaFenGameData", null);
        GalvaFenGameData.getInstance().init(activity, new ConfigParams());
        assertTrue("timed out waiting for install event and client ip", idleUntil(() -> !rowsOf(1010).isEmpty()
                && "127.0.0.1".equals(DeviceParams.getInstance().getString(DeviceParams.IP_ADDRESS_KEY, "")), 10000));

        UserExtraData role = new UserExtraData();
        role.setDataType(1);
        role.setServerID("s9");
        role.setRoleID("r9");
        GameDataSDK.getInstance().addGameDataEvent(role);
        GameDataSDK.getInstance().onStart();
        GameDataSDK.getInstance().addTag(1000, true);
        JSONObject roleRow = JSON.parseObject(rowsOf(1000).get(0).getDataMap());
        assertEquals("s9", roleRow.getString("sid"));
        assertEquals("r9", roleRow.getString("rid"));
        Set<Integer> codes = new HashSet<>();
        for (CollectData row : rowsOf(5000)) {
            codes.add(JSON.parseObject(row.getDataMap()).getIntValue("event_code"));
        }
        assertTrue(codes.toString(), codes.contains(10000000) && codes.contains(11010000) && codes.contains(90020000));

        // the reporter started by init uploads the socket log with the corrected clock, then deletes it
        DeviceParams.getInstance().put(DeviceParams.TIME_OFFSET_KEY, 100000L);
        // The log id is read before the wait, because the row is gone once it is uploaded.
        String logId = JSON.parseObject(rowsOf(6000).get(0).getDataMap()).getString("log_id");
        assertTrue("timed out waiting for upload by the reporter", idleUntil(() -> rowsOf(6000).isEmpty(), 45000));
        // Deleting the uploaded rows leaves the type-1000 rows in place.
        assertTrue(!rowsOf(1000).isEmpty());
        JSONArray received = JSON.parseObject(HttpUtils.getInstance().httpSynGet(
                "http://ws.gameplatform.example/_stub/received?path=/wss/online/additional", new HashMap()))
                .getJSONArray("data");
        String sent = null;
        for (int i = 0; i < received.size(); i++) {
            if (received.getString(i).contains(logId)) {
                sent = received.getString(i);
            }
        }
        assertTrue("stand-in did not get " + logId, sent != null);
        // the row was read on each of the ten checks but is sent once
        assertEquals(1, sent.split(logId, -1).length - 1);
        // If the body has no timestamp field, replaceAll leaves the body unchanged and parseLong
        // fails the test.
        long stamp = Long.parseLong(sent.replaceAll(".*\"timestamp\":(\\d+).*", "$1"));
        // The sent stamp must lie within 60 of now() + 100000. For example, with now() at 5000 it
        // must fall between 104941 and 105059.
        assertTrue(sent, Math.abs(stamp - (CachedDeviceUtils.now() + 100000L)) < 60);
    }
}
