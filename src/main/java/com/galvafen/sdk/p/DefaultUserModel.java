/*
 * Adapts GalvaFenUserAdapter's user operations to ChannelFacade. Creating the model initialises
 * the facade, and each operation is forwarded to a facade call. Most overrides run the adapter's
 * own behaviour first. submitExtraData, authentication, queryAuthentication, queryUserAuthStatus
 * and userAuth go straight to the facade.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.GalvaFenUserAdapter;

/**
 * 
 * 用户逻辑
 */
@Deprecated
public class DefaultUserModel extends GalvaFenUserAdapter {
    public DefaultUserModel(Activity activity) {
        ChannelFacade.getInstance().init();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        ChannelFacade.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public void login() {
        super.login();
        ChannelFacade.getInstance().login();
    }

    @Override
    public void silenceLogin() {
        // Maps to the facade's login page rather than a separate silent path.
        super.silenceLogin();
        ChannelFacade.getInstance().showLoginPage();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
        ChannelFacade.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        super.logout();
        ChannelFacade.getInstance().logout();
    }

    @Override
    public void exit() {
        super.exit();
        ChannelFacade.getInstance().exit();
    }

    @Override
    public void authentication() {
        ChannelFacade.getInstance().authentication();
    }

    @Override
    public void queryAuthentication() {
        // Forwarded to the facade's anti-addiction start, not to a query call.
        ChannelFacade.getInstance().startAntiAddiction();
    }

    @Override
    public boolean showAccountCenter() {
        // The adapter's return value is discarded, so only the facade's answer reaches the caller.
        super.showAccountCenter();
        return ChannelFacade.getInstance().showAccountCenter();
    }

    @Override
    public void showFloatMenu() {
        super.showFloatMenu();
        ChannelFacade.getInstance().showFloatMenu();
    }

    @Override
    public void hideFloatMenu() {
        super.hideFloatMenu();
        ChannelFacade.getInstance().hideFloatMenu();
    }

    @Override
    public void queryUserAuthStatus(int type, AuthUser.IAuthQueryListener listener) {
        ChannelFacade.getInstance().queryAuth(type,listener);
    }

    @Override
    public void userAuth(int type, AuthUser.IAuthBindListener listener) {
        ChannelFacade.getInstance().bindAuth(type,listener);
    }
}
