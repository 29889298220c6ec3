package com.galvafen.sdk.p.base;

import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * Common parameters plus the logged-in user's identity (uid, user_id, token), for the account
 * centre's calls.
 */
public class UserRequestParam<K, V> extends CommonRequestParam<K, V> {

    public UserRequestParam() {
        UserEntity user = UserSession.getInstance().getUserEntity();
        put("uid", UserSession.getInstance().getSdkUserId());
        put("user_id", UserSession.getInstance().getOpenId());
        // A logged-out session still sends a token entry, as an empty string.
        put("token", user == null ? "" : user.getToken());
    }
}
