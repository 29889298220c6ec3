package com.galvafen.sdk.model;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.bean.UserExtraData;

/**
 * User side of the deprecated plugin model, with no-op defaults so a model overrides only what
 * its channel supports.
 */
@Deprecated
public abstract class GalvaFenUserAdapter {

    public void login() {
    }

    public void silenceLogin() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void exit() {
    }

    /**
     * The default reports that no account center was shown.
     */
    public boolean showAccountCenter() {
        return false;
    }

    public void showFloatMenu() {
    }

    public void hideFloatMenu() {
    }

    public void submitExtraData(UserExtraData userExtraData) {
    }

    public void authentication() {
    }

    public void queryAuthentication() {
    }

    /**
     * The default never calls the listener, so a caller waiting on it gets no answer unless a
     * model overrides this.
     */
    public void queryUserAuthStatus(int type, AuthUser.IAuthQueryListener listener) {
    }

    public void userAuth(int type, AuthUser.IAuthBindListener listener) {
    }
}
