/*
 * A Task that makes a synchronous GET, reads the body as a long and writes the resulting offset
 * into DeviceParams for GalvaFenGameData.now to read.
 */
package com.galvafen.gamedata;

import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;

import java.util.HashMap;

/**
 * Measures the server-minus-device clock offset that GalvaFenGameData.now adds to device time.
 */
class SyncTimeTask extends Task {

    final GalvaFenGameData game;

    SyncTimeTask(GalvaFenGameData game,String name) {
        super(name);
        this.game = game;
    }

    @Override
    public void run() {
        String result = HttpUtils.getInstance().httpSynGet(Constant.DATA.URL.GET_SEVER_TIME,new HashMap<String, String>());
        long serverTime = DataFormatUtils.obj2Basis(result, 0L);
        // When obj2Basis turns the response into 0, the stored offset is reset to 0, so now()
        // falls back to plain device time.
        if(serverTime == 0){
            DeviceParams.getInstance().put(DeviceParams.TIME_OFFSET_KEY,0);
            return;
        }
        // Example: a server time of 1000500 against a device time of 1000000 gives an offset of
        // 500, which now() adds back.
        long timeOffset = serverTime - CachedDeviceUtils.now();
        DeviceParams.getInstance().put(DeviceParams.TIME_OFFSET_KEY,timeOffset);
    }
}
