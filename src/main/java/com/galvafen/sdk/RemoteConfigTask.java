/*
 * Non-blocking first task of the init graph: posts a signed config request and, on status 200,
 * copies the two link-stats URLs into Constant.DATA.URL and stores the parsed VariableSetting on
 * CoreInnerSDK, where later tasks read them.
 */
package com.galvafen.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.BLRequestParam;

import java.util.Map;

final class RemoteConfigTask extends ExceptionTask {

    RemoteConfigTask(String name, boolean block) {
        super(name, block);
    }

    @Override
    public void IgnoreExceptionRun() {

        BLRequestParam params = new BLRequestParam();
        Map<String, Object> map = SignUtils.sign(params);
        String response = HttpUtils.getInstance().httpSynPost(Constant.SDK.URL.CONFIG_INIT, map);

        JSONObject jsonResponse = JSON.parseObject(response);
        // Any other status keeps the default setting and leaves both URLs unchanged.
        if (jsonResponse.getIntValue("status") != 200) {
            return;
        }

        VariableSetting setting = jsonResponse.getObject("data", VariableSetting.class);
        // The URLs are written before the setting is published; SocketConnectTask reads
        // WEB_SOCKET.
        Constant.DATA.URL.ADDITION = setting.getSupport().getLinkStatsAdditionUrl();
        Constant.DATA.URL.WEB_SOCKET = setting.getSupport().getLinkStatsUrl();
        CoreInnerSDK.getInstance().setRemoteSetting(setting);
    }
}
