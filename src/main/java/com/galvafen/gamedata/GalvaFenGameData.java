/*
 * Singleton collector in which each reporting method builds a map, serializes it with fastjson and
 * inserts it into CollectDatabase as a CollectData row tagged with a numeric data type. init must
 * run first: it stores the main activity and initializes utilities, the database and the context
 * module. It then schedules a project in which InitResultTask waits for the clock-sync, GPU and IP
 * tasks. Monitor rows are all built by the private four-argument addTag, which the public
 * overloads feed with widened codes. Only onStart and onStop send socket messages directly; wsSend
 * stores them as rows instead.
 */
package com.galvafen.gamedata;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.report.ContextModule;
import com.galvafen.gamedata.socket.SocketMessageBuilder;
import com.galvafen.gamedata.socket.SocketSender;
import com.galvafen.gamedata.database.CollectDatabase;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.model.ADStatus;
import com.galvafen.gamedata.model.BatchEventModel;
import com.galvafen.gamedata.model.ConfigParams;
import com.galvafen.gamedata.model.MonitorType;
import com.galvafen.gamedata.utils.CatActValidator;
import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.gamedata.utils.EventDescriptions;
import com.galvafen.gamedata.utils.UtilsInitializer;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.task.AlphaManager;
import com.galvafen.sdk.common.task.Project;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.MapUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenNativeUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GalvaFenGameData implements GameDataApi {

    /**
     * Assigned once by init; its non-null value is what makes later init calls return early.
     */
    private WeakReference<Activity> wrActivity;
    private static GalvaFenGameData mGalvaFenGameData;
    private ConfigParams configParams;

    public GalvaFenGameData() {

    }

    /**
     * Lazily creates the shared instance under the class lock so concurrent first callers get one
     * object.
     */
    public static GalvaFenGameData getInstance() {
        if (mGalvaFenGameData == null) {
            synchronized (GalvaFenGameData.class) {
                if (mGalvaFenGameData == null) {
                    mGalvaFenGameData = new GalvaFenGameData();
                }
            }
        }
        return mGalvaFenGameData;
    }

    /**
     * Returns the main activity, or logs a stack trace and ends the process with System.exit(0)
     * when init never ran or the activity was collected.
     */
    public Activity getContext() {
        if (wrActivity == null || wrActivity.get() == null) {
            LogUtils.e("The main actvity was destroyed!");
            LogUtils.e("xy log out :" + Log.getStackTraceString(new Throwable()));
            System.exit(0);
        }
        return wrActivity.get();
    }

    /**
     * Only the first call runs; the 1101 monitor tag is written once utils, database and context
     * are ready.
     */
    @Override
    public synchronized void init(Activity activity, ConfigParams configParams) {
        if (wrActivity != null) return;

        LogUtils.i("GalvaFenGameData init start!");
        wrActivity = new WeakReference<>(activity);
        this.configParams = configParams;
        UtilsInitializer.getInstance().init();
        CollectDatabase.getInstance().init(activity);
        ContextModule.getInstance().init(activity);
        addTag(1101);

        // The three setup tasks form one project; after(setupProject) makes InitResultTask wait
        // until that whole group has finished.
        Project setupProject = new Project.Builder()
                .add(SyncTimeTask())
                .add(AchieveGpuTask())
                .add(NetIpTask()).create();

        AlphaManager.getInstance(getContext()).addProject(
                new Project.Builder()
                        .add(setupProject)
                        .add(InitResultTask())
                        .after(setupProject)
                        .create()
        );
        // Starts the manager, which runs the project added above.
        AlphaManager.getInstance(getContext()).start();
    }


    private Task InitResultTask() {
        return new InitResultTask(this, "InitResultTask", true);
    }

    private Task SyncTimeTask() {
        return new SyncTimeTask(this, "SyncTimeTask");
    }

    private Task AchieveGpuTask() {
        return new AchieveGpuTask(this, "AchieveGpuTask",true);
    }

    private Task NetIpTask() {
        return new IpAddressTask(this, "NetIpTask");
    }


    public ConfigParams getConfigParams() {
        return configParams;
    }

    /**
     * Wraps the zipped payload and extString in a BatchEventModel, flattens it to a map and stores
     * it under type 5000, the same type used for monitor rows.
     */
    @Deprecated
    @Override
    public void addBatchDataEvent(String zippedEventData, String extString) {
        CollectData zippedCollectData = new CollectData();
        zippedCollectData.setDataMap(JSON.toJSONString(MapUtils.obj2map(new BatchEventModel(zippedEventData, extString))));
        zippedCollectData.setDataType(5000);
        CollectDatabase.getInstance().insert(zippedCollectData);
    }

    @Override
    @Deprecated
    public <T extends BatchEventModel> void addBatchDataEvent(T zippedEventData) {
        CollectData zippedCollectData = new CollectData();
        zippedCollectData.setDataMap(JSON.toJSONString(MapUtils.obj2map(zippedEventData)));
        zippedCollectData.setDataType(5000);
        CollectDatabase.getInstance().insert(zippedCollectData);
    }

    @Override
    public void addError(String errorData) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("cat", "App");
        dataMap.put("act", "Exception");
        dataMap.put("ic", "TrackEvent");
        dataMap.put("des", "exception");
        dataMap.put("session_id", GeneralUtils.getSessionId());
        dataMap.put("exception_info", errorData);
        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(dataMap));
        collectData.setDataType(1040);
        CollectDatabase.getInstance().insert(collectData);
    }

    @Override
    public void addTag(int tag) {
        addTag(tag, false);
    }

    /**
     * Code tag is widened to tag * 10000 as the event code; for example 1101 becomes 11010000, with
     * data_src 1. Code 1000 also writes a socket log row with op_type 10000.
     */
    @Override
    public void addTag(int tag, boolean eventShow) {
        addTag(tag * 10000, EventDescriptions.describe(tag), eventShow, 1);
        if (tag == 1000) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("log_id", GeneralUtils.getUUID());
            jsonObject.put("op_type", 10000);
            jsonObject.put("session_id", GeneralUtils.getSessionId());
            jsonObject.put("timestamp", CachedDeviceUtils.now());
            socketLog(jsonObject);
        }
    }

    /**
     * monitorCom fills the low four digits of the code, hence the 9999 limit. For example, type
     * code 12 with monitorCom 5 gives 12 * 10000 + 5 = 120005. These rows get data_src 2, against
     * 1 for the int overloads. Trade and out start/success are stored with event_show 2, and every
     * other type with 1.
     */
    @Override
    public void addTag(MonitorType monitorType, int monitorCom, String description) {
        if (monitorCom > 9999) throw new IndexOutOfBoundsException("The code can not gt 9999");
        int finalEventCode = monitorType.getCode() * 10000 + monitorCom;

        if (monitorType == MonitorType.MonitorTypeTradeStart
                || monitorType == MonitorType.MonitorTypeTradeSuccess
                || monitorType == MonitorType.MonitorTypeOutStart
                || monitorType == MonitorType.MonitorTypeOutSuccess) {
            addTag(finalEventCode, description, false, 2);
        } else {
            addTag(finalEventCode, description, true, 2);
        }
    }


    /**
     * Guarded by a SharedPreferences flag, so it runs only until the flag is set. Tag 1104 is
     * written before the install row and tag 1105 after the flag is stored.
     */
    final void addInstallEvent() {
        boolean hasInstalled = GalvaFenSharedPUtils.getBoolean(getContext(), "GalvaFenInstallReported", false);
        if (hasInstalled) {
            LogUtils.d("安装事件已经添加");
            return;
        }

        addTag(1104);

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("cat", "App");
        dataMap.put("act", "Install");
        dataMap.put("ic", "TrackEvent");
        dataMap.put("des", "install");
        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(dataMap));
        collectData.setDataType(1010);
        CollectDatabase.getInstance().insert(collectData);

        GalvaFenSharedPUtils.putBoolean(getContext(), "GalvaFenInstallReported", true);

        addTag(1105);
    }

    /**
     * No guard here, so each call adds another 1011 row.
     */
    public void addReinstallEvent() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("cat", "App");
        dataMap.put("act", "ReInstall");
        dataMap.put("ic", "TrackEvent");
        dataMap.put("des", "ReInstall");
        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(dataMap));
        collectData.setDataType(1011);
        CollectDatabase.getInstance().insert(collectData);
    }

    @Override
    public void addUpdateEvent(String newVersionName) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("cat", "App");
        dataMap.put("act", "Update");
        dataMap.put("ic", "TrackEvent");
        dataMap.put("des", "Update");

        dataMap.put("nvn", newVersionName);

        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(dataMap));
        collectData.setDataType(1014);
        CollectDatabase.getInstance().insert(collectData);
    }

    public void addUpgradeEvent() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("cat", "App");
        dataMap.put("act", "Upgrade");
        dataMap.put("ic", "TrackEvent");
        dataMap.put("des", "Upgrade");

        // The on field is the constant string oversion, not a version read at runtime; the row
        // type is 1013.
        dataMap.put("on", "oversion");

        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(dataMap));
        collectData.setDataType(1013);
        CollectDatabase.getInstance().insert(collectData);
    }

    /**
     * The lifecycle methods write tags 9001 to 9006 for create, start, resume, pause, stop and
     * destroy. Start and stop also send socket messages with ops 30000 and 20000.
     */
    @Override
    public void onStart() {
        addTag(9002);
        String socketMsg = SocketMessageBuilder.getInstance().buildMessage(30000);
        SocketSender.getInstance().send(socketMsg);
    }

    @Override
    public void onResume() {
        addTag(9003);

    }

    @Override
    public void onPause() {
        addTag(9004);

    }

    @Override
    public void onStop() {

        addTag(9005);

        String socketMsg = SocketMessageBuilder.getInstance().buildMessage(20000);
        SocketSender.getInstance().send(socketMsg);

    }

    @Override
    public void onDestroy() {
        addTag(9006);
        // The tag goes to the database, so closing the socket sender afterwards does not affect
        // it.
        SocketSender.getInstance().close();
    }

    public void onCreate() {
        addTag(9001);
    }

    /**
     * Builds every monitor row. event_show is 1 for true and 2 for false; a null description is
     * stored as NULL; log_id is a dash-free lowercase UUID of 32 hex chars; event_type is derived
     * from the full code. ts uses the cached device clock and event_time uses
     * System.currentTimeMillis, and neither includes the server offset that now() applies.
     */
    private void addTag(int eventCode, String eventDescription, boolean isEventShow, int dataSrc) {
        Map<String, Object> map = new HashMap<>();
        map.put("event_code", eventCode);
        map.put("event_des", eventDescription == null ? "NULL" : eventDescription);
        map.put("event_show", isEventShow ? 1 : 2);
        map.put("data_src", dataSrc);
        map.put("log_id", UUID.randomUUID().toString().replace("-", "").toLowerCase());
        map.put("ts", CachedDeviceUtils.now());
        map.put("event_time", System.currentTimeMillis());
        map.put("session_id", GeneralUtils.getSessionId());
        map.put("cat", "App");
        map.put("act", "Monitor");
        map.put("event_version", "v1.0");
        map.put("event_type", MonitorType.getEventType(eventCode));
        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(map));
        collectData.setDataType(5000);
        CollectDatabase.getInstance().insert(collectData);
    }

    @Override
    public void addPoster(int adType, ADStatus adStatus, String adId, String showId, String serverId, String roleId) {

        Map<String, Object> map = new HashMap<>();
        // Maps ad status to a string action_type: Expose 1, SHOW 2, CLICK 3, CLOSE 4; any other
        // status falls back to 2.
        switch (adStatus) {
            case Expose:
                map.put("action_type", "1");
                break;
            case SHOW:
                map.put("action_type", "2");
                break;
            case CLICK:
                map.put("action_type", "3");
                break;
            case CLOSE:
                map.put("action_type", "4");
                break;
            default:
                map.put("action_type", "2");
                break;
        }
        map.put("ad_type", adType);
        map.put("cat", "GuangGao");
        map.put("act", "Data");
        map.put("ic", "TrackEvent");
        map.put("des", "guangao");
        map.put("ad_id", adId);
        // The role id is stored under user_id and the server id under server_sid.
        map.put("user_id", roleId);
        map.put("show_id", showId);
        map.put("server_sid", serverId);
        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(map));
        collectData.setDataType(1030);
        CollectDatabase.getInstance().insert(collectData);
    }

    // Device time corrected by the offset measured against the server clock.
    @Override
    public long now() {
        // The offset defaults to 0 until SyncTimeTask stores one, so before the sync this equals
        // the cached device time.
        return DeviceParams.getInstance().getLong(DeviceParams.TIME_OFFSET_KEY, 0L) + CachedDeviceUtils.now();
    }

    @Override
    public <T extends UserExtraData> void addGameDataEvent(T userExtraData) {
        LogUtils.d("数据上报：\n" + userExtraData);
        Map<String, Object> dataMap = new HashMap<>();
        // Type and the two time fields fall back to an empty string through obj2Basis; other
        // getters are stored as returned, and fastjson's default settings leave null values out of
        // the JSON.
        dataMap.put("type", DataFormatUtils.obj2Basis(userExtraData.getDataType(), ""));
        dataMap.put("sid", userExtraData.getServerID());
        dataMap.put("sname", userExtraData.getServerName());
        dataMap.put("rid", userExtraData.getRoleID());
        dataMap.put("rname", userExtraData.getRoleName());
        dataMap.put("rlevel", userExtraData.getRoleLevel());
        dataMap.put("money", userExtraData.getMoneyNum());
        dataMap.put("rctime", DataFormatUtils.obj2Basis(userExtraData.getRoleCTime(), ""));
        dataMap.put("rltime", DataFormatUtils.obj2Basis(userExtraData.getRoleLevelIMTime(), ""));
        dataMap.put("pfid", userExtraData.getProfessionID());
        dataMap.put("pfname", userExtraData.getProfession());
        dataMap.put("gender", userExtraData.getGender());
        dataMap.put("power", userExtraData.getPower());
        dataMap.put("vip", userExtraData.getVip());
        dataMap.put("partyid", userExtraData.getPartyID());
        dataMap.put("partyname", userExtraData.getPartyName());
        dataMap.put("partyrid", userExtraData.getPartyRoleID());
        dataMap.put("partyrname", userExtraData.getPartyRoleName());
        dataMap.put("openid", userExtraData.getOpenId());
        // A certificate is added only for a non-empty openid: its bytes in the platform default
        // charset, encrypted by the native AES routine, then Base64-encoded.
        if(!StringUtils.isEmpty(userExtraData.getOpenId())){
            dataMap.put("certificate", Base64.encode(GalvaFenNativeUtils.encodeByAES(userExtraData.getOpenId().getBytes())));
        }

        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(dataMap));
        collectData.setDataType(1000);
        // Data type 3 is stored as row type 1001; every other value stays 1000.
        if (userExtraData.getDataType() == 3) {
            collectData.setDataType(1001);
        }
        CollectDatabase.getInstance().insert(collectData);
    }

    @Override
    public void uploadGameInfo(String cat, String act, Map data) {
        // A cat/act pair that fails validation is logged and dropped, and no row is written.
        if (!CatActValidator.isValid(cat, act)) {
            LogUtils.e("cat or act is error! \n" +
                    "cat:" + cat + "\n" +
                    "act:" + act + "\n" +
                    "value:" + data);
            return;
        }
        Map<String, Object> traceData = new HashMap<>();
        traceData.put("ic", "TrackEvent");
        traceData.put("cat", cat);
        traceData.put("act", act);
        // putAll runs after the fixed keys, so caller entries named ic, cat or act replace them.
        traceData.putAll(data);

        CollectData collectData = new CollectData();
        collectData.setDataMap(JSON.toJSONString(traceData));
        collectData.setDataType(1020);
        CollectDatabase.getInstance().insert(collectData);
    }

    @Override
    public void wsSend(int opType) {
        String socketMsg = SocketMessageBuilder.getInstance().buildMessage(opType);
        CollectData data = new CollectData();
        data.setDataMap(socketMsg);
        data.setDataType(6010);
        CollectDatabase.getInstance().insert(data);
    }

    @Override
    public void wsSend(String jsonSocketContent) {
        String socketMsg = SocketMessageBuilder.getInstance().buildJsonMessage(JSON.parseObject(jsonSocketContent));
        CollectData data = new CollectData();
        data.setDataMap(socketMsg);
        data.setDataType(6010);
        CollectDatabase.getInstance().insert(data);
    }

    /**
     * Null input is ignored; otherwise the object is serialized as a type 6000 row. addTag uses
     * this for code 1000.
     */
    public void socketLog(Object log) {
        if (log == null) return;
        CollectData data = new CollectData();
        data.setDataMap(JSON.toJSONString(log));
        data.setDataType(6000);
        CollectDatabase.getInstance().insert(data);
    }
}
