package com.galvafen.sdk.p.utlis;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.utils.http.HttpUtils;

/**
 * Requests for the signed-in user made from the account centre.
 */
public class UserRequests {

    private UserRequests() {
    }

    /**
     * Fetches the user's balance and award info again (QUERY_USER_INFO, with the account centre's
     * user parameters), stores it in the session, then tells the screens: EVENT_BALANCE_CHANGED carries the new
     * UserExtend2, EVENT_USER_INFO_REFRESH asks the info page to redraw. Does nothing when logged
     * out.
     */
    public static void fetchUserInfo() {
        // Logged out: no request is sent, no event is dispatched, and the session is left as it
        // is.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.QUERY_USER_INFO, new UserRequestParam(), new SDKCallback<UserEntity.UserExtend2>() {
            @Override
            public void onSuccess(UserEntity.UserExtend2 userExtend2) {
                // Stored before dispatching, so listeners that read the session see the new data.
                UserSession.getInstance().setUserExtend2(userExtend2);
                EventDispatcher.getInstance().dispatch(ViewIds.EVENT_BALANCE_CHANGED, userExtend2);
                // Sent after EVENT_BALANCE_CHANGED, with the same object.
                EventDispatcher.getInstance().dispatch(ViewIds.EVENT_USER_INFO_REFRESH, userExtend2);
            }
        });
    }
}
