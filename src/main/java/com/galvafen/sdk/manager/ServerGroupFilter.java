/*
 * Rewrites each category node (one with categoryname). Its flat server list is split into pages of
 * pagesize entries, sorted by descending serverid and labelled with their range, and the list is
 * then replaced by groups, highest page first. Returning true lets JsonFilter.applyFilter drop a
 * category whose list was empty, when that category sits inside an array.
 */
package com.galvafen.sdk.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

/**
 * 过滤分区服数据服务器区间的节点
 */
class ServerGroupFilter extends ServerListManager.JsonFilter {
    final ServerListManager manager;

    ServerGroupFilter(ServerListManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    public boolean shouldRemove(JSONObject object) {
        // 如果没有categoryname字段，忽略
        if (!object.containsKey("categoryname")) {
            return false;
        }

        // Defaults to 10 when absent. Example: 23 servers give full pages labelled 1-10 and 11-20,
        // then a remainder page labelled 21-23 with page 3.
        int pageSize = object.containsKey("pagesize") ? object.getIntValue("pagesize") : 10;
        JSONArray array = object.getJSONArray("list");
        JSONObject[] servers = array.toArray(new JSONObject[array.size()]);

        int size = servers.length;
        int group = size / pageSize;
        JSONArray groups = new JSONArray();
        for (int i = 0; i < group; i++) {
            JSONObject groupNode = new JSONObject();
            JSONObject[] children = new JSONObject[pageSize];

            // Pages are cut in the list's existing order. Sorting only reorders servers inside one
            // page.
            System.arraycopy(servers, i * pageSize, children, 0, pageSize);
            Arrays.sort(children, manager.new ServerComparator());
            groupNode.put("list", children);

            String name = String.format("%d-%d\u670d", i * pageSize + 1, (i + 1) * pageSize);
            groupNode.put("name", name);
            groupNode.put("page", i + 1);

            groups.add(groupNode);
        }

        int remainder = size % pageSize;
        if (remainder != 0) {
            JSONObject groupNode = new JSONObject();
            JSONObject[] children = new JSONObject[remainder];

            System.arraycopy(servers, size - remainder, children, 0, remainder);
            Arrays.sort(children, manager.new ServerComparator());
            groupNode.put("list", children);

            String name = String.format("%d-%d\u670d", size - remainder + 1, size);

            // 如果最后只剩一个服，则只显示该服的序号
            if (remainder == 1) {
                // With 21 servers the last page holds one server and is labelled with just 21
                // instead of 21-21.
                name = String.format("%d\u670d", size);
            }

            groupNode.put("name", name);
            groupNode.put("page", group + 1);

            groups.add(groupNode);
        }

        // 逆序
        Collections.reverse(groups);
        // These edits happen in shouldRemove, which applyFilter calls before iterating this
        // object's entries.
        object.remove("list");
        object.put("groups", groups);

        // 如果groups成员个数为0，则删除该节点
        return groups.size() == 0;
    }
}
