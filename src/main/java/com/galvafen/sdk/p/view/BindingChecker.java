package com.galvafen.sdk.p.view;

import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * Tells whether the logged-in user has bound what a page needs.
 */
public final class BindingChecker {

    public static final int PHONE = 1;
    public static final int ID_CARD = 2;
    public static final int WECHAT = 3;

    private BindingChecker() {
    }

    /**
     * True when every given kind is bound: 1 phone, 2 ID card, 3 WeChat. False when logged out.
     */
    public static boolean isProfileComplete(int... kinds) {
        UserEntity user = UserSession.getInstance().getUserEntity();
        if (user == null) return false;
        UserEntity.UserExtend extend = user.getUserExtend();
        UserEntity.UserExtend2 extend2 = user.getUserExtend2();
        // With no kinds given, any logged-in user passes.
        for (int kind : kinds) {
            boolean bound;
            if (kind == PHONE) {
                bound = extend != null && !StringUtils.isEmpty(extend.getAuthPhone());
            } else if (kind == ID_CARD) {
                bound = extend != null && !StringUtils.isEmpty(extend.getIdCard());
            } else if (kind == WECHAT) {
                bound = extend2 != null && extend2.isBindWx();
            } else {
                // An unknown kind counts as unbound, so the whole check fails.
                bound = false;
            }
            if (!bound) return false;
        }
        return true;
    }
}
