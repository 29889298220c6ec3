/*
 * Supplies the server list to the SDK from a copy cached in memory and shared preferences for up
 * to five minutes, and otherwise fetches it over HTTP. loadServers chooses between the two. A
 * fetch ends in ServerListCallback, which calls onServersLoaded to filter the response with
 * ServerEntryFilter and then ServerGroupFilter, report it as result 1000026, stamp it with the
 * local time and cache it. Both filters extend the inner JsonFilter, whose applyFilter walks the
 * JSON tree and lets them rewrite nodes or delete array elements. The stored cache is read only
 * once, when the instance is constructed.
 */
package com.galvafen.sdk.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.entity.GalvaFenUserModel;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.BLRequestParam;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * 处理服务器列表信息
 */
public class ServerListManager {
    private static ServerListManager instance;

    private final long CACHE_TIME_SECONDS = 5 * 60; // 缓存5分钟
    private final String SERVER_CACHE_KEY = "key\uff1aserver\uff1aservers";
    private JSONObject cachedServers;

    /**
     * 对分区服的节点降序排序
     */
    class ServerComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByServerId((JSONObject) o1, (JSONObject) o2);
        }

        public int compareByServerId(JSONObject o1, JSONObject o2) {
            // Subtracting o1 from o2 gives descending order. Serverids 5 and 9 compare as 9 - 5 =
            // 4 > 0, so 9 sorts ahead of 5.
            return o2.getIntValue("serverid") - o1.getIntValue("serverid");
        }
    }

    public ServerListManager() {
        // loadCache reads CoreInnerSDK's context, so constructing the manager relies on that
        // context being set up first.
        loadCache();
    }

    public static ServerListManager getInstance() {
        if (instance == null) {
            instance = new ServerListManager();
        }
        return instance;
    }

    /**
     * 处理服务器列表数据
     */
    final void onServersLoaded(JSONObject resp) {
        try {
            GalvaFenUserModel user = CoreInnerSDK.getInstance().getUser();
            // 如果没有用户，或者不是白名单IP则过滤数据
            if (user == null || !user.isWhiteIP()) {
                // Runs before grouping so hidden servers are not counted in page sizes or range
                // labels.
                new ServerEntryFilter(this).applyFilter(resp);
            }

            new ServerGroupFilter(this).applyFilter(resp);
            // Reported before the timestamp is added, so listeners never see local_update_time
            // here.
            CoreInnerSDK.getInstance().onResult(1000026, resp.toString());

            // 记录服务器列表时间
            resp.put("local_update_time", currentTimeSeconds());
            // The in-memory object and the persisted string both carry the timestamp that
            // loadServers checks.
            cachedServers = resp;
            GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), SERVER_CACHE_KEY, resp.toJSONString());
        } catch (Exception ex) {
            // Any exception from either filter or the cache write ends here and is reported as
            // result 1000025 with a fixed message.
            LogUtils.e(ex);
            CoreInnerSDK.getInstance().onResult(1000025, "Abnormal filtration of district clothes!");
        }
    }

    private void loadCache() {
        String valueString = GalvaFenSharedPUtils.getString(CoreInnerSDK.getInstance().getContext(), SERVER_CACHE_KEY, "");
        if (StringUtils.isEmpty(valueString)) {
            LogUtils.i("No cached list of servers!");
            return;
        }
        try {
            // If parsing throws, cachedServers stays null and the stored value is wiped. The next
            // start then skips the parse, and loadServers fetches.
            cachedServers = JSON.parseObject(valueString);
        } catch (Exception e) {
            e.printStackTrace();
            GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), SERVER_CACHE_KEY, "");
        }

    }

    private void requestServers() {
        BLRequestParam paramData = new BLRequestParam();
        paramData.put("app_id", CachedDeviceUtils.xyAppId());
        paramData.put("package_id", CachedDeviceUtils.PACKAGE_ID());
        // Signing runs after both parameters are added, so whatever it derives from paramData
        // includes them.
        SignUtils.sign(paramData);
        // ServerListCallback calls onServersLoaded with the response on success.
        HttpUtils.getInstance().httpGet(Constant.SDK.URL.SEVERS_ENTRY, paramData, new ServerListCallback(this));
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
    /**
     * JSON对象过滤器
     */
    abstract class JsonFilter {

        /**
         * Once set by disable, applyFilter returns false at once and leaves the JSON untouched.
         */
        private boolean disabled = false;

        /**
         * 禁用过滤器
         */
        public void disable() {
            disabled = true;
        }

        /**
         * 是否要移除该节点
         *
         * @param object 对象
         * @return true 则移除该节点
         */
        public abstract boolean shouldRemove(JSONObject object);

        /**
         * 启动过滤器
         *
         * @param json JSON
         * @return 是否需要移除该节点
         */
        public <T extends JSON> boolean applyFilter(T json) {
            // 该过滤器被禁用则返回false，不需要走下面的逻辑
            if (disabled) {
                return false;
            }

            // shouldRemove runs before the entry loop, so a subclass may rewrite the object, as
            // ServerGroupFilter does, without disturbing the iteration below.
            if (json instanceof JSONObject) {
                JSONObject object = (JSONObject) json;
                if (shouldRemove(object)) {
                    return true;
                }

                // 循环迭代子节点
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    Object v = entry.getValue();
                    if (v instanceof JSON) {
                        // The result is ignored here. A child held under an object key is only
                        // visited, never removed. Only array elements can be deleted.
                        applyFilter((JSON) v);
                    }
                }
            } else if (json instanceof JSONArray) {
                JSONArray arr = (JSONArray) json;
                Iterator<Object> iterator = arr.iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    // 当前子节点为JSON超类，则迭代filter过滤
                    if (object instanceof JSON) {
                        // 当前子节点需要被移除
                        if (applyFilter((JSON) object)) {
                            // Removing through the iterator keeps the array walk valid while
                            // elements are deleted.
                            iterator.remove();
                        }
                    }
                }
            }
            // Nodes that are not removed return false, so the top-level call in onServersLoaded
            // leaves its root in place unless shouldRemove says otherwise, and that result is
            // ignored there too.
            return false;
        }
    }

    public void loadServers() {
        // Example: data stamped at 1000 seconds is reused up to 1299 and refetched from 1300 on. A
        // cache without local_update_time reads as 0 and counts as expired.
        if (cachedServers != null && cachedServers.size() > 0 &&
                cachedServers.getLongValue("local_update_time") + CACHE_TIME_SECONDS > currentTimeSeconds()) {
            //移除 更新服时间戳
            JSONObject jsonServer = (JSONObject) cachedServers.clone();
            // The timestamp is stripped from the copy so the reported JSON has the same shape as
            // what onServersLoaded reports.
            jsonServer.remove("local_update_time");
            CoreInnerSDK.getInstance().onResult(1000026, jsonServer.toString());
        } else {
            requestServers();
        }

    }
}
