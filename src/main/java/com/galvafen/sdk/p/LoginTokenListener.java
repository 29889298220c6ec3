/*
 * Feeds ChannelFacade token events into login: an empty token clears the session user, and any
 * other token is parsed as UserEntity JSON and handed to queryUser.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;

class LoginTokenListener implements IGalvaFenTokenListener {
    final ChannelFacade owner;

    LoginTokenListener(ChannelFacade owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object event) {
        // With the raw listener type, onEvent receives Object, so a non-String event throws
        // ClassCastException here.
        handleToken((String) event);
    }

    /**
     * 处理token
     */
    public void handleToken(String token) {
        if (StringUtils.isEmpty(token)) {
            UserSession.getInstance().setUserEntity(null);
        } else {
            UserEntity user = JSON.parseObject(token, UserEntity.class);
            owner.queryUser(user);
        }
    }
}
