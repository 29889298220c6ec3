/*
 * Turns a token event into a login: an empty token clears the session user; otherwise the token is
 * parsed as UserEntity JSON and passed to GalvaFenChannelSDK.queryUser, whose non-200 exception
 * propagates out of onEvent.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;

class ChannelTokenListener implements IGalvaFenTokenListener<String> {
    final GalvaFenChannelSDK owner;

    ChannelTokenListener(GalvaFenChannelSDK owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(String token) {
        if (StringUtils.isEmpty(token)) {
            UserSession.getInstance().setUserEntity(null);
        } else {
            UserEntity user = JSON.parseObject(token, UserEntity.class);
            owner.queryUser(user);
        }
    }
}
