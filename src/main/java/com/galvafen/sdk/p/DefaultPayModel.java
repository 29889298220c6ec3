/*
 * Implements IPay by forwarding each payment to ChannelFacade. The activity passed in is ignored,
 * and isSupportMethod accepts any method name.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IPay;
import com.galvafen.sdk.entity.PayParams;

/**
 * 
 * 支付逻辑
 */
@Deprecated
public class DefaultPayModel implements IPay {
    public DefaultPayModel(Activity context){

    }

    @Override
    public void pay(PayParams payParams) {
        ChannelFacade.getInstance().pay(payParams);
    } 
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
