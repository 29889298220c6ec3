/*
 * Picks records of data type 6000 out of each list passed to report, adds them to an in-memory
 * set, and uploads the whole set as JSON on every tenth online call. Once the server returns any
 * non-empty body, it deletes those rows from the database and empties the set. buildPayload hands
 * the live set to buildRecordsBody, which combines device fields from addExtras with one parsed
 * JSON object per record. Records stay pending across calls until an upload succeeds.
 */
package com.galvafen.gamedata.report.job;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.report.BaseReporter;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * @description: 追加上报，每检查十次上报一次待上报记录
 **/
public class SupplyJob extends BaseReporter<HashSet<CollectData>,Map> {

    /**
     * 记录上报次数
     */
    private volatile int reportCount = 0;
    /**
     * 待上报记录
     */
    private HashSet<CollectData> pendingRecords = new HashSet<>();

    /**
     * Returns the live pending set, not a copy, so onReportSuccess clears the very set shouldReport fills.
     */
    @Override
    protected HashSet<CollectData> buildPayload() {
        return getPendingRecords();
    }

    @Override
    protected void onReportSuccess(HashSet<CollectData> params) {
        deleteRecords(params);
    }

    /**
     * Deletes each record's row by primary id and then clears the set in place. When given
     * pendingRecords, this also empties the pending queue.
     */
    protected void deleteRecords(HashSet<CollectData> records) {
        for (CollectData record : records) {
            SQLiteDatabaseHolder.getInstance().deleteByPrimaryId(record.getId(), CollectData.class);
        }
        records.clear();
    }

    @Override
    protected void addExtras(Map params) {
        Map extras = new HashMap();

        DeviceParams deviceParams = DeviceParams.getInstance();

        extras.put("session_id", GeneralUtils.getSessionId());

        extras.put("app_id", deviceParams.getString(DeviceParams.GAME_APP_ID_KEY, ""));
        extras.put("package_id", deviceParams.getString(DeviceParams.PACKAGE_ID_KEY, ""));
        extras.put("channel_id", deviceParams.getString(DeviceParams.CHANNEL_MASTER_ID_KEY, ""));
        extras.put("game_channel_id", deviceParams.getString(DeviceParams.CHANNEL_ID_KEY, ""));
        extras.put("mac_original", deviceParams.getString(DeviceParams.MAC_KEY, ""));
        extras.put("iemi_original", deviceParams.getString(DeviceParams.IMEI_KEY, ""));
        extras.put("openudid_original", deviceParams.getString(DeviceParams.DEVICES_ID_KEY, ""));
        extras.put("android_original", deviceParams.getString(DeviceParams.ANDROID_ID_KEY, ""));
        params.put("device_biz_data", extras);
    }

    @Override
    protected boolean shouldReport(ArrayList<CollectData> list) {
        // Counts only calls that got past report's network check. Example: if the set already
        // holds one record and the tenth online call adds nothing, that call still returns true.
        // If the set is empty on the tenth call, the next chance comes at the twentieth.
        reportCount++;
        boolean result = false;
        for (CollectData collectData : list) {
            // 追加上报的数据类型
            if (collectData.getDataType() == 6000) {
                // Duplicates collapse according to CollectData's equals and hashCode, so a record
                // seen in several lists is sent once.
                pendingRecords.add(collectData);
            }
        }

        if (pendingRecords.size() > 0 && reportCount % 10 == 0) {
            result = true;
        }

        return result;
    }

    @Override
    protected Map buildRequest(HashSet<CollectData> records) {
        return buildRecordsBody(records);
    }

    @Override
    protected String getUrl() {
        return Constant.DATA.URL.ADDITION;
    }

    protected Map buildRecordsBody(HashSet<CollectData> records) {
        Map params = new HashMap();
        addExtras(params);

        List<JSONObject> dataList = new ArrayList<>();
        for (CollectData data : records) {
            // If a record's data map fails to parse, the exception reaches report's catch block,
            // and the whole batch stays pending.
            JSONObject jsonObject = JSON.parseObject(data.getDataMap());
            if (jsonObject.containsKey("op_type") && jsonObject.getIntValue("op_type") == 10000) {
                // For op_type 10000 only, the timestamp is set to the time of this upload,
                // replacing any stored value; other records keep their own.
                jsonObject.put("timestamp", GalvaFenGameData.getInstance().now());
            }
            dataList.add(jsonObject);
        }

        // The device fields sit under device_biz_data and the record list under
        // additional_records, side by side in the same body.
        params.put("additional_records", dataList);
        return params;
    }

    public boolean postRecords(Map map) {
        LogUtils.i("reportHandler:" + this.getClass().getName());
        LogUtils.i("url: " + getUrl());
        LogUtils.i("params:" + JSON.toJSONString(map));
        // Sent with a JSON content type and the full map, including the nested device_biz_data map
        // and the record list.
        String httpResponse = HttpUtils.getInstance().httpSynPost(getUrl(), map,null,"application/json; charset=utf-8");
        if (StringUtils.isEmpty(httpResponse)) {
            LogUtils.d("SupplyJob : httpResponse is empty ,return ");
            return false;
        }
        // Any non-empty response counts as success here, while the base postRequest also requires
        // parseable JSON.
        return true;
    }

    @Override
    public boolean postRequest(Map params) {
        // Routes report's post step to the JSON upload in place of the base Map check.
        return postRecords(params);
    }

    /**
     * Returns the field itself, so changes made through this reference show up in shouldReport and
     * deleteRecords.
     */
    protected HashSet<CollectData> getPendingRecords() {
        return pendingRecords;
    }
}
