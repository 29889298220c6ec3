/*
 * Listens for user extension data and writes its normal and flash balances into two text views of
 * a WithdrawalKindFragment. Updates are skipped while the fragment reports it is not attached.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventListener;

class WithdrawalBalanceListener implements EventListener<UserEntity.UserExtend2> {
    final WithdrawalKindFragment kindFragment;

    WithdrawalBalanceListener(WithdrawalKindFragment fragment) {
        kindFragment = fragment;
    }

    @Override
    public void onEvent(UserEntity.UserExtend2 userExtend2) {
        if (kindFragment.isStubAttached()) {
            // Two decimals with a 元 suffix, so a balance of 12.5 shows as "12.50 元".
            kindFragment.normalBalanceText.setText(String.format("%.2f 元", userExtend2.getNormalBalance()));
            kindFragment.flashBalanceText.setText(String.format("%.2f 元", userExtend2.getFlashBalance()));
        }
    }
}
