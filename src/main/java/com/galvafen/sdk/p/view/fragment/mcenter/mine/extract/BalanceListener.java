/*
 * Keeps the balance label of an InfoFragment in step with user data: each balance-changed event
 * writes the new total with two decimals, but only while the fragment's view is attached.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract;

import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventListener;

/**
 * 当用户信息更新时， 更新余额显示
 */
class BalanceListener implements EventListener<UserEntity.UserExtend2> {

  private final InfoFragment fragment;

  BalanceListener(InfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEvent(UserEntity.UserExtend2 userExtend) {
    if (fragment.isStubAttached()) {
      fragment.balanceText.setText(String.format("￥%.2f", userExtend.getTotalBalance()));
    }
  }
}
