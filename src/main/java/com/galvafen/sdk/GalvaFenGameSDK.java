/*
 * Public entry point that hands out a dynamic proxy over the interfaces CoreInnerSDK declares
 * directly, with SdkInvocationHandler routing each call. The methods list, built once at class
 * load, picks which calls go to both the core SDK and the channel SDK.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.i.ICoreSDK;
import com.galvafen.sdk.i.ISDK;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class GalvaFenGameSDK {
    /**
     * Every public ISDK method except those named pay or login, overloads included; the handler
     * uses membership here to choose dual dispatch.
     */
    static List<Method> methods = getDirectAgency();
    private static ICoreSDK mICoreSDK;

    private static List<Method> getDirectAgency() {
        List<Method> list = new ArrayList<>();
        Method[] sdkMethods = ISDK.class.getMethods();
        for (Method method : sdkMethods) {
            if (method.getName().equals("pay") || method.getName().equals("login")) {
                continue;
            }
            list.add(method);
        }
        return list;
    }

    public static ICoreSDK getInstance() {
        if (mICoreSDK == null) {
            synchronized (ICoreSDK.class) {
                if (mICoreSDK == null) {
                    // getInterfaces returns only CoreInnerSDK's directly declared interfaces,
                    // ICoreSDK and ISDK, so the cast to ICoreSDK holds.
                    mICoreSDK = (ICoreSDK) Proxy.newProxyInstance(ICoreSDK.class
                                    .getClassLoader(),
                            CoreInnerSDK.getInstance().getClass().getInterfaces(),
                            new SdkInvocationHandler());
                }
            }
        }
        return mICoreSDK;
    }

}
