/*
 * Source-retained annotation that holds withdrawal constants: a parameter tag string and the kind
 * codes, normal (1) and flash (2).
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WithdrawalKind {
    /**
     * 提现参数tag
     */
    String WITHDRAWAL_MAKE_TAG = "WITHDRAWAL_MAKE";
    int TYPE_NORMAL = 1;
    int TYPE_FLASH = 2;
}
