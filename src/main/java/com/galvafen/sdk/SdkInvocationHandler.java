/*
 * Handles each call on the public SDK proxy: SdkParamChecker may veto it; methods listed in
 * GalvaFenGameSDK.methods run on CoreInnerSDK and then on the channel SDK, whose return value is
 * used; the rest run only on CoreInnerSDK. Any exception is logged and the call returns null.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.utils.SdkParamChecker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class SdkInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // 拦截 SDK 方法，验证方法是否存在、参数是否正确
            if (!SdkParamChecker.getInstance().dispatch(method, args)) {
                return null;
            }

            // 分发调用
            if (GalvaFenGameSDK.methods.contains(method)) {
                // The core result is discarded; for shared methods the caller gets the channel
                // SDK's return value.
                method.invoke(CoreInnerSDK.getInstance(), args);
                return method.invoke(LoginHelper.getChannelSdk(), args);
            } else {
                return method.invoke(CoreInnerSDK.getInstance(), args);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

}
