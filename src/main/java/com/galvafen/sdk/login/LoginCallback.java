/*
 * HTTP callback for the token exchange started by ChannelResultHandler.requestOauthToken. On
 * success it stores the user, informs tracking and the socket, and reports login to the game. On
 * failure it reports an error. It reads and writes the handler's callback and loggedIn fields
 * directly.
 */
package com.galvafen.sdk.login;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.bq.BQSDK;
import com.galvafen.bq.entity.TrackingUser;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.entity.GalvaFenUserModel;

class LoginCallback extends SDKCallback<GalvaFenUserModel> {

    final ChannelResultHandler handler;

    LoginCallback(ChannelResultHandler handler, boolean isTest) {
        super(isTest);
        this.handler = handler;
    }

    @Override
    public void onSuccess(GalvaFenUserModel model) {
        GameDataSDK.getInstance().addTag(2150, true);
        CoreInnerSDK.getInstance().setUser(model);
        // Tracking login is set only when BQSDK reports it is initialized; otherwise this step is
        // skipped.
        if (BQSDK.getInstance().isInit()) {
            BQSDK.getInstance().setTrackingLogin(new TrackingUser(model.getOpenid()));
        }
        JSONObject object = new JSONObject();
        object.put("op_type",10200);
        object.put("user_id",model.getOpenid());
        GameDataSDK.getInstance().wsSend(object.toJSONString());
        // loggedIn is passed before it is set true. So the first success reports false, and a
        // second success without a logout in between reports true.
        handler.callback.onLoginResult(1, "Login success", model.getOpenid(), model.getToken(),
                handler.loggedIn);
        GameDataSDK.getInstance().addTag(2200, true);
        handler.loggedIn=true;
        // The float menu is shown only after the game has been told of the login.
        GalvaFenGameSDK.getInstance().showFloatMenu();
    }

    @Override
    public void onFail(int errorCode, String errorMsg, String showMsg) {
        // Cleared before reporting, so a failure always passes false as the last argument.
        handler.loggedIn=false;
        handler.callback.onLoginResult(0, "Get accessToken error!", "", "",handler.loggedIn);
    }

}
