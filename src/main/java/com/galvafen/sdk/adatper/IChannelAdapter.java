/*
 * Base channel adapter that gives every IChannel call an empty body, so a subclass overrides only
 * the calls it handles. isSupportMethod reports which calls those are. It compares the runtime
 * class's own declared methods with this class's methods and caches the matching names in
 * supportMethodList on first use.
 */
package com.galvafen.sdk.adatper;

import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.i.IChannel;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class IChannelAdapter implements IChannel {

    /**
     * Filled lazily by isSupportMethod. An empty list means the scan has not yet produced results.
     */
    ArrayList<String> supportMethodList = new ArrayList<>();

    @Override
    public void init() {

    }

    @Override
    public void login() {

    }


    @Override
    public void pay(PayParams info) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void submitExtraData(UserExtraData extraData) {

    }

    @Override
    public void hideFloatMenu() {

    }

    @Override
    public void authAntiAddiction() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // After a completed scan the list holds at least isSupportMethod, so later calls skip the
        // reflection.
        if (supportMethodList.size() == 0) {
            Method[] ownMethodList = this.getClass().getDeclaredMethods();
            Method[] superMethodList = IChannelAdapter.class.getDeclaredMethods();
            // A subclass that declares no methods of its own gets false for every name, including
            // isSupportMethod, and nothing is cached.
            if (ownMethodList == null || ownMethodList.length == 0 || superMethodList == null || superMethodList.length == 0) {
                return false;
            }
            for (Method baseMethod : superMethodList) {
                for (Method ownMethod : ownMethodList) {
                    // Matching uses name and return type only, so overloads share one name and a
                    // name may be added twice, which contains() tolerates. Example: WebPayAdapter
                    // declares login, pay, submitExtraData and the private getWebPayUrl, and only
                    // the first three match.
                    if (ownMethod.getName().equals(baseMethod.getName()) &&
                            ownMethod.getReturnType().equals(baseMethod.getReturnType())) {
                        supportMethodList.add(ownMethod.getName());
                    }
                }
            }
            // Reported as supported even though subclasses do not override it.
            supportMethodList.add("isSupportMethod");
        }
        return supportMethodList.contains(methodName);
    }

    @Override
    public void showFloatMenu() {

    }
}
