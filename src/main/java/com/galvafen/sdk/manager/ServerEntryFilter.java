/*
 * Marks for removal each server node that has serverid, servername and type fields with type 0.
 * ServerListManager applies this only when there is no user or the user is not a white-IP user.
 */
package com.galvafen.sdk.manager;

import com.alibaba.fastjson.JSONObject;

/**
 * 过滤分区服数据服务器节点
 */
class ServerEntryFilter extends ServerListManager.JsonFilter {
    final ServerListManager manager;

    ServerEntryFilter(ServerListManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public boolean shouldRemove(JSONObject object) {
        return object.containsKey("serverid") && object.containsKey("servername") &&
                object.containsKey("type") && object.getIntValue("type") == 0;
    }
}
