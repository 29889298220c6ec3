package com.galvafen.gamedata;

import android.app.Activity;

import com.galvafen.gamedata.model.ADStatus;
import com.galvafen.gamedata.model.BatchEventModel;
import com.galvafen.gamedata.model.ConfigParams;
import com.galvafen.gamedata.model.MonitorType;
import com.galvafen.sdk.common.bean.UserExtraData;

import java.util.Map;

/**
 * The analytics calls: events become rows in the local database, uploaded later by the reporters.
 */
public interface GameDataApi {

    void init(Activity activity, ConfigParams configParams);

    @Deprecated
    void addBatchDataEvent(String zippedEventData, String extString);

    @Deprecated
    <T extends BatchEventModel> void addBatchDataEvent(T zippedEventData);

    void addError(String errorData);

    void addTag(int tag);

    void addTag(int tag, boolean eventShow);

    void addTag(MonitorType monitorType, int monitorCom, String description);

    void addUpdateEvent(String newVersionName);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void addPoster(int adType, ADStatus adStatus, String adId, String showId, String serverId, String roleId);

    long now();

    <T extends UserExtraData> void addGameDataEvent(T userExtraData);

    void uploadGameInfo(String cat, String act, Map data);

    void wsSend(int opType);

    void wsSend(String jsonSocketContent);
}
