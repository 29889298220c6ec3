/*
 * Posts a signed request for the age-rating note and, when the reply has status 200, a rating from
 * 1 to 4 and non-empty content text, queues an AgeRatingDisplayRunnable on the UI executor to show
 * that rating over the stored activity.
 */
package com.galvafen.sdk;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.BLRequestParam;

import java.util.Map;

final class AgeNoteTask extends ExceptionTask {
    /**
     * Kept so the display step can attach the icon window to this activity;
     * AgeRatingDisplayRunnable reads it through its owner.
     */
    final Activity activity;

    AgeNoteTask(String name, boolean block, Activity activity) {
        super(name, block);
        this.activity = activity;
    }

    @Override
    public void IgnoreExceptionRun() {
        Map<String, Object> map = SignUtils.sign(new BLRequestParam());
        String response = HttpUtils.getInstance().httpSynPost(Constant.SDK.URL.AGE_NOTE, map);
        JSONObject json = JSON.parseObject(response);

        if (json.getIntValue("status") != 200) {
            return;
        }

        json = json.getJSONObject("data");
        int ageNote = json.getIntValue("esrb_ratings");
        String esrbInfo = json.getString("esrb_content");
        // Ratings outside 1..4, such as 0 or 5, and empty content text both result in nothing
        // being shown.
        if (ageNote >= 1 && ageNote <= 4 && !StringUtils.isEmpty(esrbInfo)) {
            AndroidUiExecutorUtils.execute(new AgeRatingDisplayRunnable(this, ageNote, esrbInfo));
        }
    }
}
