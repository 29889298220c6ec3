/*
 * Process-wide holder for the signed-in user's state. The user entity, channel user, session id
 * and secret are kept only in memory. Username and token are written and read through
 * GalvaFenSharedPUtils with the Application given to setApplication, so setApplication must be
 * called before those four methods. Setting a non-null user entity dispatches it to listeners
 * registered under UserEntity.class on EventDispatcher.
 */
package com.galvafen.sdk.core.event;

import android.app.Application;

import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * user session
 *
 */
public class UserSession {

    /**
     * user entity
     */
    private UserEntity userEntity;

    private ChannelUser channelUser;

    private String sessionId;

    private String sessionSecret;

    private Application application;

    private static UserSession instance = null;

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Clearing with null is silent: no event is dispatched, and isLoggedIn becomes false.
     */
    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
        if (userEntity != null) {
            EventDispatcher.getInstance().dispatch(UserEntity.class, userEntity);
        }
    }

    public String getSdkUserId() {
        // Returns an empty string, not null, when no user is set.
        return userEntity == null ? "" : userEntity.getSdkUserID();
    }

    public String getOpenId() {
        return userEntity == null ? "" : userEntity.getOpenId();
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }

    /**
     * Precondition: a user entity must be set, because userEntity is dereferenced directly.
     */
    public UserEntity.UserExtend getUserExtend() {
        return userEntity.getUserExtend();
    }

    public UserEntity.UserExtend2 getUserExtend2() {
        return userEntity.getUserExtend2();
    }

    /**
     * Ignored when no user is set, so an extension set before login is not kept.
     */
    public void setUserExtend(UserEntity.UserExtend userExtend) {
        if (userEntity != null) {
            userEntity.setUserExtend(userExtend);
        }
    }

    public void setUserExtend2(UserEntity.UserExtend2 userExtend2) {
        if (userEntity != null) {
            userEntity.setUserExtend2(userExtend2);
        }
    }

    public ChannelUser getChannelUser() {
        return channelUser;
    }

    public void setChannelUser(ChannelUser channelUser) {
        this.channelUser = channelUser;
    }

    public void saveUsername(String username) {
        // Stored under a fixed key; getUsername reads the same key and falls back to an empty
        // string.
        GalvaFenSharedPUtils.putString(application, "galvafen_key_username", username);
    }

    public String getUsername() {
        return GalvaFenSharedPUtils.getString(application, "galvafen_key_username", "");
    }

    public void saveToken(String token) {
        GalvaFenSharedPUtils.putString(application, "galvafen_key_token2", token);
    }

    public String getToken() {
        return GalvaFenSharedPUtils.getString(application, "galvafen_key_token2", "");
    }

    /**
     * Depends only on the user entity; the channel user and the session fields do not count.
     */
    public boolean isLoggedIn() {
        return userEntity != null;
    }

    public String getChannelToken() {
        return channelUser == null ? "" : channelUser.getToken();
    }
    public String getChannelRefreshToken(){

        return channelUser == null ? "" : channelUser.getRefreshToken();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }
}
