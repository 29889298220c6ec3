/*
 * Runs a blocking GET to the GET_IP URL when the task executes and stores the raw response text
 * under IP_ADDRESS_KEY in the shared DeviceParams map, where BaseReporter.getAppParams later sends
 * it as cip.
 */
package com.galvafen.gamedata;

import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.task.Task;

import java.util.HashMap;

class IpAddressTask extends Task {
    final GalvaFenGameData gameData;

    IpAddressTask(GalvaFenGameData gameData, String name) {
        super(name);
        this.gameData = gameData;
    }

    @Override
    public void run() {
        String ipAddress = HttpUtils.getInstance().httpSynGet(Constant.DATA.URL.GET_IP, new HashMap());
        DeviceParams.getInstance().put(DeviceParams.IP_ADDRESS_KEY, ipAddress);
    }
}
