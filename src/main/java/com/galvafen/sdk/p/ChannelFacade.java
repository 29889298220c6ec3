/*
 * Routes game-facing account, payment, exit and overlay calls into the SDK, mostly by starting
 * GalvaFenMainActivity with a MAIN_ACTION_MAKE action extra chosen per call. init must run first:
 * it captures the activity that every launch uses, sets up screen adaptation and image loading,
 * and subscribes a LoginTokenListener. When a token event arrives, that listener hands the parsed
 * user to queryUser. queryUser fetches extra user data over HTTP, stores the user in UserSession
 * and starts the anti-addiction check. Login state lives in the shared UserSession singleton, and
 * the private isLoggedIn here counts a user as logged in only when a user entity is stored.
 */
package com.galvafen.sdk.p;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.autosize.AutoSize;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.picasso.Picasso;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.manager.EventObjectManager;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.p.compliance.AntiAddiction;
import com.galvafen.sdk.p.compliance.AuthBinder;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.OaidHelper;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.presentation.view.fragment.login.AutoLogin;
import com.galvafen.sdk.ui.widget.DiscountFloatView;
import com.galvafen.sdk.ui.widget.FloatMenu;
import com.galvafen.sdk.ui.widget.GameRewardNotice;
import com.galvafen.sdk.utils.http.RsaRequestParam;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * 门面类
 */
@Deprecated
public class ChannelFacade {
    /**
     * Assigned only in init, so all Intents and float-menu attachment use the activity captured at
     * that time.
     */
    private Activity activity;

    private static ChannelFacade instance = null;

    private ChannelFacade() {
    }

    /**
     * Lazily creates the one instance on the first call and returns that same object afterwards.
     */
    public static ChannelFacade getInstance() {
        if (instance == null) {
            instance = new ChannelFacade();
        }
        return instance;
    }

    void init() {
        // The activity comes from the core context at init time. Every later page launch uses it,
        // so calls made before init hit a null activity.
        this.activity = CoreInnerSDK.getInstance().getContext();
        /**
         * 监听登录token
         */
        IGalvaFenTokenListener listener = new LoginTokenListener(this);
        // This subscription is what links token events to queryUser through LoginTokenListener;
        // without it a new token would never load user data or start anti-addiction.
        EventObjectManager.getInstance().subscribe(IGalvaFenTokenListener.class, listener);
        OaidHelper.obtainOaId(activity);

        GameDataSDK.getInstance().addTag(1150, true);

        CoreInnerSDK.getInstance().onResult(100001, "init success!");

        ResourceHelper.getInstance().init(CoreInnerSDK.getInstance().getApplication());
        UserSession.getInstance().setApplication(CoreInnerSDK.getInstance().getApplication());

        /**
         * 重置屏幕适配方案，在渠道实现里调用
         */
        boolean land = DensityUtils.isLand(activity);
        // Landscape passes 812, 375, 685 and portrait passes 375, 812, 375, with the orientation
        // flag last.
        AutoSize.getInstance().init(
                activity.getApplication(),
                land ? 812 : 375,
                land ? 375 : 812,
                land ? 685 : 375,
                land
        );

        Picasso.mContext = CoreInnerSDK.getInstance().getApplication();
    }

    /**
     * The POST result is parsed as soon as httpSynPost returns. Only status 200 attaches the
     * UserExtend2 from the data field, stores the user in UserSession and starts anti-addiction.
     * Any other status throws before the user is stored, so the exception ends the login at the
     * token listener's caller.
     */
    void queryUser(UserEntity entity) {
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
            startAntiAddiction();
        } else {
            throw new RuntimeException("终止登录，因为：queryUser final!");
        }
    }

    /**
     * 登录
     */
    public void login() {
        // A saved non-empty token is verified without showing a page, and the login action page
        // opens only when no token is saved; unlike GalvaFenChannelSDK.login, there is no
        // silent-login branch.
        String token = UserSession.getInstance().getToken();
        if (!StringUtils.isEmpty(token)) {
            AutoLogin.verifyLoginToken(activity, token);
        } else {
            Intent intent = new Intent(activity, GalvaFenMainActivity.class);
            intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_LOGIN);
            activity.startActivity(intent);
        }
    }

    /**
     * 登录页面
     */
    public void showLoginPage() {
        // Goes straight to guest login; no login page is started here.
        AutoLogin.guestLogin(activity);
    }

    /**
     * 注销
     */
    public void logout() {
        // Clearing both the saved token and the user entity makes isLoggedIn false and sends the
        // next login() to the login page instead of token verification; the result is reported
        // only after both are cleared.
        UserSession.getInstance().saveToken("");
        UserSession.getInstance().setUserEntity(null);
        CoreInnerSDK.getInstance().onResult(1000016, "logout success!");
    }

    /**
     * 支付
     */
    public void pay(PayParams params) {
        // When no user entity is stored, pay does nothing beyond the log line in isLoggedIn, and
        // no result is reported to the caller.
        if (isLoggedIn()) {
            String extension = params.getExtension();
            if (!TextUtils.isEmpty(extension)) {
                try {
                    JSONObject object = JSONObject.parseObject(extension);
                    JSONObject fcmR = object.getJSONObject("fcmRecharge");
                    if (fcmR != null) {
                        int tips = fcmR.getIntValue("showTips");
                        String message = fcmR.getString("message");
                        // Example: an extension of
                        // {"fcmRecharge":{"showTips":1,"message":"limit"}} opens the prompt page,
                        // reports 1000010 and skips payment. showTips 0, a missing showTips (read
                        // as 0 by getIntValue) or an empty message falls through to the pay page.
                        if (tips == 1 && !StringUtils.isEmpty(message)) {
                            Intent intent = new Intent(activity, GalvaFenMainActivity.class);
                            intent.putExtra("PAY_PROMPT_MSG", message);
                            intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_PAY_PROMPT);
                            activity.startActivity(intent);
                            CoreInnerSDK.getInstance().onResult(1000010, "If the user does not have a real name or is a minor, recharge is restricted!");
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Malformed extension JSON is only logged, and the payment page below still
                    // opens.
                    LogUtils.e(e);
                }
            }
            // The whole PayParams object travels in the Intent under XY_PAY_PARAM, so the pay page
            // gets it as an extra rather than through shared state.
            Intent intent = new Intent(activity, GalvaFenMainActivity.class);
            intent.putExtra("XY_PAY_PARAM", params);
            intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_PAY);
            activity.startActivity(intent);
        }
    }

    public void exit() {
        Intent intent = new Intent(activity, GalvaFenMainActivity.class);
        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_EXIT);
        activity.startActivity(intent);
    }


    /**
     * The log line prints on every call, but the method still acts: type 1 shows the discount and
     * reward widgets, and any non-empty role ID becomes the session ID.
     */
    public void submitExtraData(UserExtraData data) {
        LogUtils.i("用户数据上报，功能暂不支持");
        if (data.getDataType() == 1) {
            // Role level goes through obj2Basis with 0 as its second argument, and
            // GameRewardNotice receives the int result; these widgets take the core context at
            // call time, not the activity field.
            int check = DataFormatUtils.obj2Basis(data.getRoleLevel(), 0);
            DiscountFloatView.get().init(CoreInnerSDK.getInstance().getContext());
            GameRewardNotice.getInstance().show(CoreInnerSDK.getInstance().getContext(),check);
        }
        if (!StringUtils.isEmpty(data.getRoleID())) {
            UserSession.getInstance().setSessionId(data.getRoleID());
        }
    }

    /**
     * 帐号中心
     */
    public boolean showAccountCenter() {
        // Uses UserSession.isLoggedIn rather than the private entity check that pay and the float
        // menu use. The method returns true whether it started the login flow or the account
        // center.
        if (!UserSession.getInstance().isLoggedIn()) {
            login();
        } else {
            Intent intent = new Intent(activity, GalvaFenMainActivity.class);
            intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_ACCOUNT_CENTER);
            activity.startActivity(intent);
        }
        return true;
    }

    public void showFloatMenu() {
        Log.i("FloatView", "showFloatMenu");
        // The menu is shown only when a user entity is stored and the cached float setting allows
        // it; hideFloatMenu has no such check.
        if (isLoggedIn() && CachedDeviceUtils.isShowFloat()) {
            FloatMenu.getInstance().attach(activity);
            FloatMenu.getInstance().show();
        }
    }

    public void hideFloatMenu() {
        Log.i("FloatView", "hideFloatMenu");
        FloatMenu.getInstance().hide();
    }

    /**
     * 打开实名认证
     */
    public void authentication() {
        if (isLoggedIn()) {
            Intent intent = new Intent(activity, GalvaFenMainActivity.class);
            intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_AUTHENTICATION);
            activity.startActivity(intent);
        }
    }

    /**
     * 防沉迷
     */
    public void startAntiAddiction() {
        AntiAddiction.getInstance().checkAntiAddiction();
    }

    /**
     * 判断用户是否登录
     */
    private boolean isLoggedIn() {
        // Here, logged in means a stored user entity: queryUser sets it on status 200 and logout
        // clears it, and a saved token alone does not count.
        if (UserSession.getInstance().getUserEntity() == null) {
            LogUtils.i("请先登录！");
            return false;
        }
        return true;
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        // Opens the login action page directly even when a token is saved, unlike login().
        Intent intent = new Intent(activity, GalvaFenMainActivity.class);
        intent.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_LOGIN);
        activity.startActivity(intent);
    }

    /**
     * 绑定
     */
    protected void bindAuth(int type, AuthUser.IAuthBindListener targetListener) {
        // Binding uses the activity captured by init, and AuthBinder reports the outcome to
        // targetListener.
        AuthBinder.getInstance().bind(activity, type, targetListener);
    }

    /**
     * 查询绑定
     */
    protected void queryAuth(int type, AuthUser.IAuthQueryListener listener) {
        AuthBinder.getInstance().queryAuthStatus(type, listener);
    }
}
