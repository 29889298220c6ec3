package com.galvafen.sdk.model;

import com.galvafen.sdk.entity.PayParams;

/**
 * Pay side of the deprecated plugin model.
 */
@Deprecated
public interface IPay {
    /**
     * Prices in payParams are in fen.
     */
    void pay(PayParams payParams);

    boolean isSupportMethod(String method);
}
