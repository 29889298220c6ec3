/*
 * Maps integer operation codes from a channel onto calls to the game's IGalvaFenSDKCallBack, and
 * for code 100003 exchanges the message for an OAuth token. The token request posts signed
 * parameters to T_OAUTH_TOKEN, and its result arrives in LoginCallback. LoginCallback sets the
 * user and reports login through this handler's callback field. loggedIn is shared with
 * LoginCallback: it is set after a successful exchange, cleared on logout or a failed exchange,
 * and passed to every onLoginResult.
 */
package com.galvafen.sdk.login;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.http.HttpUtils;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.ApkInstallStateUtils;
import com.galvafen.sdk.common.utils.GalvaFenNativeUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.entity.GalvaFenUserModel;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.BLRequestParam;
import com.galvafen.sdk.view.h5pay.H5PayManager;

import java.util.Map;

public class ChannelResultHandler {

    /**
     * One LoginCallback per handler, created with isTest false and reused for every token request.
     */
    SDKCallback<GalvaFenUserModel> loginCallback = new LoginCallback(this, false);
    IGalvaFenSDKCallBack callback;
    /**
     * volatile, so a write made on one thread is seen by handleResult running on another.
     */
    volatile  boolean loggedIn=false;

    public ChannelResultHandler(IGalvaFenSDKCallBack callBack) {
        this.callback = callBack;
    }

    int getInstallStatus() {
        return ApkInstallStateUtils.getInstallStatusByKey(Constant.INSTALL.SP_KEY_APK_SERVER_STATUS,
                CoreInnerSDK.getInstance().getContext());
    }

    /**
     * Codes not listed are ignored. The four pay codes and five user-auth codes are passed on
     * unchanged as the result value.
     */
    public void handleResult(int operationCode, String message) {
        switch (operationCode) {
            case 100003:
                // message must not be null, since getBytes is called on it. Its Base64 form
                // becomes the sid.
                requestOauthToken(Base64.encode(message.getBytes()));
                break;
            case -1:
                callback.onExitResult(1);
                break;
            case 100001:
                GameDataSDK.getInstance().addTag(1200, true);
                callback.onInitResult(1, "init success");
                break;
            case 100002:
                callback.onInitResult(0, "init final");
                break;
            // Pending H5 pay state, loggedIn and the current user are all cleared before the game
            // is told, so the game's logout callback already sees no user.
            case 1000016:
                H5PayManager.getInstance().clear();
                JSONObject object = new JSONObject();
                object.put("op_type", 30200);
                GameDataSDK.getInstance().wsSend(object.toJSONString());
                loggedIn=false;
                CoreInnerSDK.getInstance().setUser(null);
                callback.onLogoutResult(1, message);
                break;
            case 1000025:
                callback.onServerListResult(0, message, null);
                break;
            case 100004:
            case 100005:
                // Both codes report failure with empty id and token, and carry whatever loggedIn
                // holds, for example true if an earlier login succeeded.
                callback.onLoginResult(0, message, "", "",loggedIn);
                break;
            case 1000010:
                callback.onPayResult(1000010, message);
                break;
            case 1000011:
                callback.onPayResult(1000011, message);
                break;
            case 1000012:
                callback.onPayResult(1000012, message);
                break;
            case 100009:
                callback.onPayResult(100009, message);
                break;
            case 1000026:
                GameDataSDK.getInstance().addTag(3050, true);
                callback.onServerListResult(1, "success", message);
                break;
            case 1000050:
                callback.onUserAuthResult(1000050);
                break;
            case 1000051:
                callback.onUserAuthResult(1000051);
                break;
            case 1000052:
                callback.onUserAuthResult(1000052);
                break;
            case 1000053:
                callback.onUserAuthResult(1000053);
                break;
            case 1000054:
                callback.onUserAuthResult(1000054);
                break;
            default:
                break;
        }
    }

    /**
     * Sends sid, the AES-encrypted sid in Base64 as certificate, and the install status. Signing
     * happens only after all three are added.
     */
    void requestOauthToken(String sid) {
        GameDataSDK.getInstance().addTag(2100, true);
        // The sid passed in is already Base64, so the certificate is Base64 of the AES output of
        // that Base64 text.
        String certificate = Base64.encode(GalvaFenNativeUtils.encodeByAES(sid.getBytes()));
        int installStatus = getInstallStatus();
        Map params = new BLRequestParam<>();
        params.put("sid", sid);
        params.put("certificate", certificate);
        params.put("install_status", installStatus);
        SignUtils.sign(params);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.T_OAUTH_TOKEN,
                params, loginCallback);
    }
}
