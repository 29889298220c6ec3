/*
 * Checks and starts phone or ID-card binding for the logged-in user. queryAuthStatus posts the
 * user id and a type string to the auth-info endpoint and leaves the answer to AuthQueryCallback.
 * bind either reports 2097155 right away when the needed data is already in the user extension, or
 * opens GalvaFenMainActivity with extras that choose the binding screen. The listener that bind
 * stores is the one notifyBindResult calls later, so bind must run before notifyBindResult.
 */
package com.galvafen.sdk.p.compliance;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.http.BLRequestParam;
import com.galvafen.sdk.utils.http.HttpUtils;

/**
 * 身份验证绑定实现类
 *
 */
@Deprecated
public class AuthBinder {
    private static AuthBinder instance = new AuthBinder();
    private static final String TYPE_PHONE = "1";
    private static final String TYPE_ID_CARD = "2";
    /**
     * Holds the last listener passed to bind; each bind call replaces it, and notifyBindResult
     * calls it.
     */
    AuthUser.IAuthBindListener bindListener;

    private AuthBinder() {
    }

    public static AuthBinder getInstance() {
        return instance;
    }

    public void queryAuthStatus(int authType, AuthUser.IAuthQueryListener queryListener) {

        BLRequestParam params = new BLRequestParam<>();
        params.put("uid", UserSession.getInstance().getSdkUserId());

        // Any auth type other than 1048578 queries the phone type, including unknown values.
        switch (authType) {
            case 1048577:
                params.put("type", TYPE_PHONE);
                break;

            case 1048578:
                params.put("type", TYPE_ID_CARD);
                break;

            default:
                params.put("type", TYPE_PHONE);
                break;
        }

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.Universal.GET_AUTH_INFO, params, new AuthQueryCallback(this, queryListener, authType));
    }


    public void bind(Activity activity, int authType, AuthUser.IAuthBindListener bindListener) {


        // When no user is logged in, the method returns without starting anything or calling the
        // listener.
        if (UserSession.getInstance().isLoggedIn()) {

            if (bindListener == null) {

                throw new NullPointerException("AuthUser.IAuthBindListener  is null");
            }

            this.bindListener = bindListener;

            UserEntity.UserExtend userExtend = UserSession.getInstance().getUserExtend();

            Intent it = new Intent(activity, GalvaFenMainActivity.class);
            // Default flag value; only the case where both phone and ID card are empty changes it
            // to 100002.
            it.putExtra("BIND_MAKE", 100000);

            switch (authType) {

                case 1:
                    if (!StringUtils.isEmpty(userExtend.getAuthPhone())) {//已进行身份验证
                        bindListener.onBind(2097155);
                        return;

                    } else {
                        it.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_BIND_PHONE);
                    }
                    break;
                case 2:
                    if (!StringUtils.isEmpty(userExtend.getIdCard())) {
                        bindListener.onBind(2097155);
                        return;

                    } else {
                        it.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_BIND_ID_CARD);
                    }
                    break;
                // Example: a phone present with an empty ID card opens ID-card binding; both empty
                // opens phone binding with flag 100002; both present reports 2097155.
                case 3: //都可以
                    if (!StringUtils.isEmpty(userExtend.getAuthPhone())
                            && StringUtils.isEmpty(userExtend.getIdCard())) {
                        it.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_BIND_ID_CARD);

                    } else if (StringUtils.isEmpty(userExtend.getAuthPhone())
                            && !StringUtils.isEmpty(userExtend.getIdCard())) {

                        it.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_BIND_PHONE);

                    } else if (StringUtils.isEmpty(userExtend.getAuthPhone())
                            && StringUtils.isEmpty(userExtend.getIdCard())) {
                        it.putExtra(GalvaFenMainActivity.MAIN_ACTION_MAKE, GalvaFenMainActivity.ACTION_BIND_PHONE);
                        it.putExtra("BIND_MAKE", 100002);

                    } else {
                        //都已认证
                        bindListener.onBind(2097155);
                        return;

                    }
                    break;

            }

            // Reached for types 1, 2 and 3 when data is missing, and for any other type with only
            // the BIND_MAKE extra set.
            activity.startActivity(it);


        }

    }

    public void notifyBindResult(int resultCode) {

        bindListener.onBind(resultCode);

    }


}
