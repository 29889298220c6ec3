/*
 * Checks requestAvailableServer through the public SDK after init. Before login it must answer
 * code 0 with no JSON. After a login fed in through CoreInnerSDK.onResult, it fetches the list:
 * closed servers are removed and each category is split into named pages. A repeat request inside
 * 300 s is answered from the cache at once, while an older stored list is fetched again. The
 * filtering and paging rules are then checked on their own by calling onServersLoaded with a small
 * reply, first for a normal user and then for a white-listed one.
 */
package com.galvafen.sdk.manager;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: the game calls requestAvailableServer(): before login 1000025; after login GET SEVERS_ENTRY,
 * closed servers dropped, each category paged into named groups -> onServerListResult(1, json);
 * a repeat within 300 s comes from the cache. Then the filter rules on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    /**
     * Each onServerListResult call is stored as {code, msg, json}; last() reads the newest one.
     */
    final List<Object[]> serverResults = new ArrayList<>();
    /**
     * Volatile because the callbacks may set these flags on other threads while the test polls
     * them.
     */
    volatile boolean inited;
    volatile boolean loggedIn;

    final IGalvaFenSDKCallBack callback = new IGalvaFenSDKCallBack() {
        public void onInitResult(int code, String msg) {
            inited = code == 1;
        }

        public void onLoginResult(int code, String msg, String userId, String token, boolean loggedInBefore) {
            loggedIn = code == 1;
        }

        public void onExitResult(int code) {
        }

        public void onLogoutResult(int code, String msg) {
        }

        public void onServerListResult(int code, String msg, String json) {
            serverResults.add(new Object[]{code, msg, json});
        }

        public void onUserAuthResult(int code) {
        }

        public void onPayResult(int code, String msg) {
        }
    };

    @Test
    public void serverList_needsLogin_groupsAndFilters_thenServesCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalvaFenGameSDK.getInstance().init(activity, callback);
        assertTrue(idleUntil(() -> inited, 20000));

        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // Before login the request fails at once, with code 0, a fixed message and no JSON.
        assertEquals(0, (int) last()[0]);
        assertEquals("请先登录", last()[1]);
        assertNull(last()[2]);

        // Log in as the channel would after its login page: a stand-in account's channel user -> 100003.
        String name = "srv" + System.nanoTime() % 100000000;
        // Registers a fresh account under a name made unique with nanoTime, so repeated runs do
        // not collide.
        JSONObject user = JSON.parseObject(stub("/api/account-server/register", "{\"username\":\"" + name
                + "\",\"password\":\"pw123456\"}")).getJSONObject("data");
        // Hands the account to onResult under code 100003, the way a channel login does;
        // onLoginResult then reports success.
        CoreInnerSDK.getInstance().onResult(100003, user.toJSONString());
        assertTrue(idleUntil(() -> loggedIn, 15000));

        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // The list comes back asynchronously, as the second result.
        assertTrue(idleUntil(() -> serverResults.size() == 2, 15000));
        assertEquals(1, (int) last()[0]);
        // The stand-in's "全部服务器" holds servers 1..12, 12 closed (type 0): pages of 10, last page first.
        assertTrue(!((String) last()[2]).contains("\"type\":0"));
        JSONArray groups = null;
        for (Object category : JSON.parseObject((String) last()[2]).getJSONArray("categories")) {
            if ("全部服务器".equals(((JSONObject) category).getString("categoryname"))) {
                groups = ((JSONObject) category).getJSONArray("groups");
            }
        }
        // The 11 open servers are paged 10 at a time: page 2 holds server 11 and comes first, and
        // page 1 holds servers 10 down to 1.
        assertEquals("11服", groups.getJSONObject(0).getString("name"));
        assertEquals(2, groups.getJSONObject(0).getIntValue("page"));
        assertEquals("[11]", ids(groups.getJSONObject(0)));
        assertEquals("1-10服", groups.getJSONObject(1).getString("name"));
        assertEquals("[10,9,8,7,6,5,4,3,2,1]", ids(groups.getJSONObject(1)));

        // Within 300 s the same list comes back at once, from the cache.
        String first = (String) last()[2];
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // The count rises to 3 right after the call, which shows the cached list was sent
        // synchronously.
        assertEquals(3, serverResults.size());
        assertEquals(first, last()[2]);

        // A stored list older than 300 s is asked again.
        JSONObject stale = JSON.parseObject(first);
        // Backdates the stored time by 301 s, one second past the 300 s limit.
        stale.put("local_update_time", System.currentTimeMillis() / 1000 - 301);
        // Written under the key the manager stores its list in; the manager instance is then
        // cleared so the next request reads this stored copy.
        GalvaFenSharedPUtils.putString(activity, "key\uff1aserver\uff1aservers", stale.toJSONString());
        set(null, ServerListManager.class, "instance", null);
        GalvaFenGameSDK.getInstance().requestAvailableServer();
        // The stale copy is not sent; the count stays at 3 until a fresh reply arrives as the
        // fourth result.
        assertEquals(3, serverResults.size());
        assertTrue(idleUntil(() -> serverResults.size() == 4, 15000));

        // The rules on their own: a category is paged by its pagesize, pages named and newest first;
        // a category left without servers goes; a white-listed user keeps closed servers.
        String reply = "{\"categories\":[{\"categoryname\":\"a\",\"pagesize\":4,\"list\":["
                + "{\"serverid\":1,\"servername\":\"s1\",\"type\":1},{\"serverid\":2,\"servername\":\"s2\",\"type\":0},"
                + "{\"serverid\":3,\"servername\":\"s3\",\"type\":1},{\"serverid\":4,\"servername\":\"s4\",\"type\":1},"
                + "{\"serverid\":5,\"servername\":\"s5\",\"type\":1}]},"
                + "{\"categoryname\":\"b\",\"list\":[{\"serverid\":9,\"servername\":\"s9\",\"type\":0}]}]}";
        ServerListManager.getInstance().onServersLoaded(JSON.parseObject(reply));
        JSONArray categories = JSON.parseObject((String) last()[2]).getJSONArray("categories");
        // Category b is removed because its only server is closed.
        assertEquals(1, categories.size());
        groups = categories.getJSONObject(0).getJSONArray("groups");
        assertEquals(1, groups.size());
        assertEquals("1-4服", groups.getJSONObject(0).getString("name"));
        // With the closed server 2 removed, the four open servers fill pagesize 4 exactly, giving
        // one group named by positions 1-4, with ids in descending order.
        assertEquals("[5,4,3,1]", ids(groups.getJSONObject(0)));

        // With the white-list flag set, closed servers are kept.
        CoreInnerSDK.getInstance().getUser().setWhiteIP(true);
        ServerListManager.getInstance().onServersLoaded(JSON.parseObject(reply));
        categories = JSON.parseObject((String) last()[2]).getJSONArray("categories");
        groups = categories.getJSONObject(0).getJSONArray("groups");
        assertEquals("5服", groups.getJSONObject(0).getString("name"));
        // Now five servers split 4 + 1: the single-server page 2 comes first as "5服", then page 1
        // holds ids 4 to 1.
        assertEquals("[4,3,2,1]", ids(groups.getJSONObject(1)));
        // Category b stays, because its closed server is kept, and its single server forms a group
        // at position 1.
        assertEquals("1服", categories.getJSONObject(1).getJSONArray("groups").getJSONObject(0).getString("name"));
    }

    private Object[] last() {
        return serverResults.get(serverResults.size() - 1);
    }

    /**
     * Re-serialises the group's list to read each serverid, and removes spaces so the result can
     * be compared with a compact string such as "[11]".
     */
    private static String ids(JSONObject group) {
        List<Integer> ids = new ArrayList<>();
        for (Object server : JSON.parseArray(JSON.toJSONString(group.get("list")))) {
            ids.add(((JSONObject) server).getIntValue("serverid"));
        }
        return ids.toString().replace(" ", "");
    }
}
