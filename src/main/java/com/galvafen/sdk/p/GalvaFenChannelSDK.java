/*
 * Implements the channel interface for the SDK's own channel and uses the adapter's shared
 * mActivity for every page it opens through GalvaFenMainActivity. init sets up screen adaptation,
 * image loading and resources, keeps the remote setting in mVariableSetting, reports init success
 * and then subscribes ChannelTokenListener. A token event leads to queryUser, which loads extra
 * user data, stores the user in UserSession and calls authAntiAddiction. The HTTP callback of
 * authAntiAddiction reads mVariableSetting, so init must have run before any token arrives. Role
 * data with type 1 triggers a signed luck-draw request, and its callback shows or hides
 * LuckDrawWidget.
 */
package com.galvafen.sdk.p;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.adatper.IChannelAdapter;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.autosize.AutoSize;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.picasso.Picasso;
import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.i.IChannel;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.manager.EventObjectManager;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.OaidHelper;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.presentation.view.fragment.login.AutoLogin;
import com.galvafen.sdk.ui.widget.FloatMenu;
import com.galvafen.sdk.ui.widget.LuckDrawWidget;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.RsaRequestParam;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 自运营的渠道实现
 */
public class GalvaFenChannelSDK extends IChannelAdapter implements IChannel {

    /**
     * Created with this during construction but subscribed only at the end of init, so no token
     * event reaches queryUser before init.
     */
    private IGalvaFenTokenListener<String> mIGalvaFenTokenListener = new ChannelTokenListener(this);
    /**
     * Filled in init from getRemoteSetting; both authentication callbacks read getCheckRealName
     * from it.
     */
    VariableSetting mVariableSetting;

    @Override
    public void init() {
        GameDataSDK.getInstance().addTag(1150, true);
        OaidHelper.obtainOaId(mActivity);

        /**
         * 重置屏幕适配方案，在渠道实现里调用
         */
        boolean land = DensityUtils.isLand(mActivity);
        AutoSize.getInstance().init(
                mActivity.getApplication(),
                land ? 812 : 375,
                land ? 375 : 812,
                land ? 685 : 375,
                land
        );

        Picasso.mContext = CoreInnerSDK.getInstance().getApplication();
        ResourceHelper.getInstance().init(CoreInnerSDK.getInstance().getApplication());
        mVariableSetting = CoreInnerSDK.getInstance().getRemoteSetting();
        UserSession.getInstance().setApplication(CoreInnerSDK.getInstance().getApplication());

        CoreInnerSDK.getInstance().onResult(100001, "init success!");
        EventObjectManager.getInstance().subscribe(IGalvaFenTokenListener.class,mIGalvaFenTokenListener);
    }

    @Override
    public void login() {
        // Silent login logs in as a guest with no page; otherwise a saved token skips the main
        // login page, and with no token the main activity opens with action 202.
        if (CachedDeviceUtils.isSilenceLogin()) {
            AutoLogin.guestLogin(mActivity);
        } else {
            String token = UserSession.getInstance().getToken();
            if (!StringUtils.isEmpty(token)) {
                AutoLogin.verifyLoginToken(mActivity, token);
            } else {
                Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
                intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_LOGIN);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void logout() {
        // Clearing the token sends the next login() to the login page, unless silent login is on.
        UserSession.getInstance().saveToken("");
        UserSession.getInstance().setUserEntity(null);
        CoreInnerSDK.getInstance().onResult(1000016, "logout success!");
    }

    @Override
    public void pay(PayParams params) {
        // Unlike ChannelFacade.pay, there is no logged-in check here. An fcmRecharge entry with
        // showTips 1 and a non-empty message shows the prompt, reports 1000010 and returns; parse
        // errors are logged and the pay page opens anyway.
        String extension = params.getExtension();
        if (!StringUtils.isEmpty(extension)) {
            try {
                JSONObject object = JSONObject.parseObject(extension);
                JSONObject fcmR = object.getJSONObject("fcmRecharge");
                if (fcmR != null) {
                    int tips = fcmR.getIntValue("showTips");
                    String message = fcmR.getString("message");
                    if (tips == 1 && !StringUtils.isEmpty(message)) {
                        Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
                        intent.putExtra("PAY_PROMPT_MSG", message);
                        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_PAY_PROMPT);
                        mActivity.startActivity(intent);
                        CoreInnerSDK.getInstance().onResult(1000010,"If the user does not have a real name or is a minor, recharge is restricted!");
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
        intent.putExtra("XY_PAY_PARAM", params);
        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_PAY);
        mActivity.startActivity(intent);
    }

    @Override
    public void authAntiAddiction() {
        // Posts the stored SDK user id; the outcome reaches mQueryAuthenticationCallback, not the
        // caller.
        Map<String, Object> data = new CommonRequestParam();
        data.put("uid", UserSession.getInstance().getSdkUserId());
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.Universal.ANTI_ADDICTION, data, mQueryAuthenticationCallback);
    }

    @Override
    public void exit() {
        Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_EXIT);
        mActivity.startActivity(intent);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        // The session ID is stored before initLuckDraw runs, so the luck-draw request sends this
        // same call's role ID as role_id.
        if (!StringUtils.isEmpty(data.getRoleID())) {
            UserSession.getInstance().setSessionId(data.getRoleID());
        }
        if (data.getDataType() == 1) {
            initLuckDraw(data.getServerID());
        }
    }

    @Override
    public void showAccountCenter() {
        if (!UserSession.getInstance().isLoggedIn()) {
            login();
        } else {
            Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
            intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_ACCOUNT_CENTER);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void showFloatMenu() {
        // Only the cached float setting is checked here, with no login check; ChannelFacade also
        // requires a stored user.
        if (CachedDeviceUtils.isShowFloat()) {
            FloatMenu.getInstance().attach(mActivity);
            FloatMenu.getInstance().show();
        }
    }

    @Override
    public void hideFloatMenu() {
        Log.i("FloatView", "hideFloatMenu");
        FloatMenu.getInstance().hide();
    }

    @Override
    public void switchLogin() {
        Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_LOGIN);
        mActivity.startActivity(intent);
    }

    /**
     * Called by the token listener. Only status 200 stores the user with its UserExtend2 and
     * starts the anti-addiction request; any other status throws before anything is stored, which
     * ends the login at the listener's caller.
     */
    final void queryUser(UserEntity entity) {
        Map<String, Object> data = new RsaRequestParam();
        data.put("user_id", entity.getOpenId());
        data.put("app_id", CachedDeviceUtils.xyAppId());
        data.put("time", CachedDeviceUtils.now());
        data.put("token", entity.getToken());
        String httpSynPost = HttpUtils.getInstance().httpSynPost(Constant.SDK.URL.QUERY_USER_INFO, data);
        JSONObject jsonObject = JSON.parseObject(httpSynPost);
        if (jsonObject.getInteger("status") == 200) {
            UserEntity.UserExtend2 userExtend2 = jsonObject.getObject("data", UserEntity.UserExtend2.class);
            entity.setUserExtend2(userExtend2);
            UserSession.getInstance().setUserEntity(entity);
            // 开启防沉迷
            authAntiAddiction();
        } else {
            throw new RuntimeException("终止登录，因为：queryUser final!");
        }
    }

    SDKCallback<JSONObject> mQueryAuthenticationCallback = new SDKCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            int ageScope = jsonObject.getIntValue("age_scope");
            // Cases: checkRealName 0 reports 1000054 for any age_scope, and checkRealName 1 with
            // age_scope 4 also reports 1000054. checkRealName 1 with age_scope 2 opens the
            // authentication page and reports nothing yet. A missing age_scope is read as 0, which
            // counts as not 4.
            int checkRealName = mVariableSetting.getCheckRealName();
            if (checkRealName != 0) {
                if (ageScope != 4) {
                    authentication();
                }
            }
            if (checkRealName == 0 || ageScope == 4) {
                //用户已通过实名认证(返回渠道认证成功回调)
                CoreInnerSDK.getInstance().onResult(1000054, "");
            }
        }

        @Override
        public void onFail(int code, String message) {
            // The message is toasted, and then checkRealName decides the result: 0 still reports
            // 1000054, and any other value reports 1000050.
            Toast.makeText(IChannel.mActivity, message, Toast.LENGTH_LONG).show();
            if (mVariableSetting.getCheckRealName() == 0) {
                CoreInnerSDK.getInstance().onResult(1000054, "");
            } else {
                CoreInnerSDK.getInstance().onResult(1000050, "");
            }
        }
    };

    private void initLuckDraw(String serverId) {
        UserEntity user = UserSession.getInstance().getUserEntity();
        ChannelUser mChannelUser = UserSession.getInstance().getChannelUser();
        // With no user entity, no channel user or an empty server ID, no request is sent and the
        // widget is left as it is.
        if (user == null || mChannelUser == null || StringUtils.isEmpty(serverId)) {
            return;
        }
        // A TreeMap keeps the keys sorted by name when SignUtils.sign processes them.
        Map<String, Object> data = new TreeMap<>();
        data.put("app_id", CachedDeviceUtils.xyAppId());
        data.put("channel_id", CachedDeviceUtils.MASTER_ID());
        data.put("package_id", CachedDeviceUtils.PACKAGE_ID());
        data.put("server_id", serverId);
        data.put("channel_user_id", user.getSdkUserID());
        data.put("token", mChannelUser.getToken());
        data.put("refresh_token", mChannelUser.getRefreshToken());
        data.put("expire", mChannelUser.getExpire());
        data.put("refresh_expire", mChannelUser.getRefreshExpire());
        data.put("username", mChannelUser.getUserName());
        data.put("timestamp", CachedDeviceUtils.now());
        data.put("role_id", UserSession.getInstance().getSessionId());
        data.put("remember", true);
        SignUtils.sign(data);
        // This HttpUtils is the common.http class, named in full because the imported HttpUtils is
        // the utils.http class used elsewhere in this file.
        com.galvafen.sdk.common.http.HttpUtils.getInstance().httpPost(Constant.SDK.URL.LUCK_DRAW, data, luckDrawCallback);
    }

    SDKCallback<JSONObject> luckDrawCallback = new SDKCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            // A null or empty response hides the widget, and any non-empty object is attached,
            // filled and shown.
            if (jsonObject != null && jsonObject.size() != 0) {
                LuckDrawWidget.getInstance().attach(IChannel.mActivity);
                LuckDrawWidget.getInstance().setData(jsonObject);
                LuckDrawWidget.getInstance().show();
            } else {
                LuckDrawWidget.getInstance().hide();
            }
        }

        @Override
        public void onFail(int code, String message) {
            // The superclass failure handling runs first, and then the widget is hidden.
            super.onFail(code, message);
            LuckDrawWidget.getInstance().hide();
        }
    };

    /**
     * 打开实名认证
     */
    public void authentication() {
        // No login check; the authentication callback reaches this when real-name checking is on
        // and age_scope is not 4.
        Intent intent = new Intent(mActivity, GalvaFenMainActivity.class);
        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_AUTHENTICATION);
        mActivity.startActivity(intent);
    }

    /**
     * Casts the adapter's mInstance, so a ClassCastException follows if it holds a different
     * channel type.
     */
    public static GalvaFenChannelSDK getInstance() {
        return (GalvaFenChannelSDK) mInstance;
    }
}
