/*
 * Stand-in for the Baidu action SDK's com.baidu.mobads.action.BaiduAction (ad attribution, not available
 * here). It sends nothing; it keeps what it is given (init values, settings, logged actions) so tests can read it.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu action (ad attribution) SDK: it sends nothing anywhere and only keeps what
 * it is given, so tests can read it back.
 */
public class BaiduAction {

    /** One logged action: its type and its parameters. */
    public static class Action {
        public final String type;
        public final JSONObject param;

        Action(String type, JSONObject param) {
            this.type = type;
            this.param = param;
        }
    }

    public static Context context;
    public static long actionSetId;
    public static String appSecretKey;
    public static boolean printLog;
    public static int privacyStatus;
    public static int permissionRequestCode;
    public static String[] permissions;
    public static int[] grantResults;
    public static final List<Action> actions = new ArrayList<>();

    public static void init(Context ctx, long userActionSetId, String secretKey) {
        context = ctx;
        actionSetId = userActionSetId;
        appSecretKey = secretKey;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        permissionRequestCode = requestCode;
        permissions = perms;
        grantResults = results;
    }

    public static void logAction(String type, JSONObject param) {
        synchronized (actions) {
            actions.add(new Action(type, param));
        }
    }
}
