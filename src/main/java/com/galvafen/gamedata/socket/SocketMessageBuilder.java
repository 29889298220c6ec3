package com.galvafen.gamedata.socket;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.sdk.common.utils.GeneralUtils;

/**
 * Builds the stats socket's messages: a new log id, the session and the corrected clock, plus the
 * operation's own fields.
 */
public class SocketMessageBuilder {

    private static SocketMessageBuilder instance;

    public static synchronized SocketMessageBuilder getInstance() {
        if (instance == null) {
            instance = new SocketMessageBuilder();
        }
        return instance;
    }

    public String buildMessage(int opType) {
        JSONObject content = new JSONObject();
        content.put("op_type", opType);
        return buildJsonMessage(content);
    }

    /**
     * Keys of content win over the common ones.
     */
    public String buildJsonMessage(JSONObject content) {
        JSONObject message = new JSONObject();
        message.put("log_id", GeneralUtils.getUUID());
        message.put("session_id", GeneralUtils.getSessionId());
        message.put("timestamp", GalvaFenGameData.getInstance().now());
        if (content != null) {
            message.putAll(content);
        }
        return message.toJSONString();
    }
}
