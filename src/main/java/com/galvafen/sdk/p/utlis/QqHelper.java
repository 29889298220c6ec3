/*
 * Opens a customer-service link with an ACTION_VIEW intent. It shows a toast instead when the link
 * is empty or no app can open it.
 */
package com.galvafen.sdk.p.utlis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galvafen.sdk.common.utils.StringUtils;

/**
 * Opens a customer-service link (a QQ chat scheme or a web page) in whatever app handles it.
 */
public class QqHelper {

    private QqHelper() {
    }

    public static void openQqUrl(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            Toast.makeText(activity, "客服信息未配置", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The flag lets the chat or browser app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装QQ后再联系客服", Toast.LENGTH_SHORT).show();
        }
    }
}
